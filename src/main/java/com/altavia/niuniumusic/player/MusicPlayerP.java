/*
 * Extends MediaPlayer so each playback call is guarded by an init flag, which is true only after a
 * local file has been set and prepared, and adds playback of a listening URL. playRing hands the
 * URL to a ListeningCachePlayer on its own thread, together with this player, the cache path and
 * the progress listener. A self-reposting runnable reports duration and position to the listener
 * every 100 ms while isUpdate is set. When playback ends well before the end of the track,
 * onCompletion reopens the cache file at the same position; otherwise it notifies the listener.
 */
package com.altavia.niuniumusic.player;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.File;
import java.io.IOException;

public class MusicPlayerP extends MediaPlayer implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	private MusicProgressListener musicProgressListener;

	private String listeningUrl; // 试听网址

	private MusicApplication app;

	private String cachePath; // 缓存路径

	private ListeningCachePlayer cachePlayer;

	private boolean isUpdate; // 是否发送进度

	private float bufferingPercent; // 缓冲进度

	/**
	 * Set only by setDataSource after a successful prepare and cleared by reset. While it is
	 * false, the getters return fallbacks: duration 1, position 0 and not playing.
	 */
	private boolean init; // 初始化播放器

	/**
	 * 
	 * @param app
	 * @param listeningUrl
	 *            试听网址
	 */
	public MusicPlayerP(MusicApplication app, String listeningUrl) {
		super();

		this.app = app;
		this.listeningUrl = listeningUrl;
		// The cache file name is fixed, so successive plays of listening URLs reuse the same file.
		this.cachePath = DownloadManager.initDownloadPath() + "ringtemp";
		setAudioStreamType(AudioManager.STREAM_MUSIC);
		setOnErrorListener(this);
		setOnPreparedListener(this);
		setOnCompletionListener(this);
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// Requests outside 0 to the duration are ignored. bufferingPercent is treated as a
		// fraction of the duration. A target inside the buffered part is used as is; otherwise the
		// seek lands 5% of the duration behind the buffer edge, or at 0. Example: with duration
		// 200000, bufferingPercent 0.5 and target 150000, the seek goes to 200000 × 0.45 = 90000.
		if (init) {
			if (msec >= 0 && msec <= getDuration()) {
				if (msec < getDuration() * bufferingPercent) {
					super.seekTo(msec);
				} else {
					int canMsec = (int) (getDuration() * (bufferingPercent - 0.05));
					if (canMsec > 0) {
						super.seekTo(canMsec);
					} else {
						super.seekTo(0);
					}
				}
			}

		} else {
			DebugLog.systemOutPring("没有初始化,不能调整进度");
		}

	}

	@Override
	public void reset() {
		// The progress runnable is removed first, so it stops even when the player was never
		// initialized.
		handler.removeCallbacks(updateThread);
		if (init) {
			super.reset();
			init = false;
		}

	}

	@Override
	public int getDuration() {
		int duration = 1;
		if (init) {
			duration = super.getDuration();
		} else {

			DebugLog.systemOutPring("没有初始化1");
		}

		return duration;
	}

	@Override
	public int getCurrentPosition() {
		int currentPositon = 0;
		if (init) {
			currentPositon = super.getCurrentPosition();
		} else {
			DebugLog.systemOutPring("没有初始化0");
		}

		return currentPositon;
	}

	@Override
	public boolean isPlaying() {
		boolean isPlay = false;
		if (init) {
			isPlay = super.isPlaying();
		} else {
			DebugLog.systemOutPring("没有初始化,不能判断是否在播放");

		}
		return isPlay;
	}

	/**
	 * 是否初始化播放器
	 * 
	 * @return
	 */
	public boolean isInit() {
		return init;
	}

	/**
	 * 改变播放状态
	 * 
	 * @return
	 */
	public boolean changePlayState() {
		// Returns true when it started playback and false when it paused.
		boolean result = false;
		if (isPlaying()) {
			pause();
			result = false;
		} else {
			start();
			result = true;
		}
		return result;
	}

	@Override
	public void pause() throws IllegalStateException {
		if (init) {
			super.pause();

		} else {
			DebugLog.systemOutPring("没有初始化,不能暂停");

		}
	}

	@Override
	public void start() throws IllegalStateException {
		if (init) {
			super.start();
			// Each start posts the progress runnable, which then keeps reposting itself.
			handler.post(updateThread);
		} else {
			DebugLog.systemOutPring("没有初始化,不能开始");
		}

	}

	public void playRing() {
		Intent intent = new Intent("com.altavia.action.PAUSE");
		app.sendBroadcast(intent);
		if (StringUtils.isEmpty(listeningUrl)) {
			CustomToast.showToast(app, "试听地址-2", 2000);
			if (init) {
				stop();
			}

		} else {
			if (!listeningUrl.startsWith("http://")) {
				if (cachePlayer != null) {
					cachePlayer.stopThread();
				}
				cachePlayer = new ListeningCachePlayer(this, listeningUrl,
						cachePath, musicProgressListener);
				new Thread(cachePlayer).start();
			} else {
				if (app.isUserNet(true)) {
					if (app.isNetworkConnected(true)) {
						if (cachePlayer != null) {
							cachePlayer.stopThread();
						}
						reset();
						File cacheFile = new File(cachePath);
						if (cacheFile.exists()) {
							cacheFile.delete();
						}
						cachePlayer = new ListeningCachePlayer(this,
								listeningUrl, cachePath, musicProgressListener);
						new Thread(cachePlayer).start();
					}
				}
			}

		}
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// Always resets first. With an empty path or a missing file it returns and leaves the
		// player uninitialized. Otherwise it prepares synchronously and sets init before calling
		// start, since start does nothing while init is false.
		reset();
		if (!StringUtils.isEmpty(path)) {
			File source = new File(path);
			if (source.exists()) {
				super.setDataSource(path);
				prepare();
				init = true;
				start();
			}
		}
	}

	@Override
	public void stop() {
		if (init) {
			super.stop();
			reset();
			super.release();
		} else {
			reset();
		}

		handler.removeCallbacks(updateThread);
		Intent intent = new Intent("com.altavia.action.RESATRT");
		app.sendBroadcast(intent);

	}

	public void setMusicProgressListener(
			MusicProgressListener musicProgressListener) {
		this.musicProgressListener = musicProgressListener;
	}

	public interface MusicProgressListener {
		public void onSubProgress(float percent);

		public void onProgress(int deration, int progress);

		public void onPlayStateChange(boolean isPlay);

		public void onPrepareComplete();

		public void onCompletion(MusicPlayerP mpp);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	// 每100毫秒回调一次播放进度
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			// The runnable reposts itself every 100 ms whatever isUpdate is; only the callback is
			// gated. Only reset and stop remove it.
			if (isUpdate && musicProgressListener != null) {
				musicProgressListener.onProgress(getDuration(),
						getCurrentPosition());
			}
			handler.postDelayed(updateThread, 100);
		}
	};

	public float getBufferingPercent() {
		return bufferingPercent;
	}

	public void setBufferingPercent(float bufferingPercent) {
		this.bufferingPercent = bufferingPercent;
	}

	public void exit() {
		if (cachePlayer != null) {
			cachePlayer.stopThread();
		}
		reset();
		Intent intent = new Intent("com.altavia.action.RESATRT");
		app.sendBroadcast(intent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Position and duration are read before setDataSource, which resets the player. The resume
		// branch runs when more than 10% of the track remains. With duration 200000, stopping at
		// 150000 gives 150000 + 20000 < 200000, so the cache file is reopened at 150000. Stopping
		// at 185000 counts as a real end.
		int progress = getCurrentPosition();
		int duration = getDuration();
		DebugLog.systemOutPring("播放完毕");
		DebugLog.systemOutPring("播放完毕");
		// 未播放到结尾就结束时，从缓存文件接着播放
		if (init && progress + duration * 0.1 < duration) {
			try {
				if (!StringUtils.isEmpty(cachePath)) {
					File temp = new File(cachePath);
					if (temp.exists()) {
						setDataSource(temp.getAbsolutePath());
						seekTo(progress);
						start();
					} else {
						DebugLog.systemOutPring("缓存文件不存在");
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (musicProgressListener != null) {
				DebugLog.systemOutPring("回调完成");
				musicProgressListener.onCompletion(this);
			}
			Intent intent = new Intent("com.altavia.action.RESATRT");
			app.sendBroadcast(intent);
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Logs the names of recognized codes and then stops. Returning false tells MediaPlayer the
		// error was not handled, so the completion listener is also invoked afterwards.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.d("Streaming Media", "MEDIA_ERROR_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.d("Streaming Media", "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Log.d("Streaming Media",
					"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Log.d("Streaming Media", "MEDIA_ERROR_TIMED_OUT");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Log.d("Streaming Media", "MEDIA_ERROR_UNSUPPORTED");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Log.d("Streaming Media", "MEDIA_ERROR_MALFORMED");
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			Log.d("Streaming Media", "MEDIA_ERROR_IO");
			break;
		}
		switch (extra) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.d("Streaming Media", "MEDIA_INFO_BAD_INTERLEAVING");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.d("Streaming Media", "MEDIA_INFO_BUFFERING_END");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.d("Streaming Media", "MEDIA_INFO_BUFFERING_START");
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.d("Streaming Media", "MEDIA_INFO_METADATA_UPDATE");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.d("Streaming Media", "MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.d("Streaming Media", "MEDIA_INFO_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			Log.d("Streaming Media", "MEDIA_INFO_VIDEO_RENDERING_START");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.d("Streaming Media", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		}
		stop();
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Calls super.start directly, bypassing the init guard, then enables progress callbacks
		// and posts the runnable.
		super.start();
		isUpdate = true;
		handler.post(updateThread);

	}

}
