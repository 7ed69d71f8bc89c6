/*
 * Runs the login screen: the user signs in with an account and password, or through QQ or WeChat
 * authorization. Password login and QQ login for an already-linked openid call the app object on a
 * background thread and report back through handler with what 0; on ResCode "0" the handler posts
 * EventBus messages and closes the screen. For QQ, the server is first asked whether the openid is
 * in use, and the screen either logs in with it or fetches the QQ profile and registers it through
 * otherLoginNoReg. One ProgressDialog is shared by every path, and dialogSeq makes sure only the
 * newest showDialog call's ten-second timer closes it.
 */
package com.altavia.niuniumusic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.UserRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserLoginActivity extends SwipeBackActivity {

    private Button longinBt;
    private Button enter_registerBt;
    private Button findPasswordBt;
    private EditText loginEdit;
    private EditText passwordEdit;
    private Context mContext;
    private ProgressDialog progressDialog;
    private ImageView qqReg;
    private ImageView wxReg;
    private ImageView pwd_isVisiable;
    private IWXAPI iwxapi;
    private Tencent tencent;
    /**
     * Static and filled from the "type" extra in setupView, so a newer instance of this screen
     * overwrites it for every instance; it is read when posting event 1005 and when handling event
     * 2017.
     */
    public static int key;
    /**
     * Set true in onResume and false in onPause.
     */
    boolean isVisable;
    private UserInfo mInfo = null;
    private Dialog sureGpsDialog;
    /**
     * Incremented by each showDialog call; volatile so that each timer thread reads the latest
     * value when it wakes.
     */
    private volatile int dialogSeq;
    @Override
    public void setButtonColor() {
        // colors[1] and colors[0] from the skin form both the login button's background selector
        // and the text color state lists of the register and find-password buttons.
        int[] colors = getApp().getSkinColor();
        findViewById(R.id.btn_user_login).setBackgroundDrawable(SelectorUtil.newSelector(colors[1], colors[0], 0, 0));
        ((Button) findViewById(R.id.btn_user_login_register)).setTextColor(SelectorUtil.createColorStateList(colors[1], colors[0], 0, 0));
        ((Button) findViewById(R.id.btn_user_login_find_password)).setTextColor(SelectorUtil.createColorStateList(colors[1], colors[0], 0, 0));

    }

    /**
     * 接收QQ登录返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is handed to the QQ SDK, which then calls loginListener's
        // onComplete, onError or onCancel; super still runs for every request code.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView must come first because every listener in addListener dereferences the views
        // it looks up; loginListener is built afterwards, which works because the QQ click reads
        // that field only when tapped.
        setupView();
        EventBus.getDefault().register(this);
        addListener();
        tencentCallBack();
    }

    private void addListener() {
        findPasswordBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserChangePasswordbyBinderPhoneNumActivity.class);
                // Both this and the register screen are started with request code 3, but
                // onActivityResult only handles 11101 itself and passes everything else to super.
                startActivityForResult(intent, 3);
            }
        });
        enter_registerBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserRegistActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        longinBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String inputlonginId = loginEdit.getText().toString();
                String inputPassword = passwordEdit.getText().toString();
                // Checks run in order and the first failure shows a two-second toast: empty id,
                // then an id that fails verLoginId, then an empty password; only when all pass
                // does longing start.
                if (StringUtils.isEmpty(inputlonginId)) {
                    CustomToast.showToast(mContext, "请输入用户名", 2000);
                } else if (!StringUtils.verLoginId(inputlonginId)) {
                    CustomToast.showToast(mContext, "用户名不存在", 2000);
                } else if (StringUtils.isEmpty(inputPassword)) {
                    CustomToast.showToast(mContext, "请输入密码", 2000);
                } else {
                    longing(inputlonginId, inputPassword);
                }
            }
        });
        wxReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialog("正在跳转微信...");
                final SendAuth.Req req = new SendAuth.Req();
                // The request only asks for user-info scope with a fixed state string; the dialog
                // it leaves open is closed by the ten-second timer or by event 2013 or 2016 in
                // onEventMainThread.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                iwxapi.sendReq(req);
            }
        });
        qqReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialog("正在跳转QQ...");
                // Results for scope "all" reach loginListener through the activity result
                // forwarded in onActivityResult.
                tencent.login((Activity) mContext, "all", loginListener);
            }
        });
        pwd_isVisiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the field between input types 144 and 129, swapping the eye icon with each
                // tap; whichever type the layout sets first decides which branch the first tap
                // takes.
                if(passwordEdit.getInputType() == 144){
                    passwordEdit.setInputType(129);

                    pwd_isVisiable.setImageResource(R.drawable.pwd_visiable);
                }else {
                    passwordEdit.setInputType(144);

                    pwd_isVisiable.setImageResource(R.drawable.pwd_gone);
                }

            }
        });
    }

    private void setupView() {
        // Assigned before anything else because the ProgressDialog and every click handler use
        // this context.
        mContext = this;
        // 微信注册
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // QQ登录注册
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_user_login);
        // When the caller supplies no "type" extra, key is 1, so the ShareSingeActivity branch for
        // key 0 in onEventMainThread is not taken.
        key = getIntent().getIntExtra("type", 1);
        longinBt = (Button) findViewById(R.id.btn_user_login);
        enter_registerBt = (Button) findViewById(R.id.btn_user_login_register);
        findPasswordBt = (Button) findViewById(R.id.btn_user_login_find_password);
        loginEdit = (EditText) findViewById(R.id.et_user_login_id);
        passwordEdit = (EditText) findViewById(R.id.et_user_login_password);
        progressDialog = new ProgressDialog(mContext);
        qqReg = (ImageView) findViewById(R.id.qq_reg);
        wxReg = (ImageView) findViewById(R.id.wx_reg);
        pwd_isVisiable = (ImageView) findViewById(R.id.pwd_isVisiable);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisable = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisable = false;
    }



    /**
     * 常规登录
     *
     * @param inputlonginId  登录账号
     * @param inputPassword 登录密码
     */
    private void longing(final String inputlonginId, final String inputPassword) {
        // The dialog is shown on the calling thread and the blocking longinUser call runs on a new
        // thread; the user is saved whenever the response carries one, even before the result code
        // is checked.
        showDialog("正在登录...");
        new Thread() {

            @Override
            public void run() {
                UserRes userRes = getApp().longinUser(inputlonginId, inputPassword, "0", "0");
                if (userRes != null) {
                    DebugLog.systemOutPring("userRes" + userRes.getResCode() + userRes.getResMsg());
                }
                if (userRes != null && userRes.getUser() != null) {
                    getApp().saveUser(userRes.getUser());
                }
                Message mes = new Message();
                Bundle data = new Bundle();
                // A null response or an empty ResCode becomes the local code "110" with a
                // connection-failure message; otherwise the server's code and message are passed
                // on, and initMiguSdk runs whatever that code is, "0" or not.
                if (userRes == null || StringUtils.isEmpty(userRes.getResCode())) {
                    data.putString("ResCode", "110");
                    data.putString("ResMsg", "无法连接到服务器");
                } else {
                    data.putString("ResCode", userRes.getResCode());
                    data.putString("ResMsg", userRes.getResMsg());
                    getApp().initMiguSdk();
                }
                mes.what = 0;
                mes.setData(data);
                // handler was created while the activity was being constructed on the main thread,
                // so handleMessage runs there and may touch views and the dialog.
                handler.sendMessage(mes);
            }
        }.start();
    }

    private void otherLonging(final String openId, final String otherType) {
        showDialog("正在登录...");
        new Thread() {
            @Override
            public void run() {
                // Same flow as longing, but it logs in with the third-party openid and type
                // instead of an account and password.
                UserRes userRes = getApp().longinOtherUser(openId, otherType, "0", "0");
                if (userRes != null) {
                    DebugLog.systemOutPring("userRes" + userRes.getResCode() + userRes.getResMsg());
                }
                if (userRes != null && userRes.getUser() != null) {
                    getApp().saveUser(userRes.getUser());
                }
                Message mes = new Message();
                Bundle data = new Bundle();
                if (userRes == null || StringUtils.isEmpty(userRes.getResCode())) {
                    data.putString("ResCode", "110");
                    data.putString("ResMsg", "无法连接到服务器");
                } else {
                    data.putString("ResCode", userRes.getResCode());
                    data.putString("ResMsg", userRes.getResMsg());
                    getApp().initMiguSdk();
                }
                mes.what = 0;
                mes.setData(data);
                handler.sendMessage(mes);
            }
        }.start();
    }


    /**
     * Only what 0 is handled. On ResCode "0" the same Message instance is posted twice, first with
     * what 1004, then with what 1005 and obj set to key, before the screen finishes; any other
     * code shows the ResMsg text, for example the "110" connection message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message = new Message();
            switch (msg.what) {
                case 0:
                    progressDialog.cancel();
                    // getString cannot be null here because every sender of what 0 sets ResCode.
                    if (msg.getData().getString("ResCode").equals("0")) {
                        CustomToast.showToast(mContext, "登录成功", 2000);
                        message.what = 1004;
                        EventBus.getDefault().post(message);
                        message.what = 1005;
                        message.obj = key;
                        EventBus.getDefault().post(message);
                        finish();
                    } else {
                        CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
                    }
                    break;
            }
        }

    };

    private void showDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Example: call A gets seq 1, call B three seconds later gets seq 2; at ten seconds A's
        // timer sees dialogSeq 2 and does nothing, and B's timer dismisses the dialog at thirteen
        // seconds.
        final int seq = ++dialogSeq;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                delayTask(10000);
                if (seq == dialogSeq) {
                    progressDialog.dismiss();
                }
            }
        });
        thread.start();
    }

    private void delayTask(int delayTime) {
        // A zero or negative delay returns at once; if the thread is interrupted, the stack trace
        // is printed and the method returns early, so the caller's dismiss check runs sooner.
        if (delayTime > 0) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that EventBus stops delivering to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        // The title takes the same skin color index 1 that setButtonColor uses for the
        // pressed-state color.
        SkinUtil.initTitle(this, "登录我的账号", getApp().getSkinColor()[1], false);
    }


    //******************tencent**************************

    private IUiListener loginListener;
    private IUiListener userInfoListener;

    private void tencentCallBack() {
        // On ret 0 the openid, access_token and expires_in are stored on the Tencent instance, so
        // getOpenId and getQQToken return them later in sameLoginIdOrOtherId. A non-zero ret, or
        // any exception such as a missing key or a value that is not a JSONObject, dismisses the
        // dialog and shows the failure toast.
        loginListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete(Object value) {
                if (null == value) {
                    progressDialog.dismiss();
                    return;
                }
                try {
                    JSONObject jo = (JSONObject) value;
                    int ret = jo.getInt("ret");
                    if (ret == 0) {
                        CustomToast.showToast(mContext, "授权成功", 3000);
                        String openID = jo.getString("openid");
                        String accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        // 返回openid accessToken
                        tencent.setOpenId(openID);
                        tencent.setAccessToken(accessToken, expires);
                        sameLoginIdOrOtherId(openID, "QQ");
                    } else {
                        progressDialog.dismiss();
                        CustomToast.showToast(mContext, "授权失败", 2000);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    CustomToast.showToast(mContext, "授权失败", 2000);
                }
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }
        };
        // Called with the QQ profile after the server reports the openid unused; a null or
        // unparsable profile dismisses the dialog and stops.
        userInfoListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                progressDialog.dismiss();

            }

            @Override
            public void onComplete(Object arg0) {
                if (null == arg0) {
                    progressDialog.dismiss();

                    return;
                }
                try {
                    JSONObject jo = (JSONObject) arg0;
                    // The value is discarded, but the call throws when "ret" is absent or not
                    // numeric, which sends control to the catch block.
                    jo.getInt("ret");
                    String nickName = jo.getString("nickname");
                    String gender = jo.getString("gender");
                    // Gender is sent as "2" only for the female label; the male label and any
                    // other value both become "1".
                    if (gender.equals("男")) {
                        gender = "1";
                    } else if (gender.equals("女")) {
                        gender = "2";
                    } else {
                        gender = "1";
                    }
                    otherLoginNoReg(tencent.getOpenId(), "QQ", nickName, gender);
                } catch (Exception e) {
                    progressDialog.dismiss();
                    CustomToast.showToast(mContext, "获取用户信息失败", 2000);
                }
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }
        };
    }

    /**
     * EventBus calls this on the main thread. Codes 2016 and 2013 only close the dialog; 2017
     * opens ShareSingeActivity when key is 0 and then finishes the screen for any key.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 2016:
                    progressDialog.dismiss();
                    break;
                case 2013:
                    progressDialog.dismiss();
                    break;
                case 2017:
                    switch (key) {
                        case 0:
                            startActivity(new Intent(this, ShareSingeActivity.class));

                            break;
                    }
                    finish();
                    break;
            }
        }
    }


    private void sameLoginIdOrOtherId(String openid, String thirdType) {
        // Sends appid, otherid and othertype as query parameters; onFinished dismisses the dialog
        // after success, error or cancel, so it closes in every outcome.
        RequestParams params = new RequestParams(
                "http://www.music-service.example:/awake/inter/sameOtherIdAndOtherType");
        params.addParameter("appid", getApp().getAppId());
        params.addParameter("otherid", openid);
        params.addParameter("othertype", thirdType);
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String arg0) {
                progressDialog.dismiss();
                BaseRes baseRes = new BaseRes();
                // "ResCode": "0"用户没被使用
                if (baseRes.parse(arg0).getResCode().equals("0")) {
                    // Built from the token stored by loginListener; the profile result arrives in
                    // userInfoListener.
                    mInfo = new UserInfo(mContext, tencent.getQQToken());
                    mInfo.getUserInfo(userInfoListener);
                } else {
                    if (!TextUtils.isEmpty(tencent.getOpenId()))
                        otherLonging(tencent.getOpenId(), "QQ");
                }

            }
        });
    }

    /**
     * 第三方未注册的登录
     */
    public void otherLoginNoReg(String openid, String thirdType, String nikeName, String sex) {
        // showDialog starts a fresh seq, so the timer armed by the QQ button no longer closes this
        // new dialog.
        showDialog("正在登录...");
        RequestParams params = new RequestParams(
                "http://www.music-service.example:/awake/inter/otherLoginNoReg");
        params.addParameter("appid", getApp().getAppId());
        params.addParameter("sex", sex);
        params.addParameter("nickname", nikeName);
        params.addParameter("othertype", thirdType);
        params.addParameter("otherid", openid);
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                progressDialog.dismiss();
                UserRes userRes = new UserRes();
                // Result handling mirrors longing: the user is saved when present, an empty
                // ResCode becomes "110", and handler receives what 0 to finish or show the
                // message.
                userRes.parse(arg0);
                if (userRes != null && userRes.getUser() != null) {
                    getApp().saveUser(userRes.getUser());
                }
                Message mes = new Message();
                Bundle data = new Bundle();
                if (userRes == null || StringUtils.isEmpty(userRes.getResCode())) {
                    data.putString("ResCode", "110");
                    data.putString("ResMsg", "无法连接到服务器");
                } else {
                    data.putString("ResCode", userRes.getResCode());
                    data.putString("ResMsg", userRes.getResMsg());
                    getApp().initMiguSdk();
                }
                mes.what = 0;
                mes.setData(data);
                handler.sendMessage(mes);
            }
        });
    }

}
