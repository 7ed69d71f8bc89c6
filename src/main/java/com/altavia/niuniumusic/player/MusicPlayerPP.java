/*
 * Extends the Android media player so a song plays only after a background cache task has produced
 * a local file, then keeps that file around for later playback. Playback calls are guarded by the
 * init flag, so before a source is loaded they log and return defaults instead of reaching the
 * native player. While the cache keeps filling, the buffered fraction limits seeking and drives an
 * automatic pause and resume. A self-reposting runnable pushes progress to the listener every 100
 * ms. When playback ends too early, the song is reloaded from the cache file and resumed at the
 * same position.
 */
package com.altavia.niuniumusic.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;
import com.altavia.niuniumusic.utils.RingManage;

import java.io.File;
import java.io.IOException;

public class MusicPlayerPP extends MediaPlayer implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * Buffered fraction from 0 to 1, written by the cache callback and read by seekTo and the auto
	 * pause logic.
	 */
	private float bufferingPercent;

	private MusicProgressListener musicProgressListener;

	/**
	 * True only while playback is paused by the buffering check rather than by the user, so only
	 * that pause is resumed automatically.
	 */
	private boolean isAuto;

	private SuperCachePrepare superCachePrepare;

	/**
	 * Runs the progress runnable on the thread that created this player; its messages themselves
	 * do nothing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	/**
	 * Set once a local file is loaded and prepared; cleared by reset and by a failed prepare.
	 */
	private boolean init;
	private MusicApplication app;
	/**
	 * Last local file handed to the player, later pointed at the permanent copy once caching
	 * finishes; onCompletion reloads from it.
	 */
	private String cachePath;
	/**
	 * Any message shows a 2-second toast telling the user the song file is missing.
	 */
	private Handler toasHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomToast.showToast(app, "歌曲不存在", 2000);
		}

	};

	public MusicPlayerPP(MusicApplication app) {
		this.app = app;
		this.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.setOnErrorListener(this);
		this.setOnCompletionListener(this);
		this.setOnSeekCompleteListener(this);
	}

	public boolean isCacheing() {

		return superCachePrepare != null && !superCachePrepare.isStop();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// With duration 200000 and 0.5 buffered, a request for 150000 is past 100000, so it is
		// clamped to 200000 × 0.45 = 90000; below 0.05 buffered the result is negative and 0 is
		// used.
		if (init) {
			if (msec >= 0 && msec <= this.getDuration()) {
				if (msec < this.getDuration() * bufferingPercent) {
					super.seekTo(msec);
				} else {
					int canMsec = (int) (this.getDuration() * (bufferingPercent - 0.05));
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

	public void reset() {
		// Stops the 100 ms progress loop before the native reset so it cannot report on a player
		// that is no longer set up.
		handler.removeCallbacks(updateThread);
		if (init) {
			DebugLog.systemOutPring("------------------->media 初始化");
			super.reset();
			init = false;
		} else {
			DebugLog.systemOutPring("------------------->media 未初始化");
		}

	}

	/**
	 * 初始化播放器
	 */
	public void init() {
		// Stops the running cache task so it cannot call back into this player after the reset.
		if (superCachePrepare != null) {
			superCachePrepare.stop();
		}
		this.reset();
		superCachePrepare = null;
	}

	public int getDuration() {
		int duration;
		if (init) {
			duration = super.getDuration();
		} else {
			DebugLog.systemOutPring("没有初始化1");
			// Returns 100 rather than 0 before init, so callers dividing by the duration do not
			// divide by zero.
			duration = 100;
		}
		return duration;

	}

	public int getCurrentPosition() {
		int currentPosition;
		if (init) {
			currentPosition = super.getCurrentPosition();
		} else {
			DebugLog.systemOutPring("没有初始化0");
			currentPosition = 0;
		}
		return currentPosition;

	}

	public boolean isPlaying() {
		boolean state;
		if (init) {
			state = super.isPlaying();
		} else {
			DebugLog.systemOutPring("没有初始化,不能判断是否在播放");
			state = false;
		}
		return state;

	}

	/**
	 * 1 playing, 2 loaded but paused, 3 not loaded and the cache task has stopped, 0 otherwise,
	 * for example while still caching.
	 */
	public int getStatus() {
		int state = 0;
		if (init) {
			if (this.isPlaying()) {
				state = 1;
			} else {
				state = 2;
			}
		} else {
			if (superCachePrepare != null && superCachePrepare.isStop()) {
				state = 3;
			}
		}
		return state;

	}

	/**
	 * 播放器是否已初始化
	 */
	public boolean isInit() {
		return init;
	}

	/**
	 * 切换播放歌曲的状态
	 */
	public void changePlayState() {
		// Toggles between pause and start; status 0 and 3 leave playback as it is.
		int state = this.getStatus();
		switch (state) {
		case 1:
			this.pause();
			break;
		case 2:
			this.start();
			break;
		case 3:
			DebugLog.systemOutPring("正在连接");
			break;
		}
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
			// Each start schedules the progress runnable, which then keeps reposting itself until
			// reset removes it.
			handler.post(updateThread);
		} else {
			DebugLog.systemOutPring("没有初始化,不能开始");
		}

	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// Reset first so a new source can be set from any state; an empty or missing path only
		// shows the toast and leaves init false.
		this.reset();
		if (StringUtils.isEmpty(path)) {
			toasHandler.sendEmptyMessage(0);
		} else {
			File file = new File(path);
			if (!file.exists()) {
				toasHandler.sendEmptyMessage(0);
			} else {
				super.setDataSource(path);
				this.prepare();
				// init must be true before start, because the guarded start would otherwise only
				// log.
				init = true;
				this.start();
			}
		}

	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		super.prepare();
	}

	/**
	 * 开始缓冲歌曲并在准备完成后播放
	 */
	public void startPrepare(final Music music) {
		// Clears any previous cache task and loaded song before a new one begins.
		this.init();
		if (superCachePrepare != null) {
			superCachePrepare.stop();
			superCachePrepare = null;
		}
		this.superCachePrepare = new SuperCachePrepare(app, music,
				new SuperCachePrepare.OnSuperCachePrepareListener() {

					@Override
					public void onError(final int errorCode,
							final String errorMassage) {
					}

					@Override
					public void onPrepareComplete(Music music, String cachePath) {
						try {
							// Kept so the song can be reloaded from this file if playback ends
							// early.
							MusicPlayerPP.this.cachePath = cachePath;
							MusicPlayerPP.this.setDataSource(cachePath);
							if (musicProgressListener != null) {
								musicProgressListener.onPrepareComplete(music);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							notifyPrepareFailed();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							notifyPrepareFailed();
						} catch (IOException e) {
							e.printStackTrace();
							notifyPrepareFailed();
						}
					}

					@Override
					public void onBufferingListener(float percent) {
						// The checks below only run once a song is loaded, since position and
						// duration are meaningless before that.
						bufferingPercent = percent;
						if (init) {

							float currenPercent = (float) getCurrentPosition()
									/ getDuration();
							// Example: position 60000 of 200000 gives 0.3; with only 0.32
							// buffered, which is under 0.35, playback pauses. The pause happens
							// only when a listener is set.
							if (isPlaying() && (currenPercent + 0.05 < 1)
									&& bufferingPercent < currenPercent + 0.05) {// 缓冲太慢需要等待
								DebugLog.systemOutPring("缓冲太慢需要等待");
								if (musicProgressListener != null) {
									isAuto = true;
									pause();
									musicProgressListener
											.onPlayStateChange(false);
								}

							}
							// Resumes only after more than 0.1 ahead is buffered, 0.4 in the
							// example, or the whole file is buffered. The wider gap keeps playback
							// from toggling at the pause threshold.
							if (isAuto
									&& ((currenPercent + 0.1 < 1 && bufferingPercent > currenPercent + 0.1) || bufferingPercent == 1)) {
								// 缓冲够了恢复播放
								DebugLog.systemOutPring("缓冲够了恢复播放");
								if (musicProgressListener != null) {
									isAuto = false;
									start();
									musicProgressListener
											.onPlayStateChange(true);
								}
							}
						}

						if (musicProgressListener != null) {
							musicProgressListener.onSubProgress(bufferingPercent);
						}
					}

					@Override
					public void onCacheCompletion(Music music,
							File cacheDownloadFile) {
						if (cacheDownloadFile.exists()) {
							// In listening-cache mode the finished file becomes a permanent local
							// song: it is copied to the download folder, saved in the database
							// with state "2", and added to the media store.
							if (app.isLiteningCache()) {// 直接缓存到歌曲列表中
								String fileName = DownloadManager
										.getLocalMusicFileName(music);
								File myFile = new File(
										DownloadManager.initDownloadPath()
												+ fileName);
								// An existing file is never overwritten, and cachePath moves to
								// the copy only when the copy succeeds.
								if (!myFile.exists()) {// 如果文件不存在则重新拷贝
									boolean res = FileUtils.copyFile(
											cacheDownloadFile.getAbsolutePath(),
											myFile.getAbsolutePath());
									if (res) {// 拷贝成功
										music.setMusicPath(myFile
												.getAbsolutePath());
										music.setDownloadState("2");
										DatabaseManage
												.getInstance(app)
												.insertCacheMusic2Local(music);
										RingManage.addMyMediaStore(app,myFile.getAbsolutePath());// 插入到媒体库
										cachePath=myFile.getAbsolutePath();
									} else {
										DebugLog.systemOutPring(cacheDownloadFile
												.getAbsolutePath()
												+ "拷贝失败"
												+ myFile.getAbsolutePath());
									}
								} else {
									DebugLog.systemOutPring(myFile
											.getAbsolutePath() + "文件已存在");
								}
							} else {
								// 拷贝到缓存目录中
								String fileName = MD5.getMD5(
										music.getSongListenDir(), null)
										+ ".cache";
								// Otherwise the file is copied into the listening cache folder,
								// named after the hash of the song's listen dir plus ".cache".
								File myFile = new File(
										DownloadManager.initListeningCachePath()
												+ fileName);
								
								if (!myFile.exists()) {
									boolean res = FileUtils.copyFile(
											cacheDownloadFile.getAbsolutePath(),
											myFile.getAbsolutePath());
									if (res) {
										DebugLog.systemOutPring(cacheDownloadFile
												.getAbsolutePath()
												+ "拷贝缓存成功"
												+ myFile.getAbsolutePath());
										cachePath=myFile.getAbsolutePath();
									} else {
										DebugLog.systemOutPring(cacheDownloadFile
												.getAbsolutePath()
												+ "拷贝缓存失败"
												+ myFile.getAbsolutePath());
									}
								} else {
									DebugLog.systemOutPring(myFile
											.getAbsolutePath()
											+ "文件已存在,异常");

								}
							}
						} else {
							DebugLog.systemOutPring(cacheDownloadFile
									.getAbsolutePath() + "缓存文件不存在");
						}

					}

				});
		// Caching runs on its own thread, so these callbacks may come from that thread rather than
		// the handler's.
		new Thread(superCachePrepare).start();

	}

	/**
	 * 获取缓存百分比
	 * 
	 * @return 缓存百分比
	 */
	public float getBufferingPercent() {
		return bufferingPercent;
	}

	/**
	 * Calls the base reset directly and clears init, so the guarded methods fall back to their
	 * defaults until another source loads.
	 */
	private void notifyPrepareFailed() {
		super.reset();
		init = false;
		if (musicProgressListener != null) {
			musicProgressListener.onPlayStateChange(false);
		}
	}

	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			if (init && musicProgressListener != null) {
				musicProgressListener.onProgress(getDuration(),
						getCurrentPosition());
			}
			// Reposts itself even when nothing is reported, so the loop only ends through
			// removeCallbacks in reset.
			handler.postDelayed(updateThread, 100);

		}
	};

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_IO");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_MALFORMED");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_TIMED_OUT");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			DebugLog.systemOutPring("Streaming MediaMEDIA_ERROR_UNSUPPORTED");
			break;
		}

		switch (extra) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_BAD_INTERLEAVING");
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_METADATA_UPDATE");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_BUFFERING_END");
			break;

		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_METADATA_UPDATE");
			break;

		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_NOT_SEEKABLE");
			break;

		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_UNKNOWN");
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_VIDEO_RENDERING_START");
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			DebugLog.systemOutPring("Streaming MediaMEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		}

		// Returning false makes the media player invoke onCompletion next, which may then try the
		// cache file again.
		this.stop();
		return false;
	}

	/**
	 * 设置播放歌曲的监听器
	 * 
	 * @param musicProgressListener
	 */
	public void setMusicProgressListener(
			MusicProgressListener musicProgressListener) {
		this.musicProgressListener = musicProgressListener;
	}

	/**
	 * 退出播放器
	 */
	public void exit() {
		if (superCachePrepare != null) {// 暂停缓冲
			superCachePrepare.stop();
			superCachePrepare = null;
		}
		this.reset();// 重置
	}

	/**
	 * 歌曲播放监听器
	 */
	public interface MusicProgressListener {
		/**
		 * 播放进度回调
		 * 
		 * @param max
		 * @param progress
		 */
		public void onProgress(int max, int progress);

		/**
		 * 播放暂停
		 * 
		 * @param isPlay
		 */
		public void onPlayStateChange(boolean isPlay);

		/**
		 * 准备缓冲的回调
		 * 
		 * @param music
		 */
		public void onPrepareComplete(Music music);

		/**
		 * 缓冲进度
		 * 
		 * @param subPercent
		 */
		public void onSubProgress(float subPercent);

		/**
		 * 播放完毕
		 * 
		 * @param musicPlayerPP
		 */
		public void onCompletion(MusicPlayerPP musicPlayerPP);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Read before any reload, because setDataSource resets the player and loses the position.
		int currentP = this.getCurrentPosition();
		int dur = this.getDuration();
		DebugLog.systemOutPring((currentP + dur * 0.1) + "<" + dur);
		// 播放提前结束时从缓存文件重新加载并恢复进度
		if (init && ((currentP + dur * 0.1) < dur)) {
			try {
				if (!StringUtils.isEmpty(cachePath)) {
					File file = new File(cachePath);
					if (file.exists()) {
						// An ending more than 10% before the duration counts as premature, for
						// example 150000 + 20000 < 200000; the cache file is reloaded and playback
						// resumes at 150000. A normal ending notifies the listener instead.
						this.setDataSource(file.getAbsolutePath());
						this.seekTo(currentP);
						this.start();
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
				musicProgressListener.onCompletion(MusicPlayerPP.this);
			}
		}

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		DebugLog.systemOutPring("SeekComplete");

	}
}
