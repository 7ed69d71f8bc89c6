/*
 * Backs a list of videos still being downloaded, where each row shows title, artist, cover image,
 * progress and a pause/resume button. Progress and task state come live from the DownloadManager
 * singleton at bind time, not from the Video objects. The button listener and the bulk
 * pauseAllTask, continueAllTask and clearAllTask calls each change the download task and its
 * database row. They then reload the whole list from DatabaseManage and call notifyDataSetChanged,
 * so every row is rebound. Rows reuse one ViewHolder kept as the view tag, and the two button
 * drawables and one ImageOptions are built once and shared by all rows.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.download.http.FileHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 下载视频适配器
 */
public class DownloadingVideoAdapter extends BaseAdapter {
	/**
	 * Rows in display order. It is replaced wholesale by changeDate and by every action that
	 * reloads from the database, and is never edited in place here.
	 */
	private List<Video> videos;
	private Context context;
	private DownloadManager downloadManager;
	private ImageOptions options;
	/**
	 * The download icon marks paused or waiting tasks and the pause icon marks running ones, as
	 * chosen in ViewHolder.setData.
	 */
	private Drawable download;
	private Drawable pause;
	private String currUrl;
	private long currTotalSize;
	private long currentSize;
	private long speed;
	private MusicApplication app;
	
	public DownloadingVideoAdapter(Context context,ListView lv,MusicApplication application){
		this.context = context;
		this.app=application;
		videos = new ArrayList<Video>();
		downloadManager = DownloadManager.getDownloadManager(context);
		download = context.getResources().getDrawable(R.drawable.single_download);
		pause = context.getResources().getDrawable(R.drawable.single_pause);
		// Cover images are center-cropped and show custom_default_banner while loading and on
		// failure. They are cached in memory and decoded as RGB_565, two bytes per pixel.
		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_default_banner)
				.setFailureDrawableId(R.drawable.custom_default_banner)
				.setUseMemCache(true)/* 使用内存缓存 */
				.setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true).build();
	}
	
	/**
	 * Stores the latest figures and forces a full rebind. The rows take their own figures from
	 * downloadManager.getTaskProgress in ViewHolder.setData.
	 */
	public void updateDownloadProgress(String url,long speed,long totalSize,long currentSize){
			this.currUrl =url;
			this.currTotalSize =totalSize;
			this.currentSize = currentSize;
			this.speed =speed;
			notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list as given, without copying, so later changes to that list show on the
	 * next rebind.
	 */
	public void changeDate(List<Video> videos){
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Video getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row gets its ViewHolder stored as the tag, and a recycled row gets it back from
		// the tag, so the findViewById lookups run once per row view.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.downloading_video_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Video video = videos.get(position);
		String url = video.getVideoUrl();
		viewHolder.setData(video);
		// A new listener is attached on every bind, so a recycled button acts on the url of the
		// row it now shows.
		viewHolder.downBtn.setOnClickListener(new ViewClickListener(url,viewHolder.downBtn));
		return convertView;
	}
	/**
	 * Toggles one task by url. The current state is read from downloadManager at tap time, not
	 * from the state shown when the row was bound.
	 */
	class ViewClickListener implements View.OnClickListener{
			private String url;
			private ImageButton dButton;
			public ViewClickListener(String url1,ImageButton button){
					url =url1;
					dButton = button;
				}
			@Override
			public void onClick(View v) {
				// Reads the record from the database by url. If none is found, for example because
				// the task was deleted meanwhile, the tap does nothing.
				Video video = DatabaseManage.getInstance(context).getVideoInfoByUrl(url);
				if(video != null)
				{
					// 状态1：正在下载
					if(downloadManager.getTaskState(video.getVideoUrl()) == 1)
					{
						// Updates the database row first, then the running task, then reloads the
						// list so the rebind shows the new state.
						DatabaseManage.getInstance(context).pauseDownloadVideo(url);
						downloadManager.pauseHandler(url);
						videos = DatabaseManage.getInstance(context).getVideoDownloadInfo();
						// The icon is set directly for instant feedback, and the rebind from
						// notifyDataSetChanged sets it again from the task state.
						dButton.setImageDrawable(download);
						notifyDataSetChanged();
					}else{
						DatabaseManage.getInstance(context).startDownloadVideo(url);
						// Resumes the task for this url into the local file name that
						// DownloadManager derives from the video.
						downloadManager.continueHandler(url, DownloadManager.getLocalVideoFileName(video), video.getVideoName(), "2");
						videos = DatabaseManage.getInstance(context).getVideoDownloadInfo();
						dButton.setImageDrawable(pause);
						notifyDataSetChanged();
					}
				}
			}
		}

	/**
	 * Removes the task and then its database row, and reloads the list. The position must be a
	 * valid index into the current list.
	 */
	private void deleteTask(int position){
		Video video = videos.get(position);
		downloadManager.deleteHandler(video.getVideoUrl());
		DatabaseManage.getInstance(context).deleteDownloadVideo(video.getVideoUrl());
		videos = DatabaseManage.getInstance(context).getVideoDownloadInfo();
		notifyDataSetChanged();
	}
	
	/**
	 * Uses integer division, so values truncate. 500 gives "500字节", 2048 gives "2K", and 1536000
	 * gives 1500 after one division, then 1 after two, so "1M".
	 */
	private String getTotalSizeOfFilesInDir(long size) {
		String fileSize = "";
		// 判断kb，M，G单位
		if (size < 1024) {
			fileSize = size + "字节";
		} else if (size / 1024 < 1024) {
			fileSize = size / 1024 + "K";
		} else if (size / 1024 / 1024 < 1024) {
			fileSize = size / 1024 / 1024 + "M";
		} else {
			fileSize = size / 1024 / 1024 / 1024 + "G";
		}
		return fileSize;
	}
	
	/**
	 * 暂停所有任务按钮
	 */
	public void pauseAllTask(){
			// Stops every task, marks every database row paused, and reloads so all rows rebind
			// with the paused state.
			downloadManager.pauseAllHandler();
			DatabaseManage.getInstance(context).pauseAllDownloadVideo();
			videos = DatabaseManage.getInstance(context).getVideoDownloadInfo();
			notifyDataSetChanged();
	}
	/**
	 * 开始所有任务按钮
	 */
	public void continueAllTask(){
				// Same order as pauseAllTask: first the tasks, then the database rows, then the
				// reload.
				downloadManager.continueAllHandler();
				DatabaseManage.getInstance(context).startAllDownloadVideo();
				videos = DatabaseManage.getInstance(context).getVideoDownloadInfo();
				notifyDataSetChanged();
	}
	
	/**
	 * 删除所有任务
	 */
	public void clearAllTask(){
				// After the tasks and the downloading rows are deleted, the reload normally
				// returns an empty list and the list shows no rows.
				downloadManager.deleteAllHandler(1);
				DatabaseManage.getInstance(context).deleteAllDownloadingVideo();
				videos = DatabaseManage.getInstance(context).getVideoDownloadInfo();
				notifyDataSetChanged();
	}
	
	/**
	 * Holds one row's views. It is created once per inflated row and filled again by
	 * setData(Video) on every bind.
	 */
	public class ViewHolder{
		
		private TextView titleText;  //视频名
		private TextView authorName; //作者名
		private TextView speedText; //下载速率
		private ImageView videoImg;//视频的图片
		private ImageButton downBtn;
		private ProgressBar progressBar;
		
		public ViewHolder(View convertView){
				titleText =(TextView)convertView.findViewById(R.id.down_music_list_music_name);
				authorName = (TextView)convertView.findViewById(R.id.down_music_list_singer_name);
				progressBar = (ProgressBar)convertView.findViewById(R.id.down_music_list_music_download_progress);
				speedText = (TextView)convertView.findViewById(R.id.down_music_list_music_speed);
				downBtn =  (ImageButton)convertView.findViewById(R.id.btn_down);
				videoImg = (ImageView)convertView.findViewById(R.id.video_img);
		}
		
		/**
		 * 更新下载进度
		 * @param url
		 * @param speed
		 * @param totalSize
		 * @param currentSize
		 */
		public void setData(String url,long speed,long totalSize,long currentSize){
			// Shows the raw speed and sizes. The int casts keep only the low 32 bits of each long,
			// so byte counts above Integer.MAX_VALUE do not display correctly.
			speedText.setText(""+speed+"KB/S");
			progressBar.setMax((int)totalSize);
			progressBar.setProgress((int)currentSize);
		}
		public void setData(Video video){
			
				titleText.setText(video.getVideoName());
				if(TextUtils.isEmpty(video.getVideoArtist())){
					authorName.setText("未知作者");
				}else{
					authorName.setText(video.getVideoArtist());
				}
				x.image().bind(videoImg, video.getVideoImageUrl(), options);
				// Progress comes from the live task handler. With no handler, or a total size of 0
				// or less, the row shows 0% and "-/-", which also avoids dividing by zero.
				FileHttpResponseHandler fileHttpResponseHandler = downloadManager.getTaskProgress(video.getVideoUrl());
				if(fileHttpResponseHandler != null && fileHttpResponseHandler.getTotalSize() > 0){
						// For example, 512 of 2048 bytes gives 25.0, so both the progress and the
						// secondary progress are set to 25 out of 100.
						double downloadPercent = (double)fileHttpResponseHandler.getDownloadSize()/(double)fileHttpResponseHandler.getTotalSize()*100;
						progressBar.setMax(100);
						progressBar.setProgress((int)downloadPercent);
						progressBar.setSecondaryProgress((int)downloadPercent);
						speedText.setText(""+getTotalSizeOfFilesInDir(fileHttpResponseHandler.getDownloadSize())+"/"+getTotalSizeOfFilesInDir(fileHttpResponseHandler.getTotalSize()));
				}else{
					progressBar.setMax(100);
					progressBar.setProgress(0);
					progressBar.setSecondaryProgress(0);
					speedText.setText("-/-");
				}
				// 状态1：正在下载，2：暂停，其余：等待下载
				int state = downloadManager.getTaskState(video.getVideoUrl()) ;
				// This runs after the size text is set, so only running tasks keep the
				// "downloaded/total" text. Paused and waiting rows overwrite it with a status
				// word.
				if(state  == 1){
					downBtn.setImageDrawable(pause);
				}else if(state == 2){
					downBtn.setImageDrawable(download);
					speedText.setText("暂停");
				}else{
					downBtn.setImageDrawable(download);
					speedText.setText("等待下载");
				}
		}
	}
}
