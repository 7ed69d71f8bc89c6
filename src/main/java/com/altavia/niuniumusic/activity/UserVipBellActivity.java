/*
 * Shows the user's VIP ring-back tone page, with a tone list and an offer to upgrade to a premium
 * membership. A background thread in getMemInfo checks whether the music SDK is set up, then posts
 * message 2. The handler then calls getUserInfoThread on the main thread, which shows a progress
 * dialog and loads the user's info on a worker thread. getUserInfo stores the member flag in the
 * app and posts message 0, which swaps the upgrade button for the member logo, or posts 6 with an
 * error text. The handler is also given to TongBoxAdapter and is the shared point where
 * worker-thread results reach the views.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.UserInfo;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.TongBoxAdapter;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

public class UserVipBellActivity extends SwipeBackActivity implements View.OnClickListener {
    private ListView internetRingPageCrbtBoxList;
    private Context mContext;
    /**
     * Text shown after the current-tone label when message 4 arrives; it starts empty.
     */
    private String defaultCrbt = "";
    /**
     * Set to the local-number login label only when the SDK init check returns "0".
     */
    private String mobile = "";
    private ViewHandle viewHandle;
    /**
     * Backs the list; the item click listener and handler case 1 read it.
     */
    private ArrayList<MyTone> toneInfos;
    private UserInfo userInfo;
    private TongBoxAdapter tongBoxAdapter;
    /**
     * Blocks a second fetch from starting while one runs; it is set on the main thread and cleared
     * by the worker thread once the fetch ends.
     */
    private boolean isGetInfo;

    private class ViewHandle {
        private TextView currentRingValueTextView;// 当前来电彩铃值
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * messages posted from worker threads change views on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getUserInfo sets this flag before it posts message 0, so this branch sees
                    // the new level.
                    if (getApp().isMeb()) {
                        findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(View.GONE);
                        findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo).setVisibility(
                                View.VISIBLE);
                    } else {
                        findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(View.VISIBLE);
                        findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo).setVisibility(View.GONE);
                    }
                    break;
                case 1:// 通宝库彩铃
                    // A null list is replaced by an empty one so the adapter never receives null.
                    if (toneInfos != null) {
                        tongBoxAdapter.updateAdapter(toneInfos);
                    } else {
                        toneInfos = new ArrayList<MyTone>();
                        tongBoxAdapter.updateAdapter(toneInfos);
                    }
                    break;
                case 2:
                    // Posted by the thread in getMemInfo; the fetch starts here because
                    // getUserInfoThread shows a ProgressDialog, which needs the main thread.
                    getUserInfoThread();
                    break;
                case 4:// 显示当前彩铃
                    viewHandle.currentRingValueTextView.setText("当前来电彩铃：" + defaultCrbt);
                    break;
                case 5:
                    CustomToast.showToast(mContext, "请检查网络状态网络", 2000);
                    break;
                case 6:
                    // The text comes from the bundle key "result", which getUserInfo fills.
                    CustomToast.showToast(mContext, msg.getData().getString("result"), 2000);
                    break;
                case 7:
                    CustomToast.showToast(mContext, "恭喜您，升级为咪咕特技会员", 3000);
                    break;
                case 8:
                    // msg.obj holds the result message from the SDK.
                    CustomToast.showToast(mContext, "升级为咪咕特技会员失败" + msg.obj, 3000);
                    break;
                case 9:
                    CustomToast.showToast(mContext, "升级为咪咕特技会员失败", 3000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_privilege_bell_homepage);
        mContext = this;
        viewHandle = new ViewHandle();
        setupView();
        setListner();
        getMemInfo();
    }

    private void setListner() {
        internetRingPageCrbtBoxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Clicks outside the current bounds of toneInfos do nothing, so get(position)
                // cannot go out of range.
                if (toneInfos != null && toneInfos.size() > position && position >= 0) {
                    ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(UserVipBellActivity.this,
                            mContext, getApp());
                    listentingCrbtDialog.showListentingCrbtDialog(toneInfos.get(position),
                            getApp().getSkinColor()[1], viewHandle.currentRingValueTextView);
                    return;
                }
            }
        });

        findViewById(R.id.btn_vip_open_super).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Message is made for each click and sent at most once; a null result sends
                // nothing.
                final Message msg = new Message();
                UserManagerInterface.openMember(mContext, new CMMusicCallback<OrderResult>() {

                    @Override
                    public void operationResult(OrderResult arg0) {
                        DebugLog.systemOutPring("升级为咪咕特技会员:" + arg0);
                        if (arg0 != null) {
                            // "000000" is the success code, as getUserInfo also checks.
                            if (arg0.getResCode() != null && arg0.getResCode().equals("000000")) {// 成功
                                msg.what = 7;
                                handler.sendMessage(msg);

                                // Besides the toast, this applies the same visibility as handler
                                // case 0 does for a member.
                                findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(View.GONE);
                                findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo).setVisibility(
                                        View.VISIBLE);

                            } else if (arg0.getResMsg() != null) {// 失败
                                msg.what = 8;
                                msg.obj = arg0.getResMsg();
                                handler.sendMessage(msg);
                            } else {// 失败
                                msg.what = 9;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            }
        });
    }

    private void setupView() {
        viewHandle.currentRingValueTextView = (TextView) findViewById(R.id.internet_ring_page_current_ring_value);
        internetRingPageCrbtBoxList = (ListView) findViewById(R.id.lv_vip_bell_library);
        internetRingPageCrbtBoxList.setFocusable(false);
        // The adapter starts with an empty list, so the page shows no rows until data arrives.
        toneInfos = new ArrayList<MyTone>();
        tongBoxAdapter = new TongBoxAdapter(this, mContext, toneInfos, internetRingPageCrbtBoxList,
                viewHandle.currentRingValueTextView, handler);
        internetRingPageCrbtBoxList.setAdapter(tongBoxAdapter);
    }

    // 获取和包月相关信息
    private void getMemInfo() {
        new Thread() {
            @Override
            public void run() {
                // 检查SDK初始化状态
                if (InitCmmInterface.initCheck(mContext).equals("0")) {
                    mobile = "本机号登录";
                    handler.sendEmptyMessage(2);
                    DebugLog.systemOutPring("是移动的手机");
                } else {
                    DebugLog.systemOutPring("不是移动的手机");
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any popup the adapter has open is closed when the page leaves the foreground.
        if (tongBoxAdapter != null) {
            tongBoxAdapter.hidePopup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setButtonColor() {
    }

    /**
     * Called only from the worker thread in getUserInfoThread, so the SDK call, which returns its
     * result directly, does not block the UI.
     */
    private void getUserInfo() {
        GetUserInfoRsp getUserInfoRsp = UserManagerInterface.getUserInfo(mContext);
        if (getUserInfoRsp != null) {
            userInfo = getUserInfoRsp.getUserInfo();
            if (userInfo != null) {// 持久化用户信息
                DebugLog.systemOutPring("持久化用户信息。");
                // Levels "2" and "3" mark a member; "0" and any other value do not, so for example
                // "1" sets the flag to false.
                if (userInfo.getMemLevel().equals("0")) {
                    getApp().setMeb(false);
                } else if (userInfo.getMemLevel().equals("2")) {
                    getApp().setMeb(true);
                } else if (userInfo.getMemLevel().equals("3")) {
                    getApp().setMeb(true);
                } else {
                    getApp().setMeb(false);

                }
                // This is posted only after the flag is set, so case 0 reads the new value.
                handler.sendEmptyMessage(0);

            }
            // An error toast is shown only when resCode is present and not "000000"; this check
            // runs even after the user info was applied above.
            if (getUserInfoRsp.getResCode() != null && !getUserInfoRsp.getResCode().equals("000000")) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Appending "" turns a null resMsg into the text "null" rather than null.
                bundle.putString("result", getUserInfoRsp.getResMsg() + "");
                msg.setData(bundle);
                msg.what = 6;
                if (handler != null)
                    handler.sendMessage(msg);
            }
        } else {
            // A null response still reaches the user through message 6, with a fixed text.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", "请求用户信息为空");
            msg.setData(bundle);
            msg.what = 6;
            if (handler != null)
                handler.sendMessage(msg);
        }
    }

    private void getUserInfoThread() {
        // A call made while a fetch runs only shows a "still loading" toast.
        if (!isGetInfo) {
            isGetInfo = true;
            final ProgressDialog getuserInfoDialog = new ProgressDialog(mContext);
            getuserInfoDialog.setMessage("正在拉取信息...");
            // The dialog cannot be cancelled, so it stays until the worker thread closes it.
            getuserInfoDialog.setCancelable(false);
            getuserInfoDialog.show();
            // 后台拉取用户信息
            new Thread() {
                @Override
                public void run() {
                    getUserInfo();
                    // The dialog is closed once getUserInfo returns, and the guard is cleared last
                    // so a new fetch can start after that.
                    getuserInfoDialog.cancel();
                    isGetInfo = false;
                }
            }.start();
        } else {
            CustomToast.showToast(mContext, "数据正在拉取中...", 2000);
        }
    }

    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        // The title is a fixed string coloured with skin colour index 1, as on the other pages.
        SkinUtil.initTitle(this, "我的彩铃", getApp().getSkinColor()[1], false);
    }

}
