/*
 * Plays a video by pairing a SurfaceView with a MediaPlayer. setVideoURI releases any previous
 * player, builds a new one, attaches the surface if it exists and starts prepareAsync.
 * preparedListener then sets prepared and, if start() came early, starts playback.
 * isInPlaybackState (player present and prepared) guards every control call, so calls made before
 * preparation are no-ops or return defaults. The surface callbacks attach and detach the display,
 * and onMeasure keeps the video's aspect ratio. An attached UniversalMediaController gets this
 * view as its player and is enabled, and shown on completion, from the listeners here.
 */
package com.altavia.niuniumusic.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放控件: SurfaceView 显示画面, MediaPlayer 播放 (画面按视频宽高比缩放).
 * 设置地址后异步准备, start() 在准备好之前调用时准备好后自动开始;
 * 开始, 暂停, 缓冲和全屏切换通过 VideoViewCallback 通知
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}

	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private boolean prepared;
	/** start() 在准备好之前被调用 */
	private boolean startWhenPrepared;
	private int videoWidth;
	private int videoHeight;

	private UniversalMediaController mediaController;
	private VideoViewCallback videoViewCallback;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;

	public UniversalVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setMediaController(UniversalMediaController controller) {
		mediaController = controller;
		// Links both ways: the controller drives this view, and this view enables and shows the
		// controller.
		controller.setMediaPlayer(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		videoViewCallback = callback;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		// The previous player is reset and released first, so only one MediaPlayer exists at a
		// time. The size is cleared so onMeasure ignores the old video's aspect ratio.
		release();
		videoWidth = 0;
		videoHeight = 0;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
		try {
			mediaPlayer.setDataSource(getContext(), uri);
			// Without a surface yet, surfaceCreated attaches the display later.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Setup failures are reported like a playback error. prepared stays false, so the
			// controls stay inert.
			errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
		requestLayout();
	}

	private boolean isInPlaybackState() {
		return mediaPlayer != null && prepared;
	}

	public void start() {
		if (isInPlaybackState()) {
			// The callback fires on every start in playback state, even if already playing.
			mediaPlayer.start();
			if (videoViewCallback != null) {
				videoViewCallback.onStart(mediaPlayer);
			}
		}
		// Set in every case. Before preparation it makes preparedListener call start() again once
		// ready.
		startWhenPrepared = true;
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			if (videoViewCallback != null) {
				videoViewCallback.onPause(mediaPlayer);
			}
		}
		// Clearing the flag also cancels an auto-start still waiting for preparation.
		startWhenPrepared = false;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** 时长 (毫秒), 未准备好时为 -1 */
	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
		}
	}

	/** 停止并释放播放器 */
	public void closePlayer() {
		release();
	}

	private void release() {
		if (mediaPlayer != null) {
			// reset before release leaves the player idle first. The flags are then cleared so a
			// new source starts fresh.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		startWhenPrepared = false;
	}

	/** 控制条切换全屏时调用 */
	void setFullscreen(boolean fullscreen) {
		if (videoViewCallback != null) {
			videoViewCallback.onScaleChange(fullscreen);
		}
	}

	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// prepared is set before the user's listener runs, so that listener can already call
			// start or seekTo. It runs before the pending auto-start below.
			prepared = true;
			if (mediaController != null) {
				mediaController.setEnabled(true);
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			if (startWhenPrepared) {
				start();
			}
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = width;
			videoHeight = height;
			// The new size only takes effect through onMeasure, so a new layout pass is requested.
			requestLayout();
		}
	};

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clears any pending start and shows the controller so the user can replay.
			startWhenPrepared = false;
			if (mediaController != null) {
				mediaController.show();
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			startWhenPrepared = false;
			// Returns the user listener's result. When this is false or no listener is set,
			// MediaPlayer goes on to call the completion listener.
			return onErrorListener != null && onErrorListener.onError(mp, what, extra);
		}
	};

	private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (videoViewCallback != null) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					videoViewCallback.onBufferingStart(mp);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					videoViewCallback.onBufferingEnd(mp);
				}
			}
			// Returning false leaves info events unhandled for anything else.
			return false;
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player's display is detached so it no longer draws into a surface that is being
		// destroyed.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}

	/** 在给定区域内按视频宽高比缩小一边 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before the video size is known, the sizes come only from the measure specs; an
		// UNSPECIFIED spec gives 0.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// Compares aspect ratios by cross-multiplying. A 1920×1080 video in a 1080×1080 area
			// gives 2,073,600 > 1,166,400, so the height becomes 1080 × 1080 / 1920 = 607. Equal
			// ratios leave both sizes unchanged.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
