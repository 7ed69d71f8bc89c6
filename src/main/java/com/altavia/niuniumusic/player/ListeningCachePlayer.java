/*
 * Prepares a MusicPlayerP for a track on a worker thread. Local paths go straight to the player,
 * while http URLs are downloaded into a cache file whose progress drives buffering, pausing and
 * resuming. After each chunk, notifiBufferingUpdate compares the buffered fraction with the
 * playback position. Listener callbacks are posted through a Handler as message codes 0 to 3, and
 * stopThread sets a volatile flag that the download loop checks before each write.
 */
package com.altavia.niuniumusic.player;

import android.os.Handler;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ListeningCachePlayer implements Runnable {
	private String cachePath;
	private String musicUrl;
	private MusicPlayerP playerP;
	private MusicPlayerP.MusicProgressListener musicProgressListener;

	public ListeningCachePlayer(MusicPlayerP playerP, String musicUrl, String cachePath,
			MusicPlayerP.MusicProgressListener musicProgressListener) {
		super();
		this.musicUrl = musicUrl;
		this.cachePath = cachePath;
		this.playerP = playerP;
		this.musicProgressListener = musicProgressListener;
	}

	volatile boolean isStop;
	/**
	 * isAuto marks a pause caused by slow buffering, so only those pauses are resumed
	 * automatically.
	 */
	boolean isAuto;
	private float threadBuff;

	public void stopThread() {
		this.isStop = true;
	}

	/**
	 * Handler() with no Looper binds to the thread that constructs this object, so listener
	 * callbacks posted here run there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				musicProgressListener.onSubProgress(threadBuff);
				break;
			case 1:
				musicProgressListener.onPrepareComplete();
				break;
			case 2:
				musicProgressListener.onPlayStateChange(true);
				break;
			case 3:
				musicProgressListener.onPlayStateChange(false);
				break;
			}
		};
	};

	private void notifiBufferingUpdate(float percent) {
		if (playerP.isInit()) {
			float p = (float) playerP.getCurrentPosition() / (float) playerP.getDuration();
			// Pauses when the buffer is less than 5% ahead of playback. For example, at 40% played
			// and 43% buffered, 0.43 < 0.45 triggers a pause. It never pauses once p + 0.05
			// reaches 1.
			if ((p + 0.05) < 1 && percent < p + 0.05) {
				DebugLog.systemOutPring("缓冲太慢需要等待");
				if (musicProgressListener != null) {
					isAuto = true;
					playerP.pause();
					handler.sendEmptyMessage(3);
				}
			}
			// Resumes only an automatic pause, once the buffer is more than 10% ahead (e.g. 0.51 >
			// 0.40 + 0.1) or complete. The gap between 5% and 10% stops it toggling on every
			// chunk.
			if (isAuto && (((p + 0.1) < 1 && percent > p + 0.1) || percent == 1f)) {
				DebugLog.systemOutPring("缓冲够了恢复播放");
				if (musicProgressListener != null) {
					isAuto = false;
					playerP.start();
					handler.sendEmptyMessage(2);
				}
			}
		}
		if (musicProgressListener != null) {
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public void run() {

		DebugLog.systemOutPring("在线播放缓冲到" + this.cachePath);

		if (!this.musicUrl.startsWith("http://")) { // 本地文件
			try {
				DebugLog.systemOutPring("播放本地歌曲" + this.musicUrl);
				playerP.setDataSource(this.musicUrl);
				// A local file counts as fully buffered at once, so the pause check cannot fire.
				this.threadBuff = 1f;
				this.notifiBufferingUpdate(this.threadBuff);
				if (musicProgressListener != null) {
					// Called directly on the worker thread, unlike the download path, which posts
					// message 1 through the handler.
					musicProgressListener.onPrepareComplete();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File cache = new File(this.cachePath);
			if (cache.exists()) {
				// Any earlier cache is removed so each download starts from an empty file.
				cache.delete();
			}

			HttpURLConnection conn = null;
			RandomAccessFile fos = null;
			InputStream is = null;

			URL url = null;
			try {
				url = new URL(this.musicUrl);
				fos = new RandomAccessFile(cache, "rw");
				DebugLog.systemOutPring("开始建立连接");
				conn = (HttpURLConnection) url.openConnection();
				DebugLog.systemOutPring("连接超时2000");
				conn.setConnectTimeout(2000);
				// A non-200 response returns without notifying the listener, and the finally block
				// still closes the file.
				if (conn.getResponseCode() != 200) {
					return;
				}
				is = conn.getInputStream();
				DebugLog.systemOutPring("连接成功");
				long fileSize = conn.getContentLength();
				DebugLog.systemOutPring("文件大小" + fileSize);
				// The file is pre-sized to the content length when known, so the fraction below is
				// relative to it.
				if (fileSize > 0) {
					fos.setLength(fileSize);
				}
				fos.seek(0);

				byte[] bf = new byte[1024];// 1k buffer
				int readSize = 0;
				int bufferSize = 0;
				boolean isDownLoadOver = true;
				DebugLog.systemOutPring("开始下载");
				DebugLog.systemOutPring("开始下载");
				while ((readSize = is.read(bf)) != -1) {
					if (isStop) {
						isDownLoadOver = false;
						break;
					}
					fos.write(bf, 0, readSize);
					bufferSize += readSize;
					// For example, 512000 of 1024000 bytes gives 0.5. With an unknown length the
					// fraction stays 0 until the block after the loop sets it to 1.
					this.threadBuff = fileSize > 0 ? (float) bufferSize / (float) fileSize : 0f;
					playerP.setBufferingPercent(this.threadBuff);
					this.notifiBufferingUpdate(this.threadBuff);

					// The player gets the cache path only once the whole file is written, and the
					// isInit check keeps it from being set twice.
					if (this.threadBuff == 1.f && !playerP.isInit()) {
						playerP.setDataSource(this.cachePath);
						if (musicProgressListener != null) {
							this.handler.sendEmptyMessage(1 );
						}
					}
				}

				if (isDownLoadOver && cache.exists()) {
					// A download of unknown length is prepared only here, after the stream ends
					// without a stop.
					if (fileSize <= 0 && !playerP.isInit()) {
						this.threadBuff = 1f;
						playerP.setBufferingPercent(this.threadBuff);
						playerP.setDataSource(this.cachePath);
						if (musicProgressListener != null) {
							this.handler.sendEmptyMessage(1);
						}
					}
					// 文件下载成功设置缓冲完成
					this.notifiBufferingUpdate(1f);
				} else {
					if (!isDownLoadOver) {
						if (cache.exists()) {
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null && cache.exists()) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
