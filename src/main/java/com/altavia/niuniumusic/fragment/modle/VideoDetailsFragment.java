/*
 * Shows a video detail screen for a Video passed in the arguments under "video". It loads the
 * video's description over HTTP by id, and it plays the video from a downloaded local file if one
 * exists, or streams it from its URL otherwise. It switches between an inline 16:9 area and
 * fullscreen. mSeekPosition is the shared playback state: pause, hide, error and lifecycle
 * callbacks write it, and the start button and the player callbacks read it to choose between a
 * fresh start and resuming at the saved spot. Back navigation first leaves fullscreen through
 * close(), and the isReturn flag holds off the actual finish.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.api.IComu;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.bean.VideoRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.video.UniversalMediaController;
import com.altavia.niuniumusic.video.UniversalVideoView;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频详情页面,自带两种播放模式和切换以及最基本的播放
 * 
 */
public class VideoDetailsFragment extends SwipeBackFragment implements UniversalVideoView.VideoViewCallback {
	private UniversalVideoView mVideoView;
	private UniversalMediaController mMediaController;//视频底部控制条
	private View mVideoLayout;//植入播放组建的头部

	private SwipeBackLayout swipeBackLayout;
	private ImageButton title_module_search;
	private ImageButton title_module_back;
	private TextView guest_name;
	private ImageView share_video_img;
	private ImageView download_video_img;
	private Context mContext;
	private View mRootView;
	private ImageView mStart;

	private TextView details;
	private TextView video_des;

	/**
	 * 视频key值
	 */
	public static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
	public int mSeekPosition;
	/**
	 * 专门用来接受传递消息，处理UI更新
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mMediaController.setBackground("#00000000");
				break;
			default:
				break;
			}
		}
	};
	private IComu comu;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.nns_video_details_fragment, null);
		setupView();
		initTitle();
		initData();
		addListener();
		return mRootView;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the fragment becomes hidden, the current position is saved before pausing, so the
		// next press of the start button resumes there instead of restarting.
		if(isVisibleToUser){
			DebugLog.systemOutPring("=================>可见");
		}else{
			DebugLog.systemOutPring("=================>不可见");
			if(mVideoView!=null){
				mSeekPosition = mVideoView.getCurrentPosition();
			}
			if(mVideoView!=null && mVideoView.isPlaying()){
				mVideoView.pause();
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IComu, otherwise this cast throws ClassCastException;
		// onScaleChange calls it to close and open the bottom play bar.
		comu = (IComu)activity;
		mContext = activity;
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 *
	 * 描述  数据初始化
	 */
	private void initData()
	{
		// If the arguments hold no video, an empty Video is used so that the click handlers never
		// see a null video. An id triggers an asynchronous detail fetch that later replaces this
		// object.
		if(getArguments()!=null && getArguments().getSerializable("video")!=null)
		{
			video = (Video)getArguments().getSerializable("video");
			if(video.getVideoId() != null)
			{
				getVideoById(video.getVideoId());
			}
			guest_name.setText(video.getVideoName());
		}else
		{
			video = new Video();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mSeekPosition = mVideoView.getCurrentPosition();
		if(mVideoView!=null && mVideoView.isPlaying()){
			mVideoView.pause();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Leaves fullscreen whenever the fragment resumes, so it always comes back in the inline
		// layout.
		close();
	}
	@Override
	public int selecteType() {
		return 0;
	}
	@Override
	public void setButtonColor() {

	}
	@Override
	public void setupView() {
		swipeBackLayout = (SwipeBackLayout)mRootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);

		mVideoLayout = mRootView.findViewById(R.id.video_layout);
		guest_name = (TextView) mRootView.findViewById(R.id.guest);
		download_video_img = (ImageView)mRootView.findViewById(R.id.download_video_img);
		share_video_img = (ImageView)mRootView.findViewById(R.id.share_video_img);
		mVideoView = (UniversalVideoView)mRootView.findViewById(R.id.videoView);
		mMediaController = (UniversalMediaController)mRootView.findViewById(R.id.media_controller);
		// The controller starts disabled and is attached to the video view before the callback is
		// registered, so scale changes reach onScaleChange.
		mMediaController.setEnabled(false);
		mVideoView.setMediaController(mMediaController);
		title_module_search=(ImageButton) mRootView.findViewById(R.id.title_module_search);
		title_module_back=(ImageButton) mRootView.findViewById(R.id.go_back);

		
		setVideoAreaSize();

		mVideoView.setVideoViewCallback(this);
		
		mStart = (ImageView)mRootView.findViewById(R.id.start);

		details = (TextView)mRootView.findViewById(R.id.details);
		video_des = (TextView)mRootView.findViewById(R.id.video_des);
		title_module_search.setEnabled(true);
	}
	@Override
	public void initTitle() {
		setImmerseLayout(mVideoLayout);

		    SkinUtil.initTitle(this, mRootView, "视频详情", getApp().getSkinColor()[1]);
	}
	@Override
	public void addListener() {

		mStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A saved position of zero or less means nothing has played yet. The source is
				// then chosen: the download directory plus the local file name if that file
				// exists, else the remote URL. A positive position means a paused video, which is
				// resumed with start(), and onStart then seeks back to it.
				if(mVideoView!=null && mSeekPosition<=0){
					if(!StringUtils.isEmpty(video.getVideoUrl()))
					{
						String savePath = DownloadManager.initDownloadPath();
						String current_filename = DownloadManager.getLocalVideoFileName(video);
						File file = new File(savePath+current_filename);
						if(file.exists())
						{
							mVideoView.setVideoPath(file.getAbsolutePath());
						}
						else
						{
							mVideoView.setVideoURI(Uri.parse(video.getVideoUrl()));
						}

						mVideoView.start();
						mMediaController.setTitle(video.getVideoName());
						mMediaController.hide();

					}else
					{
						CustomToast.showToast(getActivity(), "抱歉，木有该资源", 3000);
					}
				}else if(mVideoView!=null && !mVideoView.isPlaying()){
					mVideoView.start();
				}else if(mVideoView!=null){
					if(mVideoView.isPlaying()){
						
					}
				}
			}
		});

		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {

			}
		});
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {//判断视频播放监听
				mMediaController.setBackground("#00000000");
				
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				
				mSeekPosition = mVideoView.getCurrentPosition();
				mStart.setVisibility(View.VISIBLE);
				return false;
			}
		});

		download_video_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is handed to the app object with the current video. This may be the
				// object that replaced the argument after the detail fetch.
				if(video != null)
				{
					DebugLog.systemOutPring(video.toString());
					getApp().addDownloadTask(mContext, video);
				}else
				{
					CustomToast.showToast(getActivity(), "抱歉，木有该资源", 3000);
				}
			}
		});

		share_video_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		title_module_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(getActivity(), true);
			}
		});
	}
	/**
	 * 头部视频现实功能
	 */
	private void setVideoAreaSize() {
		// Posted so the layout has been measured and getWidth is non-zero. The height keeps a
		// 720:405 (16:9) ratio, for example width 1080 gives 1080*405/720 = 607.5, truncated to
		// 607. cachedHeight is reused when leaving fullscreen.
		mVideoLayout.post(new Runnable() {
			@Override
			public void run() {
				int width = mVideoLayout.getWidth();
				cachedHeight = (int) (width * 405f / 720f);
				ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
				videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoLayoutParams.height = cachedHeight;
				mVideoLayout.setLayoutParams(videoLayoutParams);
				mVideoView.requestFocus();
			}
		});
	}
	@Override
	public void onScaleChange(boolean isFullscreen) {
		DebugLog.systemOutPring("====================>翻转"+isFullscreen);
		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mVideoLayout.setLayoutParams(layoutParams);
			resetImmerseLayout(mVideoLayout);
			mRootView.findViewById(R.id.title_layout).setVisibility(View.GONE);
			comu.closePalyButtom();
			title_module_back.setVisibility(View.GONE);
			title_module_search.setEnabled(false);
			swipeBackLayout.setSwipe(false);
		} else {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = cachedHeight;
			mVideoLayout.setLayoutParams(layoutParams);
			initTitle();
			mRootView.findViewById(R.id.title_layout).setVisibility(View.GONE);
			comu.openPalyButtom();
			title_module_back.setVisibility(View.VISIBLE);
			title_module_search.setEnabled(true);
			swipeBackLayout.setSwipe(true);
		}
	}
	
	boolean isReturn = true;
	@Override
	public void finish(FragmentActivity mFragmentActivity) {
		if(close()){
			isReturn = false;
		}else if(isReturn){
			super.finish(mFragmentActivity);
		}else{
			isReturn = true;
		}
	}
	@Override
	public void finish(FragmentActivity mFragmentActivity, boolean isAnim) {
		if(close()){
			isReturn = false;
		}else if(isReturn){
			super.finish(mFragmentActivity, isAnim);
		}else{
			isReturn = true;
		}
	}
	/**
	 * Returns true only if the controller was fullscreen and has just been taken back to inline
	 * mode.
	 */
	public boolean close() {
		boolean isNeedReturn = false;
		if (mMediaController.isFullScreen()) {
			mMediaController.backFullscreen();
			isNeedReturn = true;
		} 
		return isNeedReturn;
	}
	private int cachedHeight;

	/**
	 * 各类state 回调方法
	 * @param mediaPlayer
	 */
	@Override
	public void onPause(MediaPlayer mediaPlayer) {//暂停了
		 
		mStart.setVisibility(View.VISIBLE);
		mSeekPosition = mVideoView.getCurrentPosition();
		if(mVideoView!=null && mVideoView.isPlaying()){
			mVideoView.pause();
		}
	}
	@Override
	public void onStart(MediaPlayer mediaPlayer) {
		// Announces normal playback with the com.altavia.action.NORMAL_PAUSE broadcast, then jumps
		// to any saved position greater than zero.
		mStart.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setAction("com.altavia.action.NORMAL_PAUSE");
		getActivity().sendBroadcast(intent);
		if(mSeekPosition>0){
			mVideoView.seekTo(mSeekPosition);
			mMediaController.hide();
		}
	}
	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
		mStart.setVisibility(View.GONE);
		// The video is held paused while buffering, but only after a resume, when the saved
		// position is positive; onBufferingEnd restarts it under the same condition.
		if(mSeekPosition>0){
			if(mVideoView!=null && mVideoView.isPlaying()){
				mVideoView.pause();
			}
		}
	}
	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
		mStart.setVisibility(View.GONE);
		if(mSeekPosition>0){
			if(mVideoView!=null && !mVideoView.isPlaying()){
				mVideoView.start();
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.systemOutPring("=========================>onSaveInstanceState");
		outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		DebugLog.systemOutPring("=========================>onViewStateRestored");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.systemOutPring("=========================>onDestroyView");
		// The position is reset to zero, so a new view starts the video from the beginning instead
		// of seeking.
		mSeekPosition = 0;
		mVideoView.closePlayer();
	}


	/**主体**/
	private Video video;
	/**
	 *
	 * 描述  根据ID值获取视频详情信息
	 *
	 */
	private void getVideoById(String id)
	{
		String url = "http://www.musicapp.example:/awake/inter/getVideoByIdForMobAction";
		RequestParams params = new RequestParams(url);
		params.addParameter("appid", getApp().getAppId());
		params.addParameter("id", id);
		DebugLog.systemOutPring("根据视频ID获取视频详情=========》" + params.getUri() + params.getQueryStringParams().toString());
		// onSuccess replaces the video with the parsed response. onFinished runs after success or
		// failure, so on failure the description comes from the video that was already held.
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				VideoRes videoRes = new VideoRes();
				videoRes = videoRes.parse2(result);
				video = videoRes.getVideo();

			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

				video_des.setText(video.getVideoDescraption());
			}

		});



	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform status_bar_height dimension by name and returns 0 if the resource
		// is not found.
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
