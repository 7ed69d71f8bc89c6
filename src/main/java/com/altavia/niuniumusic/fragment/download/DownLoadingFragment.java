/*
 * Shows the music downloads that are still in progress and lets the user pause, resume or remove
 * all of them in one step. The list is read from DatabaseManage in three ways: once on a
 * background AsyncTask when the view is built, again on every resume, and again whenever an
 * EventBus message with what 2002 arrives. Message 2001 carries progress for a single url straight
 * to the adapter. The batch button's icon and label follow DownloadManager's counts of running and
 * queued handlers. The fragment handles events only between onResume and onPause, because that is
 * when it is registered.
 */
package com.altavia.niuniumusic.fragment.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.DownloadingMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载音乐界面
 */
public class DownLoadingFragment extends Fragment {
    private View mRootView;
    private View getMusicView;
    private MusicApplication app;
    private Context mContext;
    private ListView lvLoadingMusics;
    private DownloadingMusicAdapter downloadAdapter;
    PopupWindow popupWindow1;
    private View noContextLa;
    private DownloadManager downloadManager;
    /**
     * Latest rows from queryDownloadInfo. Both changeDate and GetListDateThread replace this list,
     * and its size decides whether the list or the empty placeholder is shown.
     */
    private List<Music> downloadInfos;
    private DatabaseManage musicManage;
    /**
     * startPaust is the batch start/pause control and clearTask is remove-all. Their icon and text
     * are set by changeDownloadState and by the confirm callbacks.
     */
    private View startPaust,clearTask;
    private ImageView startPaustIV;
    private TextView startPaustTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_downloading_layout, container, false);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        musicManage = DatabaseManage.getInstance(mContext);
        downloadManager = DownloadManager.getDownloadManager(mContext);

        // setupView must run before addListener, since addListener sets listeners on the views
        // that setupView looks up.
        setupView();
        addListener();
        return mRootView;
    }

    /**
     * Re-reads the download rows synchronously on the calling thread, hands them to the adapter,
     * then switches between list and placeholder. It does nothing before setupView has created the
     * adapter.
     */
    public void changeDate() {
        if (downloadAdapter != null) {
            downloadInfos = musicManage.queryDownloadInfo();
            downloadAdapter.changeDate(downloadInfos);
            // An empty result hides the list and shows noContextLa. One or more rows does the
            // reverse.
            if (downloadInfos.size() > 0) {
                showContext();
            } else
                noContext();
        }
    }

    private void noContext() {
        noContextLa.setVisibility(View.VISIBLE);
        lvLoadingMusics.setVisibility(View.GONE);
    }

    private void showContext() {
        noContextLa.setVisibility(View.GONE);
        lvLoadingMusics.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is refreshed before registering, so the list is current even though progress
        // messages sent while paused were not received.
        changeDate();
        // With sticky registration, the most recent sticky Message on the bus, if any, is also
        // delivered at once.
        EventBus.getDefault().registerSticky(this);
        setButtonColor();
        changeDownloadState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerSticky in onResume. It stops the bus from calling into this fragment
        // while it is not resumed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted Message. For 2001, the data bundle
     * supplies url, totalSize and currentSize, and 0 is passed as the second argument. For 2002,
     * both the rows and the batch button are rebuilt. Any other what value, including 2011 posted
     * by this fragment, is ignored.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            Message msg = event;
            switch (msg.what) {
                case 2001: // 正在下载进度
                    downloadAdapter
                            .updateDownloadProgress(msg.getData().getString("url"), 0,
                                    msg.getData().getLong("totalSize"),
                                    msg.getData().getLong("currentSize"));
                    break;
                case 2002://需要改变
                    changeDate();
                    changeDownloadState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The new adapter starts empty, so changeViewVisibility hides the list at first. update then
     * loads rows in the background and calls changeViewVisibility again when it finishes.
     */
    public void setupView() {
        lvLoadingMusics = (ListView) mRootView.findViewById(R.id.fragment_downloading_list);
        noContextLa = mRootView.findViewById(R.id.fragment_downloading_Null_tv);

        getMusicView = mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll);
        getMusicView.setVisibility(View.GONE);
        ((TextView)mRootView.findViewById(R.id.custom_null_value_add_layout_z_describe_text)).setText("没有下载任务,去推荐页看看~");
        ((TextView)mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_text)).setText("去看看");

        startPaust = mRootView.findViewById(R.id.fragment_download_paper_batch_start_paust);
        clearTask = mRootView.findViewById(R.id.fragment_downloading_clear_layout);
        startPaustIV = (ImageView) mRootView.findViewById(R.id.fragment_download_paper_batch_start_paust_iv);
        startPaustTV = (TextView) mRootView.findViewById(R.id.fragment_download_paper_batch_start_paust_tv);
        downloadAdapter = new DownloadingMusicAdapter(mContext, lvLoadingMusics, app);
        lvLoadingMusics.setAdapter(downloadAdapter);
        changeViewVisibility();
        update();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The argument is ignored. List visibility is recomputed from the adapter count alone.
     */
    public void changeLoadingData(ArrayList<Music> musicsLoading) {
        changeViewVisibility();
    }

    /**
     * Each call starts a new GetListDateThread. Its result is applied in onPostExecute, not here.
     */
    public void update() {
        // adapter changeData
        new GetListDateThread().execute(0);
    }

    /**
     * Unlike showContext and noContext, this leaves the empty placeholder untouched.
     */
    public void changeViewVisibility() {
        if (downloadAdapter.getCount() > 0)
            lvLoadingMusics.setVisibility(View.VISIBLE);
        else
            lvLoadingMusics.setVisibility(View.GONE);
    }

    /**
     * Returns 0 before the adapter exists. The batch and clear buttons use this to ignore clicks
     * when nothing is listed.
     */
    public int getDateSize() {
        if (downloadAdapter != null) {
            return downloadAdapter.getCount();
        } else
            return 0;
    }

    /**
     * Shows "pause" if any handler is running or queued, and "start" only when both counts are 0.
     * For example, 0 running and 2 queued gives pause.
     */
    private void changeDownloadState() {
        if (downloadManager.getDownloadinghandlerCount() > 0
                || downloadManager.getQueuehandlerCount() > 0) {
            startPaustIV.setImageResource(R.drawable.batch_pause);
            startPaustTV.setText(R.string.batch_pause);
        } else {
            startPaustIV.setImageResource(R.drawable.batch_start);
            startPaustTV.setText(R.string.batch_start);
        }
    }

    public void addListener() {
        getMusicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                android.os.Message msg = new android.os.Message();
                // 2011 is meant for some other subscriber. This fragment's own handler skips it.
                msg.what = 2011;
                EventBus.getDefault().post(msg);
            }
        });
        startPaust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no rows, the click does nothing and no dialog opens.
                if (getDateSize() > 0) {
                    // Only running handlers choose between pause and start here. Queued ones,
                    // which changeDownloadState also counts, are not considered. So with 0 running
                    // and 3 queued, the dialog offered is start-all.
                    if (downloadManager.getDownloadinghandlerCount() > 0) {
                        /**
                         * 此处弹出对话框确认暂停所有下载任务
                         */
                        new SurePopupWindow(app, mContext,
                                new SurePopupWindow.OnPopupClickListener() {

                                    @Override
                                    public void onNegative() {

                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        /**
                                         * 修改任务开始状态从数据库中
                                         * 点击暂停，数据库中都暂停，不考虑是否下载完全
                                         */
                                        DatabaseManage.getInstance(mContext).updateDownloadState("0");// 0暂停任务
                                        // Rows are marked paused in the database first, then live
                                        // handlers stop, then changeDate re-reads the rows so the
                                        // list reflects the stored state.
                                        downloadManager.pauseAllHandler();
                                        changeDate();
                                        CustomToast.showToast(mContext, "批量暂停了", 3000);
                                        // The button is flipped directly here rather than through
                                        // changeDownloadState.
                                        startPaustIV.setImageResource(R.drawable.batch_start);
                                        startPaustTV.setText(getResources().getString(R.string.batch_start));
                                    }
                                }).creatPopwindow("确认", "您确定暂停所有下载任务?");
                    } else {
                        /**
                         * 此处弹出对话框确认去全开始所有下载任务
                         */
                        new SurePopupWindow(app, mContext, new SurePopupWindow.OnPopupClickListener() {

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onPositiveClick() {
                                /**
                                 * 修改任务开始状态从数据库中
                                 */
                                DatabaseManage.getInstance(mContext).updateDownloadState("1");// 1开始任务
                                // Same order as the pause branch: stored state first, then the
                                // handlers, then the re-read.
                                downloadManager.continueAllHandler();
                                changeDate();
                                CustomToast.showToast(mContext, "批量开始了", 3000);
                                startPaustIV.setImageResource(R.drawable.batch_pause);
                                startPaustTV.setText(getResources().getString(R.string.batch_pause));
                            }
                        }).creatPopwindow("确认", "您确定开始所有下载任务?");
                    }
                }
            }
        });

        clearTask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getDateSize() > 0) {
                    new SurePopupWindow(app, mContext, new SurePopupWindow.OnPopupClickListener() {

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onPositiveClick() {
                            // Handlers are dropped before the rows are deleted. The following
                            // changeDate then finds no rows and shows the placeholder.
                            downloadManager.deleteAllHandler(0);
                            DatabaseManage.getInstance(mContext).deleteDownload();
                            changeDate();
                        }
                    }).creatPopwindow("确认", "您确定要移除所有下载任务?");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recolors the "go look" link from the application's skin colors, using c[1] and c[0], so the
     * array needs at least two entries. Because it runs on every resume, a skin change shows up
     * when the user returns.
     */
    public void setButtonColor() {
        int[] c = app.getSkinColor();
        mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll).setBackgroundDrawable(
				SelectorUtil.newSelector(c[1], c[0], 0, 0));
    }

    /**
     * Reads the download rows off the main thread. st is captured when the task object is created,
     * and delayTask(500) pads the work so it lasts at least 500 ms from that moment.
     */
    class GetListDateThread extends AsyncTask<Integer, String, List<Music>> {

        long st = System.currentTimeMillis();

        /**
         * 延长操作时间
         *
         * @param millis
         */
        private void delayTask(int millis) {
            // Example: if the query took 120 ms, delay is 380 and the thread sleeps that long. If
            // it took 600 ms, delay is -100 and there is no sleep.
            long delay = millis - (System.currentTimeMillis() - st);
            if (delay > 0)
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }

        @Override
        protected List<Music> doInBackground(Integer... params) {
            DatabaseManage dm = DatabaseManage.getInstance(mContext);
            downloadInfos = dm.queryDownloadInfo();
            delayTask(500);
            return downloadInfos;
        }

        /**
         * Runs on the main thread, so the adapter and views can be touched here. It also brings
         * the batch button and list visibility in line with the new rows.
         */
        @Override
        protected void onPostExecute(List<Music> result) {
            downloadInfos = result;
            downloadAdapter.changeDate(downloadInfos);
            changeDownloadState();
            changeViewVisibility();

        }

    }

}
