/*
 * Shows the music download queue: each row gives a song's name, its progress and a start/pause
 * button. Rows come from downloadInfos, which is reloaded from DatabaseManage after each pause,
 * resume or delete. Each row reads live progress and state from DownloadManager, keyed by the
 * song's getSongListenDir value. Each DownloadManager pause or resume call comes with a database
 * write of state "0" or "1".
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.download.http.FileHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class DownloadingMusicAdapter extends BaseAdapter {

    private Context context;

    private MusicApplication app;

    private List<Music> downloadInfos;

    DatabaseManage musicManage;

    /**
     * Together with the next three fields, this holds the last values passed to
     * updateDownloadProgress.
     */
    private long currentSize;

    private long currTotalSize;

    private String currUrl;

    private long speed;

    private Drawable download;

    private Drawable pause;

    private DownloadManager downloadManager;

    /**
     * The list starts empty, so getCount returns 0 until changeDate or a reload fills it.
     */
    public DownloadingMusicAdapter(Context context, ListView listView, MusicApplication app) {
        this.context = context;
        this.app = app;
        this.musicManage = DatabaseManage.getInstance(context);
        this.downloadInfos = new ArrayList<Music>();
        this.downloadManager = DownloadManager.getDownloadManager(context);
        download = context.getResources().getDrawable(R.drawable.single_download);
        pause = context.getResources().getDrawable(R.drawable.single_pause);
    }

    /**
     * Stores the reported values and redraws; each row then reads its current progress from
     * DownloadManager in setData.
     */
    public void updateDownloadProgress(String url, long speed,long totalSize, long currentSize) {
        this.currUrl = url;
        this.currTotalSize = totalSize;
        this.currentSize = currentSize;
        this.speed = speed;
        this.notifyDataSetChanged();
    }

    /**
     * The list must not be null, because getCount calls size() on it.
     */
    public void changeDate(List<Music> downloadInfos) {
        this.downloadInfos = downloadInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return downloadInfos.size();
    }

    @Override
    public Music getItem(int position) {
        return downloadInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_musics_load_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Music downloadInfo = downloadInfos.get(position);
        String url = downloadInfo.getSongListenDir();
        holder.setData(downloadInfo);
        // A fresh listener per bind captures this row's URL and button, so a recycled row never
        // acts on the song it showed before.
        holder.downBtn.setOnClickListener(new ViewClickListener(url,holder.downBtn));
        return convertView;
    }

    class ViewClickListener implements View.OnClickListener {
        private String url;
        private ImageButton dButton;

        public ViewClickListener(String url, ImageButton downBtn) {
            this.url = url;
            this.dButton = downBtn;
        }

        @Override
        public void onClick(View v) {
            // The record is fetched again by URL on each click; if it is no longer in the
            // database, the click does nothing.
            Music downloadInfo = musicManage.queryDownloadInfo(url);
            if (downloadInfo != null) {
                // State 1 is the running state (setData shows the pause icon for it), so this
                // branch pauses and every other state resumes.
                if(downloadManager.getTaskState(downloadInfo.getSongListenDir())==1 ){
                    	/* 修改数据库状态 */
                    musicManage.updateDownloadState("0");
					/* 暂停 */
                    downloadManager.pauseHandler(url);
					/* 重新查数据库 */
                    downloadInfos = musicManage.queryDownloadInfo();
					/* 更新view显示 */
                    dButton.setImageDrawable(download);
                    // The button icon is set directly so it changes at once; the redraw then
                    // applies the reloaded list.
                    notifyDataSetChanged();

                } else {
                    	/* 修改数据库状态 */
                    musicManage.updateDownloadState(url,"1");
					/* 开始 */
                    downloadManager.continueHandler(url, DownloadManager.getLocalMusicFileName(downloadInfo),downloadInfo.getName(),"1");
					/* 重新查数据库 */
                    downloadInfos = musicManage.queryDownloadInfo();
					/* 更新view显示 */
                    dButton.setImageDrawable(pause);
                    notifyDataSetChanged();
                   }
                }
            }
        }


    /**
     * The position indexes the current downloadInfos. The task is deleted before its database row,
     * then the list is reloaded so the row disappears.
     */
    public void deleteTask(int position) {
        Music downloadInfo = downloadInfos.get(position);
        /* 删除任务--底层 */
        downloadManager.deleteHandler(downloadInfo.getSongListenDir());
        /* 删除任务--数据库 */
        musicManage.deleteDownloadInfo(downloadInfo.getSongListenDir());
        /* 重新查数据库，更新 */
        downloadInfos = musicManage.queryDownloadInfo();
        notifyDataSetChanged();
    }

    /**
     * Same rounding-down scale as the video list: 2,621,440 bytes gives 2560 KB, which is not
     * below 1024, so it becomes 2560/1024 = 2, shown as "2M".
     */
    private String getTotalSizeOfFilesInDir(long size) {
        String str;
        if (size < 1024) {
            str = size + "字节";
        }
        //如果下载的文件小于1M
        else if (size / 1024 < 1024) {
            str = size / 1024 + "K";
        }
        //如果下载的文件小于1G
        else if (size / 1024 / 1024 < 1024) {
            str = size / 1024 / 1024 + "M";
        }
        //如果下载的文件大于1G
        else {
            str = size / 1024 / 1024 / 1024 + "G";
        }
        return str;
    }

    public class ViewHolder {

        private TextView titleText;

        private ProgressBar progressBar;

        private TextView speedText;

        private ImageButton downBtn;

        public ViewHolder(View convertView) {
            this.titleText = (TextView) convertView.findViewById(R.id.down_music_list_music_name);
            this.progressBar = (ProgressBar) convertView.findViewById(R.id.down_music_list_music_download_progress);
            this.speedText = (TextView) convertView.findViewById(R.id.down_music_list_music_speed);
            this.downBtn = (ImageButton) convertView.findViewById(R.id.btn_down);
        }

        /**
         * Shows the speed in KB/S; the sizes are cast to int for the ProgressBar, so values above
         * Integer.MAX_VALUE wrap around.
         */
        public void setData(String url, long speed, long totalSize, long currentSize) {
            this.speedText.setText(speed + "KB/S");
            this.progressBar.setMax((int) totalSize);
            this.progressBar.setProgress((int) currentSize);
        }

        /**
         * Sets the progress as a percentage out of 100: for example, 300 of 1200 bytes gives
         * 300/1200*100 = 25.0, so both the primary and secondary bars show 25.
         */
        public void setData(Music downloadInfo) {
            this.titleText.setText(downloadInfo.getName());

            FileHttpResponseHandler handler = downloadManager.getTaskProgress(downloadInfo.getSongListenDir());

            // A missing handler or an unknown (zero) total shows an empty bar and "-/-" instead of
            // computing a ratio.
            if (handler != null && handler.getTotalSize() > 0) {
                double downloadPercent = ((double) handler.getDownloadSize() / handler.getTotalSize()) * 100;
                this.progressBar.setMax(100);
                this.progressBar.setProgress((int) downloadPercent);
                this.progressBar.setSecondaryProgress((int) downloadPercent);
                this.speedText.setText(getTotalSizeOfFilesInDir(handler.getDownloadSize())+"/"+getTotalSizeOfFilesInDir(handler.getTotalSize()));
            } else {
                this.progressBar.setMax(100);
                this.progressBar.setProgress(0);
                this.progressBar.setSecondaryProgress(0);
                this.speedText.setText("-/-");
            }

            // The state text replaces the size text for paused (2) and every other non-running
            // state; only state 1 keeps the downloaded/total sizes.
            int state = downloadManager.getTaskState(downloadInfo.getSongListenDir());
            if (state == 1) {
                this.downBtn.setImageDrawable(pause);
            } else if (state == 2) {
                this.downBtn.setImageDrawable(download);
                speedText.setText("暂停");
            } else {
                this.downBtn.setImageDrawable(download);
                speedText.setText("等待下载");
            }
        }
    }

    /* 暂停所有任务 */
    public void pauseAllTask(){
        // Reloads first so that every stored task is marked "0", then pauses all tasks in
        // DownloadManager and reloads again to show the new states.
        downloadInfos = musicManage.queryDownloadInfo();
        if(downloadInfos!=null){
            for(int i=0;i<downloadInfos.size();i++){
                Music downloadInfo = downloadInfos.get(i);
                String url = downloadInfo.getSongListenDir() ;
                musicManage.updateDownloadState(url,"0");
            }
            downloadManager.pauseAllHandler();
            downloadInfos = musicManage.queryDownloadInfo();
            changeDate(downloadInfos);
            notifyDataSetChanged();
        }
    }

    /* 恢复所有任务 */
    public void continueAllTask(){
        // Mirrors pauseAllTask: marks each stored task "1", resumes all tasks in DownloadManager,
        // then reloads the list and redraws.
        downloadInfos = musicManage.queryDownloadInfo();
        if(downloadInfos!=null){
            for(int i=0;i<downloadInfos.size();i++){
                Music downloadInfo = downloadInfos.get(i);
                String url = downloadInfo.getSongListenDir() ;
                musicManage.updateDownloadState(url,"1");
            }
            downloadManager.continueAllHandler();
            downloadInfos = musicManage.queryDownloadInfo();
            changeDate(downloadInfos);
            notifyDataSetChanged();
        }
    }
}
