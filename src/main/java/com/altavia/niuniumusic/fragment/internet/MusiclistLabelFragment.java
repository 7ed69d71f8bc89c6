/*
 * Shows the groups of online music-list labels. The groups are fetched over HTTP with xUtils, and
 * a cached copy is used when the request fails. seeMe shows the loading panel, records the start
 * time in st and sends the request. The request callbacks store the groups in lables. onFinished
 * then calls delayTask, which posts to handler so the loading panel stays up for at least 500 ms.
 * handler gives lables to the adapter, clears isLoading and picks which panel to show. Lifecycle
 * callbacks also report how long the page was open and how long it was visible.
 */
package com.altavia.niuniumusic.fragment.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.LabelGroupAdapter;
import com.altavia.niuniumusic.bean.LabelGroup;
import com.altavia.niuniumusic.bean.LabelGroupRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.LoadingImage;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络歌单标签界面
 */
public class MusiclistLabelFragment extends SwipeBackFragment {

    public static final String PAGE_NAME = "网络歌单显示标签";

    private View mRootView;
    private ViewHandle viewHandle;
    private Context mContext;
    /**
     * Set once in onCreateView and used in onDestroyView to report the total time the page was
     * open.
     */
    private long startTime;
    /**
     * Reset on every onResume, so onPause reports only the latest visible stretch, not the time
     * since creation.
     */
    private long resumeTime;
    /**
     * Blocks overlapping requests while true. It is cleared only at the end of handler, after the
     * UI has been updated.
     */
    private boolean isLoading;
    /**
     * Request start time set by seeMe; delayTask measures the minimum loading time from it.
     */
    private long st;

    private LabelGroupAdapter groupAdapter;
    /**
     * Written by the request callbacks, which replace the whole list, and read by handler. The
     * adapter starts out with the empty list created in setupView.
     */
    private ArrayList<LabelGroup> lables;

    private int local = 1;
    private String albumId = "wozaiinternetlabel";

    /**
     * setupView must run before addListener and seeMe, because both read the viewHandle fields
     * that setupView fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_musiclist_lable, container, false);
        viewHandle = new ViewHandle();
        mContext = getActivity();
        startTime = System.currentTimeMillis();
        setupView();
        addListener();
        initTitle();
        seeMe();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The duration is cast to int milliseconds, measured from startTime.
        getApp().pageCloseTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - startTime));
        DebugLog.systemOutPring("成功发送" + getClass().getName() + "|" + PAGE_NAME + "|" + albumId + "time|" + (int) (System.currentTimeMillis() - resumeTime));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!StringUtils.isEmpty(PAGE_NAME)) {
            // Visible time in milliseconds since the most recent onResume.
            getApp().pageSeeTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - resumeTime));
        } else {
            DebugLog.systemOutPring(PAGE_NAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Holds the three state panels and the list. The show and hide methods below keep exactly one
     * of them visible.
     */
    private class ViewHandle {

        private View noNetworkLa;
        private View loadingLa;
        private View noContextLa;
        private ListView listView;
        private LoadingImage loadingImage;
    }

    private class GetLabelGroups extends AsyncTask<Boolean, Void, ArrayList<LabelGroup>> {

        long st = System.currentTimeMillis();

        @Override
        protected ArrayList<LabelGroup> doInBackground(Boolean... params) {
            ArrayList<LabelGroup> result = getApp().getLabelGroups(true);
            delayTask(500);
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<LabelGroup> result) {
            super.onPostExecute(result);
            if (result != null) {
                groupAdapter.changData(result);
            }
            stopLoading();
            changeViewVisibility();
            isLoading = false;
        }

        private void delayTask(int delayTime) {
            long sleepTime = delayTime - (System.currentTimeMillis() - st);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void addListener() {
        // Tapping the empty panel or the no-network panel retries only when the network is
        // connected. A second tap during a load is ignored by seeMe's isLoading guard.
        viewHandle.noContextLa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getApp().isNetworkConnected(true)) {
                    seeMe();
                }
            }
        });
        viewHandle.noNetworkLa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getApp().isNetworkConnected(true)) {
                    seeMe();
                }
            }
        });
    }

    /**
     * Hides every other panel so only the loading panel and its animation show while a request
     * runs.
     */
    private void startLoading() {
        viewHandle.loadingLa.setVisibility(View.VISIBLE);
        viewHandle.loadingImage.startLoading();
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.listView.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
    }

    /**
     * Hides only the loading panel and stops its animation. changeViewVisibility then decides
     * which panel takes its place.
     */
    private void stopLoading() {
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.loadingImage.stopLoading();
    }

    private void noNetWork() {
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.listView.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupView() {
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
        swipeBackLayout.setActivity(getActivity(),this);
        viewHandle.noNetworkLa = mRootView.findViewById(R.id.fragment_musiclist_lable_no_network);
        viewHandle.loadingLa = mRootView.findViewById(R.id.fragment_musiclist_lable_loading);
        viewHandle.loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
        viewHandle.noContextLa = mRootView.findViewById(R.id.fragment_musiclist_lable_no_context);
        viewHandle.listView = (ListView) mRootView.findViewById(R.id.fragment_musiclist_lable_lv);
        lables = new ArrayList<LabelGroup>();
        // The adapter starts empty. Results arrive later through changData in handler.
        groupAdapter = new LabelGroupAdapter(getApp(), getActivity(), mContext, lables, viewHandle.listView);
        viewHandle.listView.setAdapter(groupAdapter);
    }

    /**
     * Does nothing while a request is already running, so repeated retries cannot queue duplicate
     * requests.
     */
    public void seeMe() {
        if (!isLoading) {
            isLoading = true;
            startLoading();
            st = System.currentTimeMillis();
            getLabelGroups();
        }
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    @Override
    public int selecteType() {
        return 0;
    }

    @Override
    public void setButtonColor() {

    }

    /**
     * Makes the loading panel last at least delayTime ms after st. Example with 500: if the
     * response ends 200 ms after st, sleepTime is 300 and the message is posted 300 ms later. If
     * it ends at 700 ms, sleepTime is -200 and the message is sent at once.
     */
    private void delayTask(int delayTime) {
        long sleepTime = delayTime - (System.currentTimeMillis() - st);
        if (sleepTime > 0) {
            handler.sendMessageDelayed(new Message(), sleepTime);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 获取标签分组
     */
    private void getLabelGroups() {
        RequestParams params = new RequestParams("http://www.music.example:/awake/inter/getLabelGroupOnInter");
        // The request carries only the application id as a query parameter.
        params.addParameter("appid", getApp().getAppId());
        DebugLog.systemOutPring("获取标签分组=======>" + params.getUri() + params.getQueryStringParams());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // On cancellation, falls back to the list saved under the getLabelGroups key, or
                // to an empty list if nothing was saved.
                lables = (ArrayList<LabelGroup>) getApp().readObject("getLabelGroups");
                if (lables == null) {
                    lables = new ArrayList<LabelGroup>();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On errors, uses the same cached fallback as cancellation, so an offline user
                // still sees the last successful result.
                lables = (ArrayList<LabelGroup>) getApp().readObject("getLabelGroups");
                if (lables == null) {
                    lables = new ArrayList<LabelGroup>();
                }
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the UI update
                // is scheduled in every case.
                delayTask(500);
            }

            @Override
            public void onSuccess(String s) {
                LabelGroupRes lableGroupRes = new LabelGroupRes();
                // parse may yield null groups. Only a non-null list is cached, and handler skips a
                // null list, so the adapter keeps its previous data.
                lables = lableGroupRes.parse(s).getLableGroups();
                if (lables != null) {
                    getApp().saveObject(lables, "getLabelGroups");
                }
            }
        });
    }

    private void changeViewVisibility() {
        // When the list is empty, the connectivity check separates an empty server result from an
        // offline device.
        if (groupAdapter.getCount() > 0) {
            showContext();
        } else {
            if (getApp().isNetworkConnected(false)) {
                noContext();
            } else {
                noNetWork();
            }
        }
    }

    private void showContext() {
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
        viewHandle.listView.setVisibility(View.VISIBLE);
    }

    private void noContext() {
        viewHandle.noContextLa.setVisibility(View.VISIBLE);
        viewHandle.listView.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
    }

    @Override
    public void initTitle() {
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        SkinUtil.initTitle(MusiclistLabelFragment.this, mRootView, getResources().getString(R.string.net_song_list), getApp().getSkinColor()[1]);
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper. The message
     * content is ignored; only its arrival matters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // lables is null only when onSuccess parsed no groups.
            if (lables != null) {
                groupAdapter.changData(lables);
            }
            stopLoading();
            changeViewVisibility();
            // Cleared last, so a retry from the empty or no-network panel can start a new request
            // only after the UI has settled.
            isLoading = false;
        }

    };
}
