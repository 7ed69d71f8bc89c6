/*
 * Shows the ranking charts as a list inside the pager and loads them lazily: a request goes out
 * only when the page is visible, and isData records that one was made. getAllChart asks the server
 * over xUtils HTTP for the first 20 charts. On success the response is parsed into charts; on
 * error or cancel the code falls back to the copy cached under "getAllCharts". onFinished then
 * caches non-empty results, feeds the adapter and switches among the loading, list, empty and
 * no-network layers. Tapping a row opens that chart's song list, and viewing time is reported to
 * MusicApplication on pause and when the view is destroyed.
 */
package com.altavia.niuniumusic.fragment.viewpager.nns;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.ChartAdapter;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.ChartListRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.LoadingImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 排行榜：专辑列表  点击进去之后是歌曲列表
 */

public class NNSRinkFragment extends Fragment {
    public static final String PAGE_NAME = "音乐榜单";
    private MusicApplication app;
    private Context mContext;
    private ViewHandle viewHandle;
    private View mRootView;
    private ChartAdapter chartAdapter;

    private ArrayList<Chart> charts;
    /**
     * Set when the view is created; onDestroyView reports the time since then.
     */
    private long startTime;
    /**
     * Set in onResume; onPause reports the visible time since then.
     */
    private long resumeTime;
    // 判断Fragment 是否被控件显示，可以刷新数据
    private boolean isShow;
    // Fragment 是是否刷新过数据
    private boolean isData;
    // 是否执行过onCreate（）方法
    private boolean isInit;
    /**
     * True from seeMe until the request's onFinished, so repeated retry taps do not stack
     * requests.
     */
    private boolean isLoading;

    /**
     * Middle part of the "local" argument built in startIntetActitiy.
     */
    private int local = 1;
    private String albumId = "wozaimusicchart";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStateokse) {
        super.onCreateView(inflater, container, savedInstanceStateokse);
        mRootView = inflater.inflate(R.layout.nns_rank_fragment, null);
        viewHandle = new ViewHandle();
        mContext = getActivity();
        app = (MusicApplication) getActivity().getApplication();
        startTime = System.currentTimeMillis();
        setupView();
        addListener();
        // Shows the loading layer and asks for data. The request is only sent if isShow is already
        // true; otherwise setUserVisibleHint sends it later.
        seeMe();
        setSkin(app);
        EventBus.getDefault().registerSticky(this);

        // Set last, so setUserVisibleHint calls made before the views exist do not reach getDate.
        isInit = true;
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isShow = isVisibleToUser;
        // Say the user swipes to this page for the first time after its view exists: isInit is
        // true, isData false and isShow true, so getDate runs. Later visits find isData true and
        // send nothing.
        if (isInit && !isData && isShow) {
            getDate();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setSkin(MusicApplication mApp) {
        // Style 0 gives opaque white layers with dark title text; any other style gives
        // translucent dark layers with white text.
        int style = app.getBackgroundImageStyle();
        if (style == 0) {
            viewHandle.noNetworkLa.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHandle.loadingLa.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHandle.noContextLa.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHandle.listView.setBackgroundColor(Color.parseColor("#ffffff"));

            viewHandle.top_text.setTextColor(Color.parseColor("#333333"));
            viewHandle.top_text_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewHandle.noNetworkLa.setBackgroundColor(Color.parseColor("#2E000000"));
            viewHandle.loadingLa.setBackgroundColor(Color.parseColor("#2E000000"));
            viewHandle.noContextLa.setBackgroundColor(Color.parseColor("#2E000000"));
            viewHandle.listView.setBackgroundColor(Color.parseColor("#2E000000"));

            viewHandle.top_text.setTextColor(Color.parseColor("#ffffff"));
            viewHandle.top_text_layout.setBackgroundColor(Color.parseColor("#2E000000"));
        }

        // The refresh spinner always takes entry 1 of the skin colors, whatever the style.
        viewHandle.swip.setColorSchemeColors(app.getSkinColor()[1]);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (!StringUtils.isEmpty(PAGE_NAME)) {
            // The duration is milliseconds since the last onResume, cast to int.
            app.pageSeeTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - resumeTime));
        } else {
            DebugLog.systemOutPring(PAGE_NAME);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        // Reports the time since onCreateView, measured from startTime.
        app.pageCloseTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - startTime));

        DebugLog.systemOutPring("成功发送" + getClass().getName() + "|" + PAGE_NAME + "|" + albumId + "time|" + (int) (System.currentTimeMillis() - resumeTime));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies colors and redraws the rows in case the skin changed while paused; resumeTime
        // then starts the span that onPause reports.
        setSkin(app);
        chartAdapter.notifyDataSetChanged();

        resumeTime = System.currentTimeMillis();
    }

    public void addListener() {
        viewHandle.listView.setOnItemClickListener(new ItemClickListener());

        viewHandle.noContextLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry only runs when isNetworkConnected(true) returns true; otherwise the
                // tap does nothing.
                if (app.isNetworkConnected(true)) {
                    seeMe();
                }
            }
        });
        viewHandle.noNetworkLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.isNetworkConnected(true)) {
                    seeMe();
                }
            }
        });
        viewHandle.swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // getDate fires 3000 ms after the pull. The spinner is cleared by the request's
                // onFinished, not here.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDate();
                    }
                }, 3000);

            }
        });
    }

    public void setupView() {
        viewHandle.noNetworkLa = mRootView.findViewById(R.id.internet_chart_paper_no_network);
        viewHandle.contentScrollview = mRootView.findViewById(R.id.content_scrollview);
        viewHandle.loadingLa = mRootView.findViewById(R.id.internet_chart_paper_loading);
        viewHandle.loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
        viewHandle.noContextLa = mRootView.findViewById(R.id.internet_chart_paper_no_context);
        viewHandle.listView = (ListView) mRootView.findViewById(R.id.internet_chart_paper_listView);
        viewHandle.top_text = (TextView) mRootView.findViewById(R.id.top_text);
        viewHandle.top_text_layout = (LinearLayout) mRootView.findViewById(R.id.top_text_layout);
        viewHandle.swip = (SwipeRefreshLayout) mRootView.findViewById(R.id.swip);
        // Relies on app having been assigned in onCreateView before setupView is called.
        viewHandle.swip.setColorSchemeColors(app.getSkinColor()[1]);

        viewHandle.listView.setFocusable(false);
        // charts starts as an empty list so the adapter and changeViewVisibility have a list
        // before the first response.
        charts = new ArrayList<>();

        // Runs before chartAdapter exists. The response comes back through the asynchronous
        // callback, after this method has returned and the adapter is set.
        getDate();

        chartAdapter = new ChartAdapter(mContext, charts, viewHandle.listView, app);
        viewHandle.listView.setAdapter(chartAdapter);
    }

    public void seeMe() {
        if (!isLoading) {
            isLoading = true;
            startLoading();
            getDate();
        }
    }

    private void getDate() {
        // With isShow false nothing is requested and isData stays false, so setUserVisibleHint can
        // trigger the load later.
        if (isShow) {
            isData = true;
            // Always asks for the first page of 20 rows with no label filter.
            getAllChart(20, 1, null);
        }
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }
    private void getAllChart(int row, int page, String labelId) {

        RequestParams params = new RequestParams("http://www.musicapp.example:/awake/inter/getBangListByNoRecommend");

        // A null or empty labelId leaves the labelid parameter out.
        if (!StringUtils.isEmpty(labelId)) {
            params.addParameter("labelid", labelId);
        }
        params.addParameter("appid", app.getAppId());
        params.addParameter("row", row);
        params.addParameter("page", page);

        DebugLog.systemOutPring("获取首页排行榜========》" + params.getUri() + params.getQueryStringParams().toString());

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                // Falls back to the last cached list, or to an empty one when nothing was cached.
                charts = (ArrayList<Chart>) app.readObject("getAllCharts");
                if (charts == null)
                    charts = new ArrayList<>();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                charts = (ArrayList<Chart>) app.readObject("getAllCharts");
                if (charts == null)
                    charts = new ArrayList<>();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel. Only a non-empty list is cached
                // and given to the adapter, so an empty result keeps the previous rows in the
                // adapter while changeViewVisibility hides the list.
                if (charts != null && charts.size() > 0) {
                    app.saveObject(charts, "getAllCharts");
                    chartAdapter.changData(charts);
                }
                viewHandle.swip.setRefreshing(false);
                stopLoading();
                changeViewVisibility();
                // Cleared here so seeMe can start another load.
                isLoading = false;
            }

            @Override
            public void onSuccess(String arg0) {
                ChartListRes chartListRes = new ChartListRes();
                // Replaces charts with the parsed list; caching and display happen in onFinished.
                charts = chartListRes.parse(arg0).getCharts();
            }
        });

    }

    public void startIntetActitiy(Chart myChart, int postion) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("Chart", myChart);
        // For example, local 1 and position 3 give "1_1_3".
        bundle.putString("local", "1" + "_" + getLocal() + "_" + postion);
        ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
        chartListModleFragment.setArguments(bundle);
        // Shows the chosen chart's song list in the activity container internet_main_framelayout.
        app.showFragment(getActivity(), chartListModleFragment, R.id.internet_main_framelayout);
    }

    private void changeViewVisibility() {
        // For example, after an error with no cache, charts is empty: a connected device shows the
        // empty layer, and a disconnected one shows the no-network layer.
        if (charts.size() > 0) {
            showContext();
        } else if (app.isNetworkConnected(false)) {
            noContext();
        } else {
            noNetWork();
        }
    }

    private void startLoading() {
        viewHandle.loadingLa.setVisibility(View.VISIBLE);
        viewHandle.loadingImage.startLoading();
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.listView.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
    }

    private void stopLoading() {
        // Only hides the loading layer; changeViewVisibility, called next, decides which other
        // layer shows.
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.loadingImage.stopLoading();
    }

    private void noNetWork() {
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.listView.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.VISIBLE);
    }

    private void showContext() {
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
        viewHandle.listView.setVisibility(View.VISIBLE);
        // Only this state touches contentScrollview; the other states leave it as it was.
        viewHandle.contentScrollview.setVisibility(View.VISIBLE);
    }

    private void noContext() {
        viewHandle.noContextLa.setVisibility(View.VISIBLE);
        viewHandle.listView.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
    }

    /**
     * Holds the views found in setupView, for the skin, visibility and listener code.
     */
    private class ViewHandle {
        private View noNetworkLa, loadingLa, noContextLa;
        private View contentScrollview;
        private SwipeRefreshLayout swip;
        private LoadingImage loadingImage = null;
        public ListView listView;

        private LinearLayout top_text_layout;
        private TextView top_text;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position is used as an index into charts, the same list the rows came from after a
            // non-empty load.
            app.clickJump(PAGE_NAME, "网络榜单", charts.get(position).getChartName(), "跳转到网络榜单");
            startIntetActitiy(charts.get(position), position);
        }
    }

    /**
     * 异步获取歌单列表数据
     *
     */
    private class GetChartsRes extends AsyncTask<Boolean, Void, ArrayList<Chart>> {

        long st = System.currentTimeMillis();

        private void delayTask(int delayTime) {
            long et = System.currentTimeMillis();
            long dt = delayTime - (et - st);
            if (dt > 0) {
                try {
                    Thread.sleep(dt);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Chart> doInBackground(Boolean... params) {
            ArrayList<Chart> result = null;
            try {
                if (app == null) {
                    result = null;
                } else {
                    result = app.getChartsList(1, 20, null, params[0]);
                    delayTask(500);
                    if (result == null) {
                        result = null;
                        DebugLog.systemOutPring("result==null");
                    }
                }
            } catch (AppException e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Chart> result) {
            super.onPostExecute(result);

            if (result != null) {
                charts = result;
                if (charts != null && charts.size() > 0) {
                    chartAdapter.changData(charts);
                }
            }
            viewHandle.swip.setRefreshing(false);
            stopLoading();
            changeViewVisibility();
            isLoading = false;
        }
    }


    /**
     * What == 1 recolors the layers and redraws the rows so list items pick up the new skin; other
     * codes are ignored.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message){
            switch (event.what) {
                case 1:
                    setSkin(app);
                    chartAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
