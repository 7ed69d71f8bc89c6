/*
 * Shows a list of singer categories loaded over HTTP, switching between loading, list, empty and
 * no-network layers. onCreateView builds the views, starts the request through getData and then
 * wires the click handlers. The request callbacks only store the result or a cached fallback in
 * singerGroups. onFinished then posts to handler through delayTask, and handler fills the adapter
 * and chooses the visible layer. isLoading blocks overlapping requests, lifecycle callbacks report
 * view times, and tapping a category opens SubSingerFragment.
 */
package com.altavia.niuniumusic.fragment.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.SingerGroupAdapter;
import com.altavia.niuniumusic.bean.SingerGroup;
import com.altavia.niuniumusic.bean.SingerGroupRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.singer.SubSingerFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.LoadingImage;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 歌手分类
 */
public class SingerGroupFragment extends SwipeBackFragment {

    /**
     * Sent as both the page and label argument in every timing and click report from this
     * fragment.
     */
    public static final String PAGE_NAME = "歌手分类推荐";
    private View mRootView;
    private ViewHandle viewHandle;
    private SingerGroupAdapter singerGroupAdapter;
    private Context mContext;
    private AddMusicToSonglist addMusicToSonglist;
    private SearchNetFragment netFragment;
    /**
     * startTime, set in onCreateView, measures the whole view lifetime; resumeTime, set in
     * onResume, measures each visible span.
     */
    private long startTime, resumeTime;
    /**
     * Passed as the album id in the timing reports.
     */
    private String albumId = "wozaisingergroup";

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    public SearchNetFragment getNetFragment() {
        return netFragment;
    }

    public void setNetFragment(SearchNetFragment netFragment) {
        this.netFragment = netFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setupView must run before addListener, because addListener dereferences viewHandle,
        // which setupView creates.
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_singer_group, container, false);
        mContext = getActivity();
        startTime = System.currentTimeMillis();
        setupView();
        addListener();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initTitle();
        resumeTime = System.currentTimeMillis();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!StringUtils.isEmpty(PAGE_NAME)) {
            // Reports the milliseconds since the last onResume, narrowed to int.
            getApp().pageSeeTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - resumeTime));
        } else {
            DebugLog.systemOutPring(PAGE_NAME);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the time since onCreateView, so it covers every resume and pause of this view.
        getApp().pageCloseTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - startTime));
        DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + PAGE_NAME + "|" + albumId + "time|" + (int) (System.currentTimeMillis() - resumeTime));
    }

    @Override
    public void addListener() {
        viewHandle.singerGroupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which changData replaces whenever a
                // request finishes.
                SingerGroup singerGroup = singerGroupAdapter.getGroups().get(position);
                showSingerFragment(singerGroup.getId(), singerGroup.getName());
            }
        });

        viewHandle.noContextLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying is allowed only while the app reports a connection, so a tap while
                // offline leaves the no-network layer showing.
                if (getApp().isNetworkConnected(true)) {
                    getData();
                }
            }
        });
        viewHandle.noNetworkLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getApp().isNetworkConnected(true)) {
                    getData();
                }
            }
        });
    }

    @Override
    public void setupView() {
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
        swipeBackLayout.setActivity(getActivity(), this);
        viewHandle = new ViewHandle();
        viewHandle.noNetworkLa = mRootView.findViewById(R.id.fragment_singer_group_no_network);
        viewHandle.loadingLa = mRootView.findViewById(R.id.fragment_singer_group_loading);
        viewHandle.loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
        viewHandle.noContextLa = mRootView.findViewById(R.id.fragment_singer_group_no_context);
        viewHandle.singerGroupLv = (ListView) mRootView.findViewById(R.id.fragment_singer_group_lv);

        // getData only starts the request and returns a new empty list, so the adapter starts
        // empty; the real groups arrive later through handler.
        ArrayList<SingerGroup> groups = getData();
        singerGroupAdapter = new SingerGroupAdapter(getApp(), getActivity(),mContext, groups, viewHandle.singerGroupLv);
        viewHandle.singerGroupLv.setAdapter(singerGroupAdapter);
        //如果是歌曲、歌单选取添加就没有搜索按键了
        if (!TextUtils.isEmpty(netFragment.playlistId)) {
            mRootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
        }
    }

    private ArrayList<SingerGroup> getData() {
        // A second call while a request is pending does nothing; isLoading is cleared in
        // handleMessage once the UI has been updated.
        if (!isLoading) {
            isLoading = true;
            startLoading();
            // Start time of this request, read by delayTask to keep the loading animation visible
            // for a minimum time.
            st = System.currentTimeMillis();
            getSingerGroups();
        }
        return new ArrayList<>();
    }

    private void startLoading() {
        // Hides every other layer so that only the spinner shows while a request runs.
        viewHandle.loadingLa.setVisibility(View.VISIBLE);
        viewHandle.loadingImage.startLoading();
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.singerGroupLv.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
    }

    private void stopLoading() {
        // Does not pick the next layer; callers follow it with changeViewVisibility.
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.loadingImage.stopLoading();
    }

    private void noNetWork() {
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.singerGroupLv.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.VISIBLE);
    }

    private void showContext() {
        viewHandle.noContextLa.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);
        viewHandle.singerGroupLv.setVisibility(View.VISIBLE);
    }

    private void noContext() {
        viewHandle.noContextLa.setVisibility(View.VISIBLE);
        viewHandle.singerGroupLv.setVisibility(View.GONE);
        viewHandle.loadingLa.setVisibility(View.GONE);
        viewHandle.noNetworkLa.setVisibility(View.GONE);

    }

    private long st;
    private boolean isLoading;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // singerGroups is shared with the HTTP callbacks; if it is null, the adapter keeps
            // whatever data it already had.
            if (singerGroups != null) {
                singerGroupAdapter.changData(singerGroups);
            } else {
                DebugLog.systemOutPring("result==null");
            }
            stopLoading();
            // Runs after changData, so the layer choice reflects the newly loaded groups.
            changeViewVisibility();
            isLoading = false;
        }
    };
    private ArrayList<SingerGroup> singerGroups;

    private void delayTask(int delayTime) {
        // With st at 1000 and this call at 1120, a delay of 300 gives a sleepTime of 180, so the
        // message waits 180 ms; at 1400 the sleepTime is -100, so the message is sent at once.
        long sleepTime = delayTime - (System.currentTimeMillis() - st);
        if (sleepTime > 0) {
            Message message = new Message();
            handler.sendMessageDelayed(message, sleepTime);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Loads groups through getApp().getSingerGroups on a background thread, passing params[0]
     * through, and applies the same UI update as handler in onPostExecute.
     */
    class GroupAsyncTask extends AsyncTask<Boolean, ImageView, ArrayList<SingerGroup>> {

        /**
         * Set when the task is constructed and hides the fragment's st inside this class.
         */
        long st = System.currentTimeMillis();

        /**
         * Blocks the background thread instead of posting a message, so doInBackground returns no
         * sooner than 500 ms after construction.
         */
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

        @Override
        protected ArrayList<SingerGroup> doInBackground(Boolean... params) {
            ArrayList<SingerGroup> singerGroups;
            try {
                singerGroups = getApp().getSingerGroups(params[0]);
                delayTask(500);
            } catch (AppException e) {
                e.printStackTrace();
                // A null result makes onPostExecute leave the adapter unchanged and decide the
                // layer from its previous contents.
                singerGroups = null;
            }
            return singerGroups;
        }

        @Override
        protected void onPostExecute(ArrayList<SingerGroup> result) {
            super.onPostExecute(result);
            if (result != null) {
                singerGroupAdapter.changData(result);
            } else {
                DebugLog.systemOutPring("result==null");
            }
            stopLoading();
            changeViewVisibility();
            isLoading = false;
        }
    }


    private void changeViewVisibility() {
        // Priority order: any groups show the list; otherwise a live connection shows the empty
        // layer; otherwise the no-network layer shows.
        if (singerGroupAdapter != null && singerGroupAdapter.getGroups().size() > 0) {
            showContext();
        } else if (getApp().isNetworkConnected(false)) {
            noContext();
        } else {
            noNetWork();
        }
    }

    private void getSingerGroups() {
        RequestParams params = new RequestParams("http://www.musicapp.example:/awake/inter/getSingerTypesOnInter");
        params.addParameter("appid", getApp().getAppId());
        // Logs the full request URI and query for debugging.
        DebugLog.systemOutPring("获取歌手分组========》" + params.getUri() + params.getQueryStringParams().toString());
        // The callbacks below only assign singerGroups; the UI update happens in onFinished, which
        // runs after success, error or cancel.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // On cancel, falls back to the copy a previous success saved under this key; it
                // uses an empty list if none exists, which leads to the empty or no-network layer.
                singerGroups = (ArrayList<SingerGroup>) getApp().readObject("getSingerGroups");
                if (singerGroups == null) {
                    singerGroups = new ArrayList<>();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Same fallback as on cancel, so a failed request can still show the last groups
                // that loaded successfully.
                singerGroups = (ArrayList<SingerGroup>) getApp().readObject("getSingerGroups");
                if (singerGroups == null) {
                    singerGroups = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                // 300 ms is the minimum time, counted from st, that the loading layer stays
                // visible.
                delayTask(300);
            }

            @Override
            public void onSuccess(String s) {
                SingerGroupRes singerGroupRes = new SingerGroupRes();
                // parse may yield a null list; the cache is then left untouched and handler keeps
                // the adapter's old data.
                singerGroups = singerGroupRes.parse(s).getSingerGroups();
                if(singerGroups!=null){
                    getApp().saveObject(singerGroups, "getSingerGroups");
                }
            }
        });

    }

    private void showSingerFragment(String typeId, String dicValue) {
        // Reports the jump, using the category name as the label.
        getApp().clickJump(PAGE_NAME, "歌手分组详情", dicValue, "跳转到歌手分组详情");
        SubSingerFragment subSingerFragment = new SubSingerFragment();
        Bundle bundle = new Bundle();
        // SubSingerFragment receives the category id and title through its arguments bundle.
        bundle.putString("typeId", typeId);
        bundle.putString("title", dicValue);
        subSingerFragment.setArguments(bundle);
        // Passes on the song-list picker, search fragment and this fragment, so the next page
        // keeps the same add-to-song-list context.
        subSingerFragment.setAddMusicToSonglist(addMusicToSonglist);
        subSingerFragment.setNetFragment(netFragment);
        subSingerFragment.setSingerGroupFragment(SingerGroupFragment.this);
        getApp().showFragment(getActivity(), subSingerFragment, R.id.internet_main_framelayout);
    }


    /**
     * Groups the four layers that the show and hide methods toggle, plus the list itself.
     */
    private class ViewHandle {
        private View noNetworkLa, loadingLa, noContextLa;
        private LoadingImage loadingImage;
        private ListView singerGroupLv;
    }

    @Override
    public int selecteType() {
        return 0;
    }

    @Override
    public void setButtonColor() {

    }

    @Override
    public void initTitle() {
        // Runs from onResume, so the title bar applies the current second skin color each time the
        // page becomes visible.
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        SkinUtil.initTitle(this,mRootView,getResources().getString(R.string.singer),getApp().getSkinColor()[1]);
    }
}
