/*
 * Lists the songs recorded as downloaded in the database, loading them on a background AsyncTask
 * behind a spinner and then showing either the list or an empty-state layout. update() is the
 * single path into a reload: setupView calls it once, and an EventBus Message with what 1002 calls
 * it again, while isLoading and pendingUpdate keep one load running and fold extra requests into
 * one rerun. The adapter owns the rows, and musicsEnd is re-read from it before use. A row tap
 * adds that song to a playlist when downlodaPaperFragment carries a playlist id, and otherwise
 * plays the list from that row.
 */
package com.altavia.niuniumusic.fragment.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.adapter.DownLoadMusicEndAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.fragment.local.DownlodaPaperFragment;
import com.altavia.niuniumusic.receiver.AdapterInnerReceiver;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.LoadingImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownLoadedFragment extends Fragment {
    private View mRootView;

    private Context mContext;
    private MusicApplication app;

    private AddMusicToSonglist addMusicToSonglist;
    private DownlodaPaperFragment downlodaPaperFragment;
    private DatabaseManage musicManage;
    private DownloadManager downloadManager;

    private ListView lvEndMusics;// 已下载歌曲列表

    private DownLoadMusicEndAdapter adapterEnd;// 已下载歌曲适配器

    private AdapterInnerReceiver innerReceiver;

    /**
     * Points at whatever list the adapter holds: changeViewVisibility, the row click handler and
     * onPostExecute reassign it, and the batch buttons read it through getMusicsEnd.
     */
    private ArrayList<Music> musicsEnd;
    private View noContextLa;// 无内容时的布局
    private View getMusicView;
    private View loadingLa;
    private View batchPlay;
    private View batchClear;

    private LoadingImage loadingImage;
    private boolean isLoading;
    /**
     * Only a boolean, so any number of update() calls during one load collapse into a single
     * reload after it.
     */
    private boolean pendingUpdate;

    @Override
    public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        super.onCreateView(localLayoutInflater, paramViewGroup, paramBundle);
        this.mRootView = localLayoutInflater.inflate(R.layout.fragment_downloaded_layout, paramViewGroup, false);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        musicManage = DatabaseManage.getInstance(mContext);
        downloadManager = DownloadManager.getDownloadManager(mContext);

        // setupView needs mRootView and mContext assigned above and creates adapterEnd, which the
        // receiver built below wraps, so these steps must keep this order.
        setupView();
        addListener();
        innerReceiver = new AdapterInnerReceiver(adapterEnd);
        innerReceiver.registerReceiver(mContext);
        // Sticky registration also hands this fragment the last sticky Message already posted, so
        // onEventMainThread may run at once and request a reload that waits behind the one
        // setupView started.
        EventBus.getDefault().registerSticky(this);
        return this.mRootView;

    }

    private ArrayList<Music> getMusicsEnd() {
        return this.musicsEnd;
    }

    @Override
    public void onResume() {
        super.onResume();
        setButtonColor();
        // Redraws existing rows only; the database is re-read only through update().
        adapterEnd.notifyDataSetChanged();
    }

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    public DownlodaPaperFragment getDownlodaPaperFragment() {
        return downlodaPaperFragment;
    }

    /**
     * onItemClick reads playlistId and playlistName from this fragment without a null check, so it
     * has to be set before the list can be tapped.
     */
    public void setDownlodaPaperFragment(DownlodaPaperFragment downlodaPaperFragment) {
        this.downlodaPaperFragment = downlodaPaperFragment;
    }

    public void setupView() {
        // Starts empty and is handed to the adapter, so the first changeViewVisibility sees size 0
        // and shows the empty-state layout.
        musicsEnd = new ArrayList<Music>();
        lvEndMusics = (ListView) mRootView.findViewById(R.id.fragment_downloaded_list);
        noContextLa = mRootView.findViewById(R.id.fragment_downloaded_Null_tv);
        getMusicView = mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll);
        loadingLa = mRootView.findViewById(R.id.fragment_downloaded_loading);
        batchPlay = mRootView.findViewById(R.id.fragment_downloaded_paly_layout);
        batchClear = mRootView.findViewById(R.id.fragment_downloaded_batch_add);
        loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
        // The add button of the empty-state layout is hidden here, and no code in this class makes
        // it visible again.
        getMusicView.setVisibility(View.GONE);
        ((TextView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_describe_text)).setText("下载完成音乐,去推荐页看看~");
        ((TextView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_text)).setText("去看看");

        adapterEnd = new DownLoadMusicEndAdapter(getActivity(), mContext, musicsEnd, lvEndMusics, "downloadfragment");

        lvEndMusics.setAdapter(adapterEnd);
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
        // Re-read from the adapter because changeDate may leave it holding a different list than
        // the one musicsEnd last pointed to.
        musicsEnd = adapterEnd.getMusics();
        if (musicsEnd.size() > 0) {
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
                musicsEnd = adapterEnd.getMusics();
                // A non-empty playlistId means the tap picks a song for that playlist; an empty or
                // null id falls through to plain playback.
                if (!TextUtils.isEmpty(downlodaPaperFragment.playlistId)) {
                    ArrayList<Music> addmusics = new ArrayList<Music>();
                    addmusics.add(musicsEnd.get(position));
                    if (musicsEnd.get(position) != null) {
                        // A false return leads to the already-exists toast; on success the host
                        // screens are closed, addMusicToSonglist only when one was set.
                        if (MusicUtil.addMusic2Musiclist(mContext, addmusics, downlodaPaperFragment.playlistId)) {
                            CustomToast.showToast(mContext, "已添加到 " + downlodaPaperFragment.playlistName, 3000);
                            if (addMusicToSonglist != null) {
                                addMusicToSonglist.finish(getActivity());
                            }
                            downlodaPaperFragment.finish(getActivity());
                        } else {
                            CustomToast.showToast(mContext, "已存在" + downlodaPaperFragment.playlistName, 3000);
                        }
                    } else {
                        CustomToast.showToast(getActivity(), "歌曲无法添加", 3000);
                    }
                } else {
                    // Skips positions past the end of the list; otherwise the whole list is passed
                    // together with the tapped index.
                    if (musicsEnd.size() > position) {
                        app.playMusic("downloadfragment", musicsEnd, position, null, null);
                    }
                }
            }
        });
        getMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a Message with what 2011 on the default EventBus; the subscriber that
                // handles that code decides what happens.
                Message message = new Message();
                message.what = 2011;
                EventBus.getDefault().post(message);
            }
        });
        batchPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.playMusic("downloadfragment", getMusicsEnd(), 0, null, null);
            }
        });

        batchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty list; otherwise the list and the true flag go to
                // startBatch unchanged.
                if (getMusicsEnd().size() > 0) {
                    app.startBatch(mContext, getMusicsEnd(), true);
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
    public void setButtonColor() {
        // The skin colours at index 1 and 0 are passed to SelectorUtil.newSelector in that order,
        // so the button background follows the current skin each time the fragment resumes.
        int[] clolrs = app.getSkinColor();
        mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll).setBackground(SelectorUtil.newSelector(clolrs[1], clolrs[0], 0, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what onCreateView registered; doing it here rather than in onDestroy keeps one
        // registration per created view, since the view can be rebuilt while the fragment lives.
        innerReceiver.unregisterReceiver(mContext);
        adapterEnd.clearCache();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides both the list and the empty layout; changeViewVisibility after the load decides which
     * of them comes back.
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
        // Only what 1002 triggers a reload; any other Message code is ignored.
        if (event instanceof Message) {
            switch (event.what) {
            case 1002:
                update();
                break;

            }
        }
    }

    /**
     * 获取已下载歌曲列表
     */
    class GetListDateThread extends AsyncTask<Integer, String, ArrayList<Music>> {
        /**
         * Set when update() builds the task on the main thread just before execute, so the timing
         * covers the whole background query.
         */
        long st = System.currentTimeMillis();

        /**
         * 延时操作，保证加载动画至少显示500毫秒
         */
        private void delayTask() {
            // Example: if the query took 120 ms, l is 380 and the thread sleeps 380 ms; if it took
            // 700 ms, l is -200 and no sleep happens.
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
        protected ArrayList<Music> doInBackground(Integer... params) {
            // Local names shadow the fields, so the background thread reads the database without
            // touching the fragment's musicsEnd; the list reaches the field only in onPostExecute
            // on the main thread.
            DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
            ArrayList<Music> musicsEnd = musicManage.getDonloadedMusic();
            delayTask();
            return musicsEnd;
        }

        @Override
        protected void onPostExecute(ArrayList<Music> result) {
            // Runs on the main thread: the adapter gets the new list first so that
            // changeViewVisibility, which reads the adapter, picks list or empty layout from the
            // fresh data.
            musicsEnd = result;
            if (adapterEnd != null) {
                adapterEnd.changeDate(musicsEnd, true);
            }
            stopLoading();
            changeViewVisibility();
            // isLoading must be cleared before the pending rerun, otherwise update() would only
            // set pendingUpdate again and no further load would start. Example: two 1002 messages
            // during one load set pendingUpdate once, so exactly one more load runs.
            isLoading = false;
            if (pendingUpdate) {
                pendingUpdate = false;
                update();
            }
        }
    }

}
