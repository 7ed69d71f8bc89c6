/*
 * Displays one Special passed in the fragment arguments, with a video player at the top, a
 * three-tab pager of child fragments below, and collect, download and back buttons. onCreateView
 * wires the views; initData then reads the argument, mirrors it into a Video and asks the server
 * for a fresh copy. When that copy arrives, it is posted on EventBus as message 1011 and setupData
 * rebuilds the Video. The start button, the player callbacks and onPause share mSeekPosition so
 * that playback resumes where it stopped. Fullscreen changes resize the video area from
 * cachedHeight, hide the title and ask the host, through IComu, to hide or show its play bar;
 * finish calls close first, so back leaves fullscreen before the page closes.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.NNSViewPagerAdapter;
import com.altavia.niuniumusic.api.IComu;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.SpecialRes;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.VideoUtil;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.fragment.modle.special.SpecialContentFragment;
import com.altavia.niuniumusic.fragment.modle.special.SpecialMVFragment;
import com.altavia.niuniumusic.fragment.modle.special.SpecialMusicFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.video.UniversalMediaController;
import com.altavia.niuniumusic.video.UniversalVideoView;
import com.altavia.niuniumusic.view.PagerSlidingTabStrip;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SpecialDetailsFragment extends SwipeBackFragment implements UniversalVideoView.VideoViewCallback {

	private View mVideoLayout;
	private UniversalMediaController mMediaController;
	private UniversalVideoView mVideoView;
	private ImageView mStart;
	private View mRootView;
	public static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
	/**
	 * Last position recorded by either pause path; a value above zero makes the start button seek
	 * and resume instead of loading the source again.
	 */
	private int mSeekPosition;
	/**
	 * Set only after the first layout pass in setVideoAreaSize, and reused by onScaleChange to
	 * restore the inline height when fullscreen ends.
	 */
	private int cachedHeight; // 视频区域高度
	private TextView guest_name;
	private ImageButton title_module_back;
	private TextView guest;
	private IComu comu;
	private ImageView collection_special_img, download_special_img, share_special_img;
	private Context mContext;
	private Special special;
	private SwipeBackLayout swipeBackLayout;

	ViewPager viewPager;
	NNSViewPagerAdapter viewPagerAdapter;
	PagerSlidingTabStrip pagerSlidingTabStrip;
	/**
	 * Tab labels (details, songs, MV), in the same order as the child fragments added in
	 * setupView.
	 */
	final String[] title = new String[] { "详情", "歌曲", "MV" };
	ArrayList<Fragment> list;
	/**
	 * Playable form of special, built by initData and rebuilt by setupData; it stays null when no
	 * special argument was given.
	 */
	Video video;

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.nns_special_details_fragment, null);
		// These steps run in this order because initData sets the collect icon and addListener
		// attaches handlers, both on views looked up in setupView.
		setupView();
		initTitle();
		initFont();
		initData();
		addListener();
		return mRootView;
	}

	private void initFont() {

	}

	/**
	 * Refreshes the singer label and replaces video with a new copy of the current special's
	 * fields, so a later start press uses the server data.
	 */
	private void setupData() {
		guest_name.setText(special.getSingerName());
		video = new Video();
		video.setAddTime(special.getAddTime());
		video.setVideoArtist(special.getSingerName());
		video.setVideoArtistId(special.getSingerId());
		video.setVideoDescraption(special.getContext());
		video.setVideoId(special.getSpecialId());
		video.setVideoImageUrl(special.getPicPath());
		video.setVideoName(special.getSpecialTitle());
		video.setVideoType(1);
		video.setVideoUrl(special.getSpecialVideoUrl());
	}

	@Override
	public void onAttach(Activity activity) {
		// 宿主Activity实现IComu接口，用于与主容器通讯
		super.onAttach(activity);
		mContext = activity;
		// The cast throws ClassCastException if the host Activity does not implement IComu, and
		// onScaleChange relies on comu.
		comu = (IComu) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	};

	private void initData() {
		// Only a Special with a non-empty id triggers the server fetch; without the argument an
		// empty Special is used and video stays null.
		if (getArguments() != null && getArguments().getSerializable("special") != null) {
			special = (Special) getArguments().getSerializable("special");
			video = new Video();
			video.setAddTime(special.getAddTime());
			video.setVideoArtist(special.getSingerName());
			video.setVideoArtistId(special.getSingerId());
			video.setVideoDescraption(special.getContext());
			video.setVideoId(special.getSpecialId());
			video.setVideoImageUrl(special.getPicPath());
			video.setVideoName(special.getSpecialTitle());
			video.setVideoType(1);
			video.setVideoUrl(special.getSpecialVideoUrl());
			if (!TextUtils.isEmpty(special.getSpecialId())) {
				getSpecialById(special.getSpecialId());
			}
		} else {
			special = new Special();
		}
		// The locally stored record decides the collect icon: no record shows nns_collection, a
		// stored one shows model_collection.
		Special collecSpecial = VideoUtil.getSpecialById(getActivity(), special.getSpecialId());
		if (collecSpecial == null) {
			collection_special_img.setImageResource(R.drawable.nns_collection);
		} else {
			collection_special_img.setImageResource(R.drawable.model_collection);
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		// Saving the position before pausing lets the start button resume from here when the
		// fragment comes back.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mSeekPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	};

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 退出全屏播放
		 */
		close();
	}

	@Override
	public void setButtonColor() {
	}

	@Override
	public void setupView() {
		swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		// Created here; onDestroyView cancels it if it has not finished.
		getSpecialByIdAsyncTask = new GetSpecialByIdAsyncTask();
		mVideoLayout = mRootView.findViewById(R.id.video_layout);
		guest_name = (TextView) mRootView.findViewById(R.id.guest_name);
		title_module_back = (ImageButton) mRootView.findViewById(R.id.go_back);
		guest = (TextView) mRootView.findViewById(R.id.guest);
		mVideoView = (UniversalVideoView) mRootView.findViewById(R.id.videoView);
		mMediaController = (UniversalMediaController) mRootView.findViewById(R.id.media_controller);
		mMediaController.setEnabled(false);
		mVideoView.setMediaController(mMediaController);
		// Must run after mVideoLayout is found; the size itself is applied later, once the layout
		// has a width.
		setVideoAreaSize();
		mVideoView.setVideoViewCallback(this);
		mStart = (ImageView) mRootView.findViewById(R.id.start);
		collection_special_img = (ImageView) mRootView.findViewById(R.id.collection_special_img);
		download_special_img = (ImageView) mRootView.findViewById(R.id.download_special_img);
		share_special_img = (ImageView) mRootView.findViewById(R.id.share_special_img);

		list = new ArrayList<Fragment>();
		list.add(new SpecialContentFragment());
		list.add(new SpecialMusicFragment());
		list.add(new SpecialMVFragment());

		viewPagerAdapter = new NNSViewPagerAdapter(getChildFragmentManager(), title);
		viewPagerAdapter.setList(list);
		viewPager = (ViewPager) mRootView.findViewById(R.id.special_viewpager);
		viewPager.setAdapter(viewPagerAdapter);

		pagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.special_pager_tabs);
		pagerSlidingTabStrip.setViewPager(viewPager);

		// A limit of 3 exceeds the two other pages, so all three child fragments stay alive while
		// swiping between tabs.
		viewPager.setOffscreenPageLimit(3);
		pagerSlidingTabStrip.setTabPaddingLeftRight(24);
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mVideoLayout);
		SkinUtil.initTitle(this, mRootView, "专栏", getApp().getSkinColor()[1]);
	}

	@Override
	public void addListener() {
		mStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A saved position means an earlier pause, so the player seeks to it and resumes
				// the source it already has rather than setting the source again.
				if (mSeekPosition > 0) {
					mVideoView.seekTo(mSeekPosition);
					mVideoView.start();
					mMediaController.hide();
				} else {
					if (!StringUtils.isEmpty(video.getVideoUrl())) {
						// 优先播放已下载的本地文件
						String filePath = DownloadManager.initDownloadPath();
						String videoName = DownloadManager.getLocalVideoFileName(video);
						// The directory string and file name are joined directly, with no
						// separator inserted here.
						File file = new File(filePath + videoName);
						if (file.exists()) {
							mVideoView.setVideoPath(file.getAbsolutePath());
						} else {
							mVideoView.setVideoURI(Uri.parse(video.getVideoUrl()));
						}
						mVideoView.start();
						mMediaController.setTitle(video.getVideoName());
					} else {
						// An empty URL leaves the player untouched and only shows a toast.
						CustomToast.showToast(getActivity(), "抱歉，木有该资源", 3000);
					}
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		collection_special_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A positive result from insertSpecial is treated as the special having been
				// removed from the collection, so the toast says it was cancelled and the icon
				// reverts; any other result counts as a new collection.
				int res = VideoUtil.insertSpecial(mContext, special);
				if (res > 0) {
					Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_LONG).show();
					collection_special_img.setImageResource(R.drawable.nns_collection);
				} else {
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_LONG).show();
					collection_special_img.setImageResource(R.drawable.model_collection);
				}
			}
		});
		download_special_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh local Video hides the field of the same name; it adds platformId from
				// the special id, leaves videoType unset and is handed to the app's download
				// queue.
				Video video = new Video();
				video.setAddTime(special.getAddTime());
				video.setVideoArtist(special.getSingerName());
				video.setVideoArtistId(special.getSingerId());
				video.setVideoDescraption(special.getContext());
				video.setVideoId(special.getSpecialId());
				video.setVideoImageUrl(special.getPicPath());
				video.setVideoName(special.getSpecialTitle());
				video.setVideoUrl(special.getSpecialVideoUrl());
				video.setPlatformId(special.getSpecialId());
				if (video != null) {
					DebugLog.systemOutPring(video.toString());
					getApp().addDownloadTask(mContext, video);
				}

			}
		});
		share_special_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		title_module_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(getActivity(), true);
			}
		});
	}

	private void setVideoAreaSize() {
		// post defers the measurement until mVideoLayout has been laid out, since getWidth returns
		// 0 before that. The height keeps a 720:405 ratio, so a width of 1080 gives 1080 × 405 /
		// 720 = 607.5, truncated to 607.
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
		// Entering fullscreen fills the screen, hides the back button and title, asks the host to
		// hide its play bar and turns off swipe-back so the gesture cannot close the page
		// mid-playback; leaving restores cachedHeight, reapplies initTitle, shows the back button,
		// asks the host to show its play bar and re-enables swipe-back.
		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mVideoLayout.setLayoutParams(layoutParams);

			title_module_back.setVisibility(View.GONE);
			resetImmerseLayout(mVideoLayout);
			mRootView.findViewById(R.id.title_layout).setVisibility(View.GONE);
			comu.closePalyButtom();
			swipeBackLayout.setSwipe(false);
		} else {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = cachedHeight;
			mVideoLayout.setLayoutParams(layoutParams);

			initTitle();
			title_module_back.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.title_layout).setVisibility(View.GONE);
			comu.openPalyButtom();
			swipeBackLayout.setSwipe(true);
		}
	}

	/**
	 * Cleared when a finish call only left fullscreen; the next finish call then just sets it back
	 * to true without closing.
	 */
	boolean isReturn = true;

	@Override
	public void finish(FragmentActivity mFragmentActivity) {
		// Trace from fullscreen: the first call exits fullscreen and clears isReturn, the second
		// finds no fullscreen and only resets isReturn, and the third finishes the fragment.
		if (close()) {
			isReturn = false;
		} else {
			if (isReturn) {
				super.finish(mFragmentActivity);
			} else {
				isReturn = true;
			}
		}
	}

	@Override
	public void finish(FragmentActivity mFragmentActivity, boolean isAnim) {
		// Same sequence as the one-argument finish, passing isAnim through; the back button uses
		// this overload with true.
		if (close()) {
			isReturn = false;
		} else {
			if (isReturn) {
				super.finish(mFragmentActivity, isAnim);
			} else {
				isReturn = true;
			}
		}
	}

	/**
	 * Returns true only when the controller was in fullscreen and was told to leave it; onResume
	 * and both finish overloads depend on this result.
	 */
	public boolean close() {
		boolean flag = false;
		if (mMediaController.isFullScreen()) {
			mMediaController.backFullscreen();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) {
		// The player's pause callback: the start overlay reappears and the position is kept for
		// the start button's resume path.
		mStart.setVisibility(View.VISIBLE);
		mSeekPosition = mVideoView.getCurrentPosition();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	public void onStart(MediaPlayer mediaPlayer) {
		mStart.setVisibility(View.GONE);
		// Each start of video playback sends a NORMAL_PAUSE broadcast, then one second later has
		// handler make the controller background transparent.
		Intent intent = new Intent();
		intent.setAction("com.altavia.action.NORMAL_PAUSE");
		getActivity().sendBroadcast(intent);
		new Thread(new Runnable() {
			public void run() {
				// The thread only schedules the message; the delay elapses on handler's looper, so
				// handleMessage touches the controller on that looper's thread.
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}).start();
	}

	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
		 mStart.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
		 mStart.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the player and cancels the task if it is still pending, so that onPostExecute
		// does not run against a destroyed view.
		mVideoView.closePlayer();
		if (getSpecialByIdAsyncTask != null && getSpecialByIdAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			getSpecialByIdAsyncTask.cancel(true);
		}
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * fragment; only what 0 is handled.
	 */
	android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 播放开始后将控制器背景设为透明
				mMediaController.setBackground("#00000000");
				break;
			}
		}
	};

	/**
	 * 根据专栏ID获取专栏信息
	 * 
	 * @param id
	 */
	private void getSpecialById(String id) {
		// Sends a GET with appid and the special id; the outcome arrives through the callback
		// below.
		RequestParams reqParams = new RequestParams("http://www.music-service.example:/awake/inter/getColumnistInfoById");
		reqParams.addParameter("appid", getApp().getAppId());
		reqParams.addParameter("id", id);
		DebugLog.systemOutPring("根据访谈Id获取访谈详情=========》" + reqParams.getUri() + reqParams.getQueryStringParams().toString());
		x.http().get(reqParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				SpecialRes specialRes = new SpecialRes();
				// This replaces the special passed in the arguments with the server copy. If
				// parsing yields null, the argument copy is kept.
				Special parsed = specialRes.parseById(result).getSpecial();
				if (parsed != null) {
					SpecialDetailsFragment.this.special = parsed;
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// In xUtils onFinished follows success, error and cancel alike, and it reads the
				// field rather than the response, so a failed or unparsable request still
				// publishes the argument copy. The event object joins singer id and context with
				// '#', e.g. id 12 and text Intro give "12#Intro"; setupData then rebuilds video.
				if (special != null) {
					Message message = new Message();
					message.what = 1011;
					message.obj = special.getSingerId() + "#" + special.getContext();
					EventBus.getDefault().post(message);
					setupData();
				}
			}
		});
	}

	GetSpecialByIdAsyncTask getSpecialByIdAsyncTask;

	/**
	 * Background alternative to getSpecialById: it loads through the app object and, on a non-null
	 * result, performs the same replace, post and setupData steps on the main thread.
	 */
	class GetSpecialByIdAsyncTask extends AsyncTask<Boolean, Integer, Special> {

		@Override
		protected Special doInBackground(Boolean... params) {
			Special special = null;
			try {
				// execute must pass at least one Boolean, which is forwarded as the first
				// argument; an AppException is printed and yields null, which onPostExecute
				// ignores.
				special = getApp().getSpecialById(params[0], SpecialDetailsFragment.this.special.getSpecialId());
				if (special == null) {
					special = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return special;
		}

		@Override
		protected void onPostExecute(Special result) {
			super.onPostExecute(result);
			if (result != null) {
				SpecialDetailsFragment.this.special = result;
				Message message = new Message();
				message.what = 1011;
				message.obj = result.getSingerId() + "#" + result.getContext();
				EventBus.getDefault().post(message);
				setupData();
				System.out.println("specialTask=================================》" + special.getSpecialId());
			}
		}
	}

}
