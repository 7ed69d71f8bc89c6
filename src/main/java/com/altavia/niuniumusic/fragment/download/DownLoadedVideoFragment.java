/*
 * Lists the videos recorded as downloaded in the database, fetched on a background AsyncTask
 * behind a spinner, then shows either the list or an empty-state layout. update() is the one
 * reload path: setupView calls it once and an EventBus Message with what 2004 calls it again,
 * while isLoading and pendingUpdate keep one load running and fold extra requests into a single
 * rerun. The adapter alone holds the rows. A row tap opens SpecialDetailsFragment for a video of
 * type 0 and VideoDetailsFragment for any other type, both in R.id.internet_main_framelayout.
 */
package com.altavia.niuniumusic.fragment.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.DownLoadVideoEndAdapter;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.VideoDetailsFragment;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.LoadingImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownLoadedVideoFragment extends Fragment {
    private View mRootView;

    private Context mContext;
    private MusicApplication app;

    private ListView lvEndMusics;// 已下载视频列表

    private DownLoadVideoEndAdapter downLoadVideoEndAdapter;// 已下载视频适配器
    private View noContextLa;// 无内容时的布局
    private View getMusicView;
    private View loadingLa;
    private View batchPlay;
    private View batchClear;

    private LoadingImage loadingImage;
    private boolean isLoading;
    /**
     * One boolean, so several update() calls during a load lead to a single extra load.
     */
    private boolean pendingUpdate;

    @Override
    public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        super.onCreateView(localLayoutInflater, paramViewGroup, paramBundle);
        this.mRootView = localLayoutInflater.inflate(R.layout.fragment_downloaded_layout, paramViewGroup, false);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();

        // setupView needs mRootView and mContext from above, and it also starts the first load.
        setupView();
        addListener();
        // Sticky registration also delivers the last sticky Message already posted, so a 2004 code
        // can request a reload straight away; it then waits behind the load setupView began.
        EventBus.getDefault().registerSticky(this);
        return this.mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        setButtonColor();
        // Redraws current rows without re-reading the database.
        downLoadVideoEndAdapter.notifyDataSetChanged();
    }

    public void setupView() {
        lvEndMusics = (ListView) mRootView.findViewById(R.id.fragment_downloaded_list);
        noContextLa = mRootView.findViewById(R.id.fragment_downloaded_Null_tv);
        getMusicView = mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll);
        // The empty-state add button is hidden here and nothing in this class shows it again.
        getMusicView.setVisibility(View.GONE);
        loadingLa = mRootView.findViewById(R.id.fragment_downloaded_loading);
        batchPlay = mRootView.findViewById(R.id.fragment_downloaded_paly_layout);
        batchClear = mRootView.findViewById(R.id.fragment_downloaded_batch_add);
        loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
        ((TextView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_describe_text)).setText("下载完成视频,去推荐页看看~");
        ((TextView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_text)).setText("去看看");

        // The adapter starts with an empty list and no field here keeps the rows, so they are read
        // back through getVideos() each time.
        downLoadVideoEndAdapter = new DownLoadVideoEndAdapter(getActivity(), mContext, new ArrayList<Video>(), lvEndMusics, "downloadfragment");

        lvEndMusics.setAdapter(downLoadVideoEndAdapter);
        // With the empty starting list this shows the empty layout; update() then replaces it with
        // the loading layout.
        changeViewVisibility();
        update();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * 更新界面
     */
    public void update() {
        // Requests that arrive while a load is running are remembered and run once it ends. The
        // flag is cleared only in onPostExecute.
        if (!isLoading) {
            isLoading = true;
            startLoading();
            new GetListDateThread().execute(0);
        } else {
            pendingUpdate = true;
        }
    }

    /**
     * 改变控件的隐藏和显示
     */
    public void changeViewVisibility() {
        if (downLoadVideoEndAdapter.getVideos().size() > 0) {
            lvEndMusics.setVisibility(View.VISIBLE);
            noContextLa.setVisibility(View.GONE);
        } else {
            lvEndMusics.setVisibility(View.GONE);
            noContextLa.setVisibility(View.VISIBLE);
        }
    }

    public void addListener() {
        lvEndMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips positions past the end of the adapter's list.
                if (downLoadVideoEndAdapter.getVideos().size() > position) {
                    Video video = downLoadVideoEndAdapter.getItem(position);
                    // Type 0 is opened as a Special built field by field: the platform id becomes
                    // the special id, and name, artist id, artist, path, description and add time
                    // are copied across.
                    if( video.getVideoType() == 0){
                        Special special = new Special();
                        special.setSpecialId(video.getPlatformId());
                        special.setSpecialTitle(video.getVideoName());
                        special.setSingerId(video.getVideoArtistId());
                        special.setSingerName(video.getVideoArtist());
                        special.setSpecialVideoUrl(video.getVideoPath());
                        special.setContext(video.getVideoDescraption());
                        special.setAddTime(video.getAddTime());
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("special", special);
                        SpecialDetailsFragment specialDetailsFragment = new SpecialDetailsFragment();
                        specialDetailsFragment.setArguments(bundle2);
                        app.showFragment(getActivity(), specialDetailsFragment, R.id.internet_main_framelayout);
                    }else {
                        // Any non-zero type passes the Video object itself to
                        // VideoDetailsFragment.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", video);
                        VideoDetailsFragment paperFragment = new VideoDetailsFragment();
                        paperFragment.setArguments(bundle);
                        app.showFragment(getActivity(), paperFragment, R.id.internet_main_framelayout);
                    }
                }

            }
        });
        getMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a Message with what 2011 on the default EventBus; whichever subscriber
                // handles that code acts on it.
                Message message = new Message();
                message.what = 2011;
                EventBus.getDefault().post(message);
            }
        });
        batchPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        batchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the adapter holds no videos; otherwise the adapter's list and
                // the true flag go to startBatchVideo.
                if (downLoadVideoEndAdapter.getVideos().size() > 0) {
                    app.startBatchVideo(mContext, downLoadVideoEndAdapter.getVideos(), true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据皮肤的改变，改变界面按钮的样式
     */
    @SuppressLint("NewApi")
    public void setButtonColor() {
        // Colours at index 1 and 0 go to SelectorUtil.newSelector in that order, so the button
        // follows the current skin on each resume; the annotation silences the API-level lint
        // check for setBackground.
        int[] clolrs = app.getSkinColor();
        mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll).setBackground(SelectorUtil.newSelector(clolrs[1], clolrs[0], 0, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, pairing them per created view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides both list and empty layout; changeViewVisibility after the load brings one back.
     */
    private void startLoading() {
        loadingLa.setVisibility(View.VISIBLE);
        loadingImage.startLoading();
        noContextLa.setVisibility(View.GONE);
        lvEndMusics.setVisibility(View.GONE);
    }

    private void stopLoading() {
        loadingLa.setVisibility(View.GONE);
        loadingImage.stopLoading();
    }

    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
            // Only code 2004 reloads; other codes are ignored.
            case 2004:
                update();
                break;

            }
        }
    }

    /**
     * 获取已下载视频列表
     */
    class GetListDateThread extends AsyncTask<Integer, String, ArrayList<Video>> {
        /**
         * Captured when update() builds the task on the main thread, right before execute.
         */
        long st = System.currentTimeMillis();

        /**
         * 延时操作，保证加载动画至少显示500毫秒
         */
        private void delayTask() {
            // Example: a 150 ms query leaves l at 350, so the thread sleeps 350 ms; an 800 ms
            // query gives -300 and no sleep.
            long l = 500 - (System.currentTimeMillis() - st);
            if (l > 0) {
                try {
                    Thread.sleep(l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected ArrayList<Video> doInBackground(Integer... params) {
            // Runs off the main thread and only reads the database; the adapter is updated later
            // in onPostExecute.
            DatabaseManage databaseManage = DatabaseManage.getInstance(mContext);
            ArrayList<Video> musicsEnd = databaseManage.getVideoDownloadedInfo();
            delayTask();
            return musicsEnd;
        }

        @Override
        protected void onPostExecute(ArrayList<Video> result) {
            // A null result leaves the adapter's current rows in place, but the spinner still
            // stops and the flags are still reset.
            if (result != null) {
                downLoadVideoEndAdapter.changeDate(result, true);
            }
            stopLoading();
            changeViewVisibility();
            // Cleared before the pending rerun so that update() starts a new load instead of only
            // setting pendingUpdate again; two 2004 messages during one load give exactly one more
            // load.
            isLoading = false;
            if (pendingUpdate) {
                pendingUpdate = false;
                update();
            }
        }
    }

}
