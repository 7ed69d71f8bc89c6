/*
 * Registers a new account from a typed id and password, or signs in through QQ, then tells the
 * rest of the app over EventBus that a user is signed in. The register path validates input, runs
 * registerUser and longinUser on a background thread and sends a what=2 Message to handler. The QQ
 * path goes from tencent.login to loginListener to sameLoginIdOrOtherId, then either to
 * userInfoListener and otherLoginNoReg or to otherLonging, whose results reach handler as what=0
 * Messages. The WeChat button sends an auth request through iwxapi. handler runs on the main
 * thread, shows the result toast and on code "0" posts 1004, 1005 and 2017 events; the activity is
 * registered on EventBus from onCreate to onDestroy, so its own 2017 event finishes it.
 */
package com.altavia.niuniumusic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

public class UserRegistActivity extends SwipeBackActivity{

	/**
	 * Both listeners are built in tencentCallBack: loginListener receives the QQ login result,
	 * either directly or through onActivityResult, and userInfoListener receives the QQ profile
	 * requested in sameLoginIdOrOtherId.
	 */
	private IUiListener loginListener,userInfoListener;
	private IWXAPI iwxapi;
	private Context mContext;
	/**
	 * Replaced each time the server lookup in sameLoginIdOrOtherId answers code "0", just before
	 * the QQ profile is requested.
	 */
	private UserInfo mInfo =null;
	private Button registerBt,registerTermsBt;
	private EditText loginEdit,passwordEdit;
	private ImageView qqReg,wxReg,pwd_isVisiable;
	/**
	 * One dialog shared by every step; showDialog sets its text and shows it, and callbacks, the
	 * handler, 2013/2016 events or the 10-second timer dismiss it.
	 */
	private ProgressDialog progressDialog;
	private Tencent tencent;
	boolean isVisable;	// 页面是否可见

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		mContext = this;
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		registerBt = (Button) findViewById(R.id.btn_user_register);
		registerTermsBt = (Button) findViewById(R.id.activity_user_register_terms);
		loginEdit = (EditText) findViewById(R.id.et_user_register_id);
		passwordEdit = (EditText) findViewById(R.id.et_user_register_password);
		qqReg = (ImageView) findViewById(R.id.qq_reg);
		wxReg = (ImageView) findViewById(R.id.wx_reg);
		pwd_isVisiable = (ImageView) findViewById(R.id.pwd_isVisiable);
		// Paired with the unregister in onDestroy; onEventMainThread only receives 2013, 2016 and
		// 2017 while this registration holds.
		EventBus.getDefault().register(this);
		// Builds loginListener and userInfoListener, which the QQ button and onActivityResult hand
		// to the Tencent SDK.
		tencentCallBack();
		addListner();
		progressDialog = new ProgressDialog(mContext);
	}

	@Override
	public void setButtonColor() {
		// The first two skin colors feed both the register button background selector and the
		// terms button text color list.
		int[] colors =getApp().getSkinColor();
		findViewById(R.id.btn_user_register).setBackgroundDrawable(SelectorUtil.newSelector(colors[1],colors[0],0,0));
		((Button)findViewById(R.id.activity_user_register_terms)).setTextColor(SelectorUtil.createColorStateList(colors[1],colors[0],0,0));
	}

	/**
	 * 添加监听事件
	 */
	private void addListner(){
		registerBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputlonginId =loginEdit.getText().toString();
				String inputPassword = passwordEdit.getText().toString();
				// Checks run in this order and the first failure shows a 2-second toast and stops;
				// for example id "user01" with password "user01" passes the format checks but is
				// rejected by the final equality test.
				if(StringUtils.isEmpty(inputlonginId)){
					CustomToast.showToast(mContext, "请输入用户名", 2000);
				}else if(!StringUtils.verLoginId(inputlonginId)){
					CustomToast.showToast(mContext, "用户名不合法,用户名要求6-16个数字或字母组合", 2000);
				}else if(StringUtils.isEmpty(inputPassword)){
					CustomToast.showToast(mContext, "请输入密码", 2000);
				}else if(!StringUtils.isValidPasswordLenth(inputPassword)){
					CustomToast.showToast(mContext, "密码不合法,密码要求6-16个数字或字母,不包含特殊字符", 2000);
				}else if(inputlonginId.equals(inputPassword)){
					CustomToast.showToast(mContext, "密码不合法,不能和登录名重复", 2000);
				}else{
					registUer(inputlonginId, inputPassword);
				}
			}
		});
		registerTermsBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, UserRegisterTermsActivity.class);
				startActivity(intent);
			}
		});
		wxReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog shown here is closed only by the 10-second timer or by a 2013 or 2016
				// event in onEventMainThread.
				showDialog("正在跳转微信..");
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				iwxapi.sendReq(req);
			}
		});
		qqReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog("正在跳转QQ..");
				// The cast holds because mContext is this activity; the SDK reports back to
				// loginListener.
				tencent.login((Activity)mContext, "all", loginListener);
			}
		});
		pwd_isVisiable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The whole input type is compared with the bare visible-password variation, the
				// exact value the else branch sets, so each tap alternates between the two states
				// and swaps the eye icon.
				if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {  
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  //设置为磨砂状态				
					pwd_isVisiable.setImageResource(R.drawable.pwd_visiable);
				}else { 
				    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 设置成明文显示。 
					pwd_isVisiable.setImageResource(R.drawable.pwd_gone);
				}
			}
		});
	}
	private void registUer(final String inputlonginId, final String inputPassword) {
		showDialog("正在注册...");
		// Coordinates are read on the UI thread before the worker starts; without a fix both are
		// empty strings.
		Location location = getApp().getGps();
		String lats,Longs;
		if (location == null) {
			lats = "";
		} else {
			// Appends the character "0" to the decimal text, so a latitude of 31.2 is sent as
			// "31.20".
			lats = location.getLatitude() + "0";
		}
		Longs = location == null ? "" : location.getLongitude() + "0";
		final String latitude = lats; 
		new Thread() {
			@Override
			public void run() {
				BaseRes baseRes = getApp().registerUser(inputlonginId, inputPassword,"1");
				Message mes = new Message();
				Bundle data = new Bundle();
				// A null response or empty code is reported as code "110" with the
				// cannot-reach-server message.
				if (baseRes != null && !StringUtils.isEmpty(baseRes.getResCode())) {
					// Only code "0" triggers an immediate login with the same credentials, and the
					// code passed on is the login's, so the handler shows success only when the
					// login also returns "0"; otherwise the login's message is shown.
					if (baseRes.getResCode().equals("0")) {
						// 注册成功
						UserRes userRes = getApp().longinUser(inputlonginId,inputPassword, Longs, latitude);
						// The user is saved whenever the response carries one, before its code is
						// checked.
						if (userRes != null && userRes.getUser() != null) {
							getApp().saveUser(userRes.getUser());
						}
						if (userRes != null	&& !StringUtils.isEmpty(userRes.getResCode())) {
							data.putString("ResCode", userRes.getResCode());
							data.putString("ResMsg", userRes.getResMsg());
						} else {
							data.putString("ResCode", "110");
							data.putString("ResMsg", "无法连接到服务器");
						}
						mes.what = 2;
						mes.setData(data);
						handler.sendMessage(mes);
					} else {
						// A failed registration passes the server's own code and message to the
						// handler unchanged.
						data.putString("ResMsg", baseRes.getResMsg());
						data.putString("ResCode", baseRes.getResCode());
						mes.what = 2;
						mes.setData(data);
						handler.sendMessage(mes);
					}
				} else {
					data.putString("ResMsg", "无法连接到服务器");
					data.putString("ResCode", "110");
					mes.what = 2;
					mes.setData(data);
					handler.sendMessage(mes);
				}
			}
		}.start();
	}
	private void tencentCallBack() {
		loginListener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				progressDialog.dismiss();
			}

			@Override
			public void onComplete(Object value) {
				progressDialog.dismiss();
				// A null result just leaves the dialog closed.
				if (value == null) {
				    return;
				}
				try {
				    JSONObject jo = (JSONObject) value;
				    int ret = jo.getInt("ret");
				    // Only ret 0 continues; any other value ends here with the dialog closed and
				    // no toast.
				    if (ret == 0) {
				    	showDialog("正在获取信息,请稍后..");
				    	CustomToast.showToast(mContext, "授权成功",3000);
				    	String openid = jo.getString("openid");
				    	String accessToken = jo.getString("access_token");
				    	String expires = jo.getString("expires_in");
				    	// Stores the id and token in tencent so getQQToken and getOpenId, used
				    	// later by sameLoginIdOrOtherId and userInfoListener, see them.
				    	tencent.setOpenId(openid);
				    	tencent.setAccessToken(accessToken, expires);
				    	sameLoginIdOrOtherId(openid,accessToken,"QQ");
				    }
				  } catch(Exception e) {
					  progressDialog.dismiss();
				  }
			}

			@Override
			public void onCancel() {
				progressDialog.dismiss();
			}
		};
		
		userInfoListener = new IUiListener() {
			
			@Override
			public void onError(UiError arg0) {
				progressDialog.dismiss();
			}
			
			@Override
			public void onComplete(Object arg0) {
				progressDialog.dismiss();
				try {
					if(arg0 ==null) return;
					JSONObject jo = (JSONObject) arg0;
					// The value is unused, but getInt throws when "ret" is missing, which sends
					// the response to the catch block.
					jo.getInt("ret");
					String nickName = jo.getString("nickname");
					String gender = jo.getString("gender");
					progressDialog.dismiss();
					// QQ's gender text maps male to "1" and female to "2"; any other text also
					// becomes "1".
					if(gender.equals("男")){ 
						gender ="1"; }
					else if(gender.equals("女")){ 
						gender ="2"; }
					else{
						gender ="1"; 
					}
					// The open id comes back from tencent, where loginListener stored it.
					otherLoginNoReg(tencent.getOpenId(),"QQ", nickName, gender);
				} catch(Exception e) {
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void onCancel() {
				progressDialog.dismiss();
			}
		};
	}
	
	private void sameLoginIdOrOtherId(String openid,String access_token,String thirdType) {
		// A GET with appid, otherid and othertype asks the server about this third-party id before
		// choosing how to sign in.
		RequestParams params = new RequestParams("http://www.musicservice.example:/awake/inter/sameOtherIdAndOtherType");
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

			// Left empty because each other callback closes the dialog itself.
			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				BaseRes baseRes = new BaseRes();
				baseRes = baseRes.parse(result);
				// Code "0" leads to fetching the QQ profile and then otherLoginNoReg; any other
				// code goes straight to otherLonging with the same open id.
				if (baseRes.getResCode().equals("0")) {
					// Built from the QQ token that loginListener stored in tencent.
					mInfo = new UserInfo(mContext, tencent.getQQToken());
				    mInfo.getUserInfo(userInfoListener);
				}else{
					progressDialog.dismiss();
					otherLonging(openid,thirdType);
				}
			}
		});
	}
	//不绑定通过auth和openid
	public void otherLoginNoReg(String openid,String thirdType,String nikeName,String sex){
		// Starts another 10-second dismiss timer through showDialog.
		showDialog("正在登录...");
		RequestParams params = new RequestParams("http://www.musicservice.example:/awake/inter/otherLoginNoReg");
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
			public void onSuccess(String result) {
				progressDialog.dismiss();
				UserRes userRes = new UserRes();
				userRes.parse(result);
				if (userRes != null	&& userRes.getUser() != null) {
					getApp().saveUser(userRes.getUser());
				}
				Message mes = new Message();
				Bundle data = new Bundle();
				if (userRes != null && !StringUtils.isEmpty(userRes.getResCode())) {
					data.putString("ResCode", userRes.getResCode());
					data.putString("ResMsg", userRes.getResMsg());
					// initMiguSdk runs for any non-empty code, not just "0".
					getApp().initMiguSdk();
				} else {
					data.putString("ResCode", "110");
					data.putString("ResMsg", "无法连接到服务器");
				}
				// what 0 selects the login branch of handler, the same one otherLonging uses.
				mes.what = 0;
				mes.setData(data);
				handler.sendMessage(mes);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		isVisable = true;
	}
	
	/**
	 * 在屏幕不可见的时候
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isVisable = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus calls this on the main thread for every posted Message; 2017 is also posted by this
	 * activity's own handler after success, which finishes it.
	 */
	public void onEventMainThread(Message event){
		if (event instanceof Message) {
			switch (event.what) {
			case 2013:
				progressDialog.dismiss();
				break;
			case 2016:
				progressDialog.dismiss();
				break;
			case 2017:
				finish();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * setCancelable(true) lets the back key close the dialog; each call starts its own timer
	 * thread that dismisses the shared dialog 10 seconds later, whatever text it shows then.
	 */
	private void showDialog(String message) {
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// 超时后自动关闭提示框
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				delayTask(10000);
				progressDialog.dismiss();
			}
		});
		thread.start();
	}
	/**
	 * A zero or negative delay returns at once; an interruption prints its trace and returns
	 * early.
	 */
	private void delayTask(int delayTime) {
		if (delayTime > 0) {
			try {
				Thread.sleep(delayTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private void otherLonging(final String openId,final String otherType) {
		Location location = getApp().getGps();
		String lats,longitude;
		if (location == null) {
			lats = "";
		} else {
			lats = location.getLatitude() + "0";
		}
		// Same "0"-suffixed coordinate strings as registUer, read on the UI thread.
		longitude = location == null ? "" : location.getLongitude() + "0";
		final String Longs = longitude;
		final String latitude = lats; 
		showDialog("正在登录...");
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the outcome reaches the UI only through handler.
				UserRes userRes = getApp().longinOtherUser(openId,otherType, Longs, latitude);
				if (userRes != null) {
					DebugLog.systemOutPring("userRes"+userRes.getResCode()+userRes.getResMsg());
				}
				if (userRes != null	&& userRes.getUser() != null) {
					getApp().saveUser(userRes.getUser());
				}
				Message mes = new Message();
				Bundle data = new Bundle();
				if (userRes != null && !StringUtils.isEmpty(userRes.getResCode())) {
					data.putString("ResCode", userRes.getResCode());
					data.putString("ResMsg", userRes.getResMsg());
					getApp().initMiguSdk();
				} else {
					data.putString("ResCode", "110");
					data.putString("ResMsg", "无法连接到服务器");
				}
				mes.what = 0;
				mes.setData(data);
				handler.sendMessage(mes);
			}
		}.start();
	}
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it handles
	 * messages on the main thread; case 0 is a login result and case 2 a registration result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				Message message = new Message();
				// Every sender here puts a ResCode in the bundle, either the server's or "110".
				if (msg.getData().getString("ResCode").equals("0")) {
					CustomToast.showToast(mContext, "登录成功", 2000);
					message.what = 1004;
					EventBus.getDefault().post(message);
		            message.what = 1005;
		            // Only the 1005 post from the login branch carries UserLoginActivity.key in
		            // obj.
		            message.obj = UserLoginActivity.key;
					EventBus.getDefault().post(message);
		            message.what = 2017;
					EventBus.getDefault().post(message);
				} else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
				}
				break;
			case 2:
				progressDialog.cancel();
				if (msg.getData().getString("ResCode").equals("0")) {
					Message message2 = new Message();
					CustomToast.showToast(UserRegistActivity.this, "注册成功", 2000);
					message2.what = 1004;
					EventBus.getDefault().post(message2);
					message2.what = 1005;
					EventBus.getDefault().post(message2);
					message2.what = 2017;
					EventBus.getDefault().post(message2);
					// A non-zero key opens UserBinderPhoneActivity before this screen finishes.
					if (UserLoginActivity.key!= 0) {
						startActivity(new Intent(mContext, UserBinderPhoneActivity.class));
					}
					UserRegistActivity.this.finish();
				} else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void initTitle(){
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this,"注册我的账号",getApp().getSkinColor()[1],false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 11101 are forwarded to the Tencent SDK with loginListener;
		// super still receives every result.
		if(requestCode == 11101){
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
