package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.MyMusicStoryAdapter;
import com.altavia.niuniumusic.bean.Share;
import com.altavia.niuniumusic.bean.ShareRes;
import com.altavia.niuniumusic.database.MusicStoryDataBase;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.LoadingImage;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.util.ArrayList;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists the user's music stories. On page 1, entries read from MusicStoryDataBase come before the
 * server results. Further pages of 20 rows load as the list is pulled. The last successful server
 * page is cached per login id and shown again if a page 1 request fails or is cancelled. A later
 * page that fails or is cancelled is asked again on the next pull.
 */
public class MyMusicStoryActivity extends SwipeBackActivity {

    ListView listview;
    ArrayList<Share> shares;
    ArrayList<Share> localShares;
    MyMusicStoryAdapter musicStoryAdapter;

    // 是否已经加载到最后一页
    boolean isEnd;

    View loadingLa;
    View noContextLa;
    View noNetworkLa;

    ImageView custom_loading_image;
    TextView custom_loading_text;
    LoadingImage loadingImage;

    Context context;

    private int currentPage = 1;

    private MusicStoryDataBase musicStoryDataBase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_story);
        initView();
        initData();
        addListener();
        // Registered here and unregistered in onDestroy. Message events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so that share flows started from this screen can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void startLoading() {//开始加载，默认
        loadingLa.setVisibility(View.VISIBLE);
        loadingImage.startLoading();
        noContextLa.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        noNetworkLa.setVisibility(View.GONE);
    }

    private void stopLoading() {
        loadingLa.setVisibility(View.GONE);
        loadingImage.stopLoading();
    }

    private void noNetWork() { // 无网络、加载失败
        noContextLa.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        loadingLa.setVisibility(View.GONE);
        noNetworkLa.setVisibility(View.VISIBLE);
    }

    private void showContext() { // 显示内容
        noContextLa.setVisibility(View.GONE);
        loadingLa.setVisibility(View.GONE);
        noNetworkLa.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    private void noContext() { // 有网络，但没有内容
        noContextLa.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        loadingLa.setVisibility(View.GONE);
        noNetworkLa.setVisibility(View.GONE);
    }

    private void initView() {
        context = this;
        musicStoryDataBase = new MusicStoryDataBase(context);
        listview = (ListView) findViewById(R.id.story_list);

        loadingLa = findViewById(R.id.internet_chart_paper_loading);
        noNetworkLa = findViewById(R.id.internet_chart_paper_no_network);
        noContextLa = findViewById(R.id.internet_chart_paper_no_context);

        loadingImage = (LoadingImage) findViewById(R.id.custom_loading_image);

    }

    private void initData() {

        shares = new ArrayList<Share>();
        localShares = new ArrayList<Share>();

        musicStoryAdapter = new MyMusicStoryAdapter(shares, this, this, listview);
        localShares = musicStoryDataBase.getAll();
        listview.setAdapter(musicStoryAdapter);

        loadData();
    }

    private void loadData() {
        startLoading();
        getAllMusicStory();
    }

    /**
     * This is true while a pull-triggered page request is pending, and onFinished clears it, so a
     * pull starts at most one request at a time.
     */
    private boolean getlock;

    // 收到消息后重新加载全部数据，数据多的时候开销较大
    public void onEventMainThread(Message message) {
        if (message instanceof Message) {
            switch (message.what) {
                // For 2020 the reload happens at once. For 2018, if a request is in flight, the
                // reload is posted to run 2000 ms later.
                case 2020:
                    updateCurrentData();
                    break;
                case 2018:
                    if (isLoad) {
                        listview.postDelayed(reload, 2000);
                    } else {
                        updateCurrentData();
                    }
                    break;

            }
        }
    }

    private boolean isLoad = false;

    // The delayed reload of message 2018; onDestroy removes it if it has not run yet.
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            updateCurrentData();
        }
    };

    private void updateCurrentData() {
        // A reload starts again from page 1, with the end flag cleared, and re-reads the database,
        // so onFinished puts the fresh local entries back in front.
        currentPage = 1;
        isEnd = false;
        musicStoryAdapter.clearData();
        if (musicStoryDataBase == null) {
            musicStoryDataBase = new MusicStoryDataBase(this);
        }
        if (localShares == null) {
            localShares = new ArrayList<Share>();
        }
        if (shares == null) {
            shares = new ArrayList<Share>();
        }
        shares.removeAll(shares);
        localShares.removeAll(localShares);
        localShares = musicStoryDataBase.getAll();
        getAllMusicStory();
    }

    private void addListener() {

        noContextLa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadData();
            }
        });

        noNetworkLa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        musicStoryAdapter.setOnPullDownListener(new OnPullDownListener() {

            @Override
            public void onPullDonw(int listSize) {
                if (!isEnd) {
                    if (!getlock) {
                        getlock = true;
                        currentPage++;
                        getAllMusicStory();
                    } else {
                        DebugLog.systemOutPring("有请求还没回来呢");
                    }
                } else {
                    DebugLog.systemOutPring("已经到了最后一页了");
                }
            }
        });
    }

    @Override
    public void setButtonColor() {

    }

    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        SkinUtil.initTitle(this, "我的音乐故事", getApp().getSkinColor()[1], false);
    }

    private void getAllMusicStory() {
        isLoad = true;
        // The cache key includes the login id, so each user reads only their own cached page. Each
        // successful page overwrites the previous one under this key.
        final String key = "getAllMusicStory_" + getApp().getUser_2().getLoginId();

        RequestParams params = new RequestParams("http://music.example:/awake/inter/getAllShareStoryByUser");
        params.addParameter("loginid", getApp().getUser_2().getLoginId());
        params.addParameter("appid", getApp().getAppId());
        params.addParameter("page", currentPage);
        // The row count of 20 matches the end test in onSuccess. For example, page 3 returning 7
        // rows sets isEnd.
        params.addParameter("row", 20);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                stopLoading();
                // On page 1, if the cache is empty, the empty layout is shown. In onError the
                // no-network layout is shown instead. A later page adds nothing.
                shares = (ArrayList<Share>) getApp().readObject(key);
                if (currentPage > 1) {
                    shares = new ArrayList<Share>();
                } else if (shares == null || shares.size() <= 0) {

                    shares = new ArrayList<Share>();
                    noContext();
                } else {
                    showContext();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                stopLoading();
                shares = (ArrayList<Share>) getApp().readObject(key);
                if (currentPage > 1) {
                    shares = new ArrayList<Share>();
                } else if (shares == null || shares.size() <= 0) {

                    shares = new ArrayList<Share>();
                    noNetWork();
                } else {
                    showContext();
                }

                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    CustomToast.showToast(context, "网络错误(" + responseCode + ")", 3000);
                } else {

                    if (ex instanceof ConnectException) { // 不能连接到服务器
                        ConnectException conn = (ConnectException) ex;
                        int responseCode = conn.hashCode();

                        CustomToast.showToast(context, "无法连接到服务器(" + responseCode + ")",  3000);
                    } else {
                        DebugLog.systemOutPring("未知错误：" + ex.getMessage());
                    }
                }

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel. That makes it the one place
                // where the lock is released and the adapter gets the rows that were loaded.
                if (currentPage == 1) {
                    // Local entries are inserted ahead of the server entries on page 1 only.
                    shares.addAll(0, localShares);
                }
                if (shares != null && shares.size() > 0) {
                    showContext();
                }
                isLoad = false;
                getlock = false;
                if (currentPage > 1 && shares.isEmpty() && !isEnd) {
                    // A later page that failed or was cancelled is asked again on the next pull.
                    // The list is not refreshed: that lays it out and, at its end, pulls again.
                    currentPage--;
                } else {
                    musicStoryAdapter.setData(shares);
                }
            }

            @Override
            public void onSuccess(String result) {
                ShareRes shareRes = new ShareRes();
                shareRes = shareRes.parse(result);
                stopLoading();
                if (shareRes != null && shareRes.getShares().size() > 0) {
                    // Page 1 never sets isEnd, even when it has fewer than 20 rows.
                    if (currentPage > 1 && shareRes.getShares().size() < 20) {
                        isEnd = true;
                    }
                    shares = shareRes.getShares();
                    getApp().saveObject(shareRes.getShares(), key);

                } else {
                    // A later page that comes back empty ends the list and leaves the current list
                    // and layouts unchanged. The old list may be the adapter's own, so a new one
                    // is used.
                    shares = new ArrayList<Share>();
                    if (currentPage == 1) {// 如果是第一页，并且没数据，放缺省页
                        noContext();
                    } else {
                        isEnd = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        listview.removeCallbacks(reload);
    }

}
