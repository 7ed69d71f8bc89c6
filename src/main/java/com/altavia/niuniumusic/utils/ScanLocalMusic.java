/*
 * Runs the local-music scan on one background thread through a single shared instance. scanMusic
 * sets the DatabaseManage isScan flag before starting and clears it after scanLocalMusic returns.
 * stopScanMusic clears the same flag to end the scan early. Listener callbacks are made on the
 * scan thread, not the UI thread.
 */
package com.altavia.niuniumusic.utils;

import android.content.Context;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;

/**
 * 扫描本地音乐：在后台线程里读媒体库、按设置过滤并写进本地歌曲表。
 */
public class ScanLocalMusic {

	private static ScanLocalMusic instance;
	private Thread scanThread;
	private DatabaseManage manage;

	private ScanLocalMusic() {
	}

	public static synchronized ScanLocalMusic getInstance() {
		if (instance == null) {
			instance = new ScanLocalMusic();
		}
		return instance;
	}

	/**
	 * 开始扫描；正在扫描时不再开始新的
	 */
	public synchronized void scanMusic(final Context context, final MusicApplication app,
			final OnScanMusicListener onScanMusicListener) {
		// The method is synchronized, so two callers cannot both find no live thread and start two
		// scans.
		if (scanThread != null && scanThread.isAlive()) {
			return;
		}
		// manage is kept in a field so stopScanMusic can reach it. Before the first scan it is
		// null and stopping does nothing.
		manage = DatabaseManage.getInstance(context);
		manage.isScan = true;
		scanThread = new Thread() {
			@Override
			public void run() {
				if (onScanMusicListener != null) {
					// The onScaning callback is called on the scan thread. Any UI work in it must
					// be posted to the main thread.
					onScanMusicListener.onScaning();
				}
				manage.scanLocalMusic(context, app, onScanMusicListener);
				manage.isScan = false;
			}
		};
		scanThread.start();
	}

	/**
	 * 停止扫描：正在检查的歌曲表循环会在下一首前结束
	 */
	public void stopScanMusic() {
		if (manage != null) {
			manage.isScan = false;
		}
	}

	public interface OnScanMusicListener {
		/**
		 * 开始扫描
		 */
		void onScaning();

		/**
		 * 检查到第 presessNum 首（共 max 首）
		 */
		void onScanProgress(int presessNum, int max, String name);

		/**
		 * 扫描到一首歌
		 */
		void onScanProgress(int completeNum, int max, String songName, String path, Music music);

		/**
		 * 扫描结束：addToLibraryNum 为新加入曲库的数量，scanSize 为被过滤掉的数量（负数）
		 */
		void onScanComplete(int addToLibraryNum, int scanSize);
	}
}
