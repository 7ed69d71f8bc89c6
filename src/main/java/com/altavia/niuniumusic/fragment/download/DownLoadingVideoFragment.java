/*
 * Shows video downloads that are still in progress, using the same pattern as the music list. Rows
 * come from DatabaseManage.getVideoDownloadInfo: once on a background task at view creation, again
 * on each resume, and again on EventBus message 2004. Message 2003 carries per-url progress. Batch
 * pause, resume and clear are handed to DownloadingVideoAdapter, while the batch button's label
 * still follows DownloadManager's running and queued counts. No field keeps the rows; each refresh
 * fetches a fresh list.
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
import com.altavia.niuniumusic.adapter.DownloadingVideoAdapter;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownLoadingVideoFragment extends Fragment {
    private View mRootView;
    private MusicApplication app;
    private Context mContext;
    private ListView lvLoadingVideos;
    private DownloadingVideoAdapter downloadingVideoAdapter;
    PopupWindow popupWindow1;
    private View noContextLa;
    /**
     * Used only for its handler counts, which decide the batch button's label and the
     * pause-or-start choice.
     */
    private DownloadManager downloadManager;

    /**
     * getMusicView is the hidden "go look" link. Its click posts message 2011, which this fragment
     * does not handle itself.
     */
    private View startPaust, clearTask, getMusicView;
    private ImageView startPaustIV;
    private TextView startPaustTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_downloading_video_layout, container, false);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        downloadManager = DownloadManager.getDownloadManager(mContext);

        setupView();
        addListener();
        return mRootView;
    }

    /**
     * Queries the database synchronously each time and passes the list straight to the adapter.
     * Its size picks either the list or the placeholder. Nothing happens before setupView has made
     * the adapter.
     */
    public void changeDate() {
        if (downloadingVideoAdapter != null) {
            ArrayList<Video> videos = DatabaseManage.getInstance(mContext).getVideoDownloadInfo();
            downloadingVideoAdapter.changeDate(videos);
            if (videos.size() > 0) {
                showContext();
            } else
                noContext();
        }
    }


    private void noContext() {
        noContextLa.setVisibility(View.VISIBLE);
        lvLoadingVideos.setVisibility(View.GONE);

    }

    private void showContext() {
        noContextLa.setVisibility(View.GONE);
        lvLoadingVideos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        changeDate();
        // Sticky registration may hand over the last sticky Message immediately. Pairs with the
        // unregister in onPause.
        EventBus.getDefault().registerSticky(this);
        setButtonColor();
        changeDownloadState();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 2003 passes url, totalSize and currentSize from the bundle, with 0 as the second argument.
     * 2004 reloads the rows and resets the batch button. Other codes fall through unhandled.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            Message msg = event;
            switch (msg.what) {
                case 2003: // 正在下载进度
                    downloadingVideoAdapter
                            .updateDownloadProgress(msg.getData().getString("url"), 0,
                                    msg.getData().getLong("totalSize"),
                                    msg.getData().getLong("currentSize"));
                    break;
                case 2004://需要改变
                    changeDate();
                    changeDownloadState();
                    break;
                default:
                    break;
            }
        }
    }

    public void setupView() {
        lvLoadingVideos = (ListView) mRootView.findViewById(R.id.fragment_downloading_list);
        noContextLa = mRootView.findViewById(R.id.fragment_downloading_Null_tv);

        getMusicView = mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll);
        getMusicView.setVisibility(View.GONE);
        ((TextView)mRootView.findViewById(R.id.custom_null_value_add_layout_z_describe_text)).setText("没有下载任务,去推荐页看看~");
        ((TextView)mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_text)).setText("去看看");

        startPaust = mRootView.findViewById(R.id.fragment_download_paper_batch_start_paust);
        clearTask = mRootView.findViewById(R.id.fragment_downloading_clear_layout);
        startPaustIV = (ImageView) mRootView.findViewById(R.id.fragment_download_paper_batch_start_paust_iv);
        startPaustTV = (TextView) mRootView.findViewById(R.id.fragment_download_paper_batch_start_paust_tv);
        // The adapter starts empty, so the changeViewVisibility below hides the list until the
        // background load in update finishes.
        downloadingVideoAdapter = new DownloadingVideoAdapter(mContext, lvLoadingVideos, app);
        lvLoadingVideos.setAdapter(downloadingVideoAdapter);

        changeViewVisibility();
        update();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts a new background load on each call. The rows reach the adapter in onPostExecute.
     */
    private void update() {
        // adapter changeData
        new GetListDateThread().execute(0);
    }

    /**
     * Touches only the list's visibility and leaves the placeholder as it is.
     */
    private void changeViewVisibility() {
        if (downloadingVideoAdapter.getCount() > 0)
            lvLoadingVideos.setVisibility(View.VISIBLE);
        else
            lvLoadingVideos.setVisibility(View.GONE);
    }

    /**
     * Returns 0 while the adapter is missing, so the batch and clear clicks do nothing.
     */
    public int getDateSize() {
        if (downloadingVideoAdapter != null) {
            return downloadingVideoAdapter.getCount();
        } else
            return 0;
    }

    /**
     * Any running or queued handler shows "pause". Only when both counts are 0 does it show
     * "start".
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
                msg.what = 2011;
                EventBus.getDefault().post(msg);
            }
        });
        startPaust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getDateSize() > 0) {
                    // Pause versus start depends on running handlers alone. For example, 0 running
                    // and 2 queued leads to the start-all dialog.
                    if (downloadManager.getDownloadinghandlerCount() > 0) {
                        /**
                         * 此处弹出对话框确认暂停所有下载任务
                         */
                        new SurePopupWindow(app, mContext, new SurePopupWindow.OnPopupClickListener() {
                            @Override
                            public void onPositiveClick() {
                                // The adapter performs the pause. Unlike the music list, this
                                // callback does not write to the database or re-read the rows.
                                downloadingVideoAdapter.pauseAllTask();
                                CustomToast.showToast(mContext, "批量暂停了", 3000);
                                startPaustIV.setImageResource(R.drawable.batch_start);
                                startPaustTV.setText(getResources().getString(R.string.batch_start));
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).creatPopwindow("确认", "您确定暂停所有下载任务?");
                    } else {
                        /**
                         * 此处弹出对话框确认去全开始所有下载任务
                         */
                        new SurePopupWindow(app, mContext, new SurePopupWindow.OnPopupClickListener() {

                            @Override
                            public void onPositiveClick() {
                                // The adapter performs the resume. The button is then flipped to
                                // "pause" directly, without checking the handler counts.
                                downloadingVideoAdapter.continueAllTask();
                                CustomToast.showToast(mContext, "批量开始了", 3000);
                                startPaustIV.setImageResource(R.drawable.batch_pause);
                                startPaustTV.setText(getResources().getString(R.string.batch_pause));
                            }

                            @Override
                            public void onNegative() {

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
                        public void onPositiveClick() {
                            // The adapter performs the removal. This callback itself does not
                            // re-query the rows or toggle the placeholder.
                            downloadingVideoAdapter.clearAllTask();
                            CustomToast.showToast(mContext, "移除了所有正在下载记录", 3000);
                        }

                        @Override
                        public void onNegative() {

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

    public void setButtonColor() {
        int[] c = app.getSkinColor();
        // Uses View.setBackground, which needs API 16. c[1] and c[0] are the skin colors passed to
        // SelectorUtil.
        mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll).setBackground(
                SelectorUtil.newSelector(c[1], c[0], 0, 0));
    }

    /**
     * Loads the video rows off the main thread. Because st is taken when the task is created, the
     * work lasts at least 500 ms from that point.
     */
    class GetListDateThread extends AsyncTask<Integer, String, ArrayList<Video>> {

        long st = System.currentTimeMillis();

        /**
         * 延长操作时间
         *
         * @param millis
         */
        private void delayTask(int millis) {
            // Example: if the query finished after 200 ms, delay is 300 and the thread sleeps 300
            // ms. If it finished after 700 ms, delay is negative and there is no sleep.
            long delay = millis - (System.currentTimeMillis() - st);
            if (delay > 0)
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }

        @Override
        protected ArrayList<Video> doInBackground(Integer... params) {
            DatabaseManage dm = DatabaseManage.getInstance(mContext);
            ArrayList<Video> downloadingVideos = dm.getVideoDownloadInfo();
            // Logs how many rows were found before the padding delay.
            DebugLog.systemOutPring("------------->获取正在下载的" + downloadingVideos.size());
            delayTask(500);
            return downloadingVideos;
        }

        @Override
        protected void onPostExecute(ArrayList<Video> result) {
            // Back on the main thread: fills the adapter, then updates the batch button and list
            // visibility to match.
            downloadingVideoAdapter.changeDate(result);
            changeDownloadState();
            changeViewVisibility();

        }

    }

}
