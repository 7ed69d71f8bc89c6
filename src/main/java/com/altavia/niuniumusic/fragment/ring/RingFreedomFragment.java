/*
 * Shows a list of ring tones with the user's current call ring and offers a control to open a
 * membership. onCreateView inflates the layout, binds views in setupView and attaches listeners in
 * setListner; later UI changes go through the handler, whose message codes are posted by SDK
 * callbacks and worker threads, and which is also passed to the list adapter. A successful
 * openMember posts 7, which posts 10, which runs getMemInfo on a thread. That posts 2, which
 * starts getUserInfoThread, whose worker calls getUserInfo and posts 0 to show or hide the
 * membership views from app.isMeb(). Tapping a row opens a listening dialog for that tone.
 */
package com.altavia.niuniumusic.fragment.ring;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.UserInfo;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.TongBoxAdapter;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

public class RingFreedomFragment extends Fragment implements
        OnClickListener {
    private Context mContext;
    private View mRootView;


    /**
     * Appended to the current-ring label when message 4 is handled.
     */
    private String defaultCrbt = "";
    /**
     * Set by getMemInfo when the init check returns "0".
     */
    private String mobile = "";
    private UserInfo userInfo;
    /**
     * Backing list for the ring list; created empty in setupView and handed to the adapter, and
     * row taps index into it, so its size bounds which positions open a dialog.
     */
    private ArrayList<MyTone> toneInfos;
    private TongBoxAdapter tongBoxAdapter;

    private ListView internetRingPageCrbtBoxList;

    private MusicApplication app;

    /**
     * True while a user-info fetch is running, so getUserInfoThread starts only one worker and one
     * progress dialog at a time; the worker clears it when it finishes.
     */
    private boolean isGetInfo;
    private ViewHandle viewHandle;

    /**
     * Groups the view references that setupView looks up once, so the handler and listeners reuse
     * them.
     */
    private class ViewHandle {
        private TextView currentRingValueTextView, now_ring,
                my_ring_package;

        private LinearLayout now_ring_layout, my_ring_package_layout;


    }

    // 消息处理部分
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Dispatch on message code: 0 toggles the membership views from app.isMeb(), 1
            // refreshes the adapter, 2 starts a user-info fetch, 4 shows the current ring, 5 to 9
            // show toasts, 10 shows the ring sections and rechecks membership, 11 hides them; 3
            // and any other code are ignored.
            switch (msg.what) {
                case 0:// 刷新是否包月界面标识
                    // Members see only the logo; non-members see the open-membership control and
                    // no logo.
                    if (app.isMeb()) {
                        mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(
                                View.GONE);
                        mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo)
                                .setVisibility(View.VISIBLE);
                    } else {
                        mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(
                                View.VISIBLE);
                        mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo)
                                .setVisibility(View.GONE);

                    }
                    break;
                case 1:
                    // A null list is replaced with an empty one, so the adapter is always given a
                    // list.
                    if (toneInfos != null) {
                        tongBoxAdapter.updateAdapter(toneInfos);
                    } else {
                        toneInfos = new ArrayList<MyTone>();
                        tongBoxAdapter.updateAdapter(toneInfos);
                    }
                    break;

                case 2:
                    // Handled on the main thread, which is what lets getUserInfoThread create and
                    // show its progress dialog.
                    getUserInfoThread();

                    break;
                case 4:// 显示当前铃声
                    viewHandle.currentRingValueTextView
                            .setText("当前来电彩铃：" + defaultCrbt);

                    break;
                case 5:// 网络不佳
                    CustomToast.showToast(mContext, "请检查网络状态网络", 2000);
                    break;
                case 6:// 错误提示
                    // The text comes from the Bundle that getUserInfo fills under the "result"
                    // key.
                    CustomToast.showToast(mContext, msg.getData().getString("result"), 2000);
                    break;
                case 7:// 升级为咪咕特技会员成功
                    CustomToast.showToast(mContext, "恭喜您，升级为咪咕特技会员", 3000);
                    // Success chains straight into message 10 to show the ring sections and query
                    // membership again.
                    handler.sendEmptyMessage(10);
                    break;
                case 8:// 升级为咪咕特技会员失败并输出失败信息
                    // msg.obj carries the result message set in the openMember callback.
                    CustomToast.showToast(mContext, "升级为咪咕特技会员失败" + msg.obj, 3000);
                    break;
                case 9:// 升级为咪咕特技会员失败
                    CustomToast.showToast(mContext, "升级为咪咕特技会员失败", 3000);
                    break;
                case 10:// 刷新是否包月界面标识
                    // Shows both ring sections and hides both membership views while getMemInfo
                    // refreshes; when the fetch ends, message 0 shows one of them again.
                    viewHandle.now_ring_layout.setVisibility(View.VISIBLE);
                    viewHandle.my_ring_package_layout
                            .setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(
                            View.GONE);
                    mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo)
                            .setVisibility(View.GONE);
                    getMemInfo();
                    break;
                case 11:// 刷新是否包月界面标识
                    viewHandle.my_ring_package_layout.setVisibility(View.GONE);
                    viewHandle.now_ring_layout.setVisibility(View.GONE);
                    mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb).setVisibility(
                            View.VISIBLE);
                    mRootView.findViewById(R.id.activity_vservipbell_layout_open_super_meb_logo)
                            .setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.ring_freedom_fragment, container, false);
        app = (MusicApplication) getActivity().getApplication();
        viewHandle = new ViewHandle();
       // setupView must run before setListner, because the listener setup uses the list view that
       // setupView assigns.
       setupView();
       setListner();
        return mRootView;
    }

    private void setListner() {
        internetRingPageCrbtBoxList
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The bounds check means a position outside the list opens nothing; the
                        // second skin colour and the current-ring TextView are passed along to the
                        // dialog.
                        if (toneInfos != null) {
                            if (toneInfos.size() > position && position >= 0) {
                                ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
                                        getActivity(),
                                        mContext, app);
                                listentingCrbtDialog.showListentingCrbtDialog(
                                        toneInfos.get(position),
                                        app.getSkinColor()[1],
                                        viewHandle.currentRingValueTextView);
                            }
                        }
                    }
                });
        mRootView.findViewById(R.id.btn_vip_open_super).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // One Message is created before the call and filled inside the callback
                        // with code 7, 8 or 9; a null orderResult posts nothing.
                        final Message msg = new Message();
                        UserManagerInterface.openMember(mContext,
                                new CMMusicCallback<OrderResult>() {
                                    @Override
                                    public void operationResult(OrderResult orderResult) {
                                        DebugLog.systemOutPring("升级为咪咕特技会员:" + orderResult);
                                        if (orderResult != null) {
                                            // Result code "000000" counts as success; otherwise a
                                            // non-null result message selects 8 with that text,
                                            // and 9 covers the rest.
                                            if (orderResult.getResCode() != null
                                                    && orderResult.getResCode().equals(
                                                    "000000")) {
                                                msg.what = 7;
                                                handler.sendMessage(msg);
                                            } else if (orderResult.getResMsg() != null) {
                                                msg.what = 8;
                                                msg.obj = orderResult.getResMsg();
                                                handler.sendMessage(msg);
                                            } else {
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
        viewHandle.currentRingValueTextView = (TextView) mRootView
                .findViewById(R.id.internet_ring_page_current_ring_value);
        viewHandle.now_ring = (TextView) mRootView.findViewById(R.id.now_ring);
        viewHandle.now_ring_layout = (LinearLayout) mRootView
                .findViewById(R.id.now_ring_layout);
        viewHandle.my_ring_package_layout = (LinearLayout) mRootView
                .findViewById(R.id.my_ring_package_layout);
        viewHandle.my_ring_package = (TextView) mRootView
                .findViewById(R.id.my_ring_package);

        internetRingPageCrbtBoxList = (ListView) mRootView
                .findViewById(R.id.lv_vip_bell_library);
        internetRingPageCrbtBoxList.setFocusable(false);
        toneInfos = new ArrayList<MyTone>();
        // The adapter gets the same list instance, the list view, the current-ring TextView and
        // the handler, so message 1 refreshes it from toneInfos.
        tongBoxAdapter = new TongBoxAdapter(getActivity(), mContext,
                toneInfos, internetRingPageCrbtBoxList,
                viewHandle.currentRingValueTextView, handler);
        internetRingPageCrbtBoxList.setAdapter(tongBoxAdapter);
    }

    /**
     * 功能：鉴权查询信息
     */
    private void getMemInfo() {
        // The init check runs on a worker thread, and both outcomes post message 2, so the
        // user-info fetch follows on the main thread either way.
        new Thread() {
            @Override
            public void run() {

                String result = InitCmmInterface
                        .initCheck(mContext);
                // Only "0" sets the mobile label; result.equals requires initCheck to return a
                // non-null string.
                if (result.equals("0")) {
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
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            default:
                break;
        }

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
        // Asks the adapter to hide its popup whenever the fragment pauses; the adapter exists only
        // once setupView has run.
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

    /**
     * 功能： 获取用户信息
     */
    private void getUserInfo() {
        // Runs on the worker started by getUserInfoThread, so each UI change is posted to the
        // handler instead of made here.
        GetUserInfoRsp getUserInfoRsp = UserManagerInterface
                .getUserInfo(mContext);

        if (getUserInfoRsp != null) {
            userInfo = getUserInfoRsp.getUserInfo();
            if (userInfo != null) {

                DebugLog.systemOutPring("持久化用户信息。");
                // Levels "2" and "3" mark the user as a member, "0" and any other level clear it.
                // Example: level "3" calls setMeb(true), then message 0 shows the logo and hides
                // the open control.
                if (userInfo.getMemLevel().equals("0")) {
                    app.setMeb(false);
                } else if (userInfo.getMemLevel().equals("2")) {
                    app.setMeb(true);
                } else if (userInfo.getMemLevel().equals("3")) {
                    app.setMeb(true);
                } else {
                    app.setMeb(false);
                }
                handler.sendEmptyMessage(0);
            }
            // A non-null code other than "000000" posts message 6 with the response message, and
            // this can follow message 0 when user info was also returned; appending "" turns a
            // null message into the text "null".
            if (getUserInfoRsp.getResCode() != null
                    && !getUserInfoRsp.getResCode().equals("000000")) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(
                        "result",
                        getUserInfoRsp.getResMsg() + "");
                msg.setData(bundle);
                msg.what = 6;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } else {
            // A null response still ends in message 6 with a fixed error text, so this failure is
            // reported too.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result",  "请求用户信息为空" );
            msg.setData(bundle);
            msg.what = 6;
            if (handler != null) {
                handler.sendMessage(msg);
            }

        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfoThread() {
        // A second request while one is running only shows a toast.
        if (!isGetInfo) {
            isGetInfo = true;
            final ProgressDialog getuserInfoDialog = new ProgressDialog(mContext);
            getuserInfoDialog.setMessage("正在拉取信息...");
            // The user cannot dismiss the dialog; the worker cancels it once getUserInfo returns.
            getuserInfoDialog.setCancelable(false);
            getuserInfoDialog.show();
            new Thread() {
                @Override
                public void run() {
                    getUserInfo();
                    getuserInfoDialog.cancel();
                    // Cleared on the worker thread after the dialog is cancelled, which lets the
                    // next message 2 start another fetch.
                    isGetInfo = false;
                }
            }.start();
        } else {
            CustomToast.showToast(mContext, "数据正在拉取中...", 2000);
        }

    }

}
