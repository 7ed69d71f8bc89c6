/*
 * Runs file downloads on worker threads and tracks tasks in three lists: queued, downloading and
 * paused. The public methods synchronize on the singleton, move tasks between the lists, then call
 * startNext, which promotes queued tasks while fewer than three are running. Each Task sends an
 * HTTP GET that resumes from the .tmp length, lets its FileHttpResponseHandler write the body,
 * then calls onTaskEnd to free its slot. Every callback is posted to a main-thread Handler, so the
 * listener receives events in posting order.
 */
package com.altavia.niuniumusic.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.download.http.FileHttpResponseHandler;
import com.altavia.niuniumusic.download.http.RetryHandler;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载队列。任务以 url 为键，最多同时下载 MAX_DOWNLOAD_THREAD_COUNT 个，其余排队等待。
 * 任务状态：0 等待，1 下载中，2 暂停。回调都在主线程。
 */
public class DownloadManager {

	/**
	 * Limit on concurrently running Task threads; startNext never lets downloadingTasks grow
	 * beyond it.
	 */
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;
	/** 两次进度回调之间的最短间隔 */
	private static final long LOADING_INTERVAL = 300;

	public static final int STATE_WAIT = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;

	private static DownloadManager downloadManager;
	/**
	 * Application context from the last non-null getDownloadManager call; initDownloadPath passes
	 * it on, so it stays null until getDownloadManager has been called with a context.
	 */
	private static Context mContext;

	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever download thread
	 * posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DownLoadCallback downLoadCallback;
	private final List<Task> queueTasks = new ArrayList<Task>();
	private final List<Task> downloadingTasks = new ArrayList<Task>();
	private final List<Task> pausingTasks = new ArrayList<Task>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	/**
	 * 歌曲和视频的下载目录（设置里可改），以分隔符结尾
	 */
	public static String initDownloadPath() {
		String path = SharePreferenceUtil.getAppConfig(mContext).readDownloadPath();
		return initDir(path);
	}

	/**
	 * 边听边存的缓存目录，以分隔符结尾
	 */
	public static String initListeningCachePath() {
		return initDir(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separatorChar + Config.FilePath.MY_APP_LISTENLING_CACHE_DIR);
	}

	/**
	 * 试听时正在下载的缓存文件所在目录，以分隔符结尾
	 */
	public static String initListeningCacheDownloadPath() {
		return initDir(initListeningCachePath() + "download");
	}

	private static String initDir(String path) {
		// The separator is appended so callers can concatenate a file name directly, e.g. "a/b"
		// becomes "a/b/".
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 下载后的本地文件名：歌名-歌手.mp3
	 */
	public static String getLocalMusicFileName(Music music) {
		String name = music.getName();
		// An empty name or artist falls back to the song or singer field; e.g. name "A" with
		// artist "B" gives "A-B.mp3", and with no artist at all the result is "A.mp3".
		if (name == null || name.length() == 0) {
			name = music.getSongName();
		}
		String artist = music.getArtist();
		if (artist == null || artist.length() == 0) {
			artist = music.getSingerName();
		}
		String fileName = name;
		if (artist != null && artist.length() > 0) {
			fileName = name + "-" + artist;
		}
		return cleanFileName(fileName) + ".mp3";
	}

	/**
	 * 下载后的本地视频文件名：标题.mp4
	 */
	public static String getLocalVideoFileName(Video video) {
		String name = video.getVideoName();
		if (name == null || name.length() == 0) {
			name = video.getVideoId();
		}
		return cleanFileName(name) + ".mp4";
	}

	private static String cleanFileName(String name) {
		if (name == null) {
			return "unknown";
		}
		// Characters that file systems such as FAT reject become underscores, e.g. "AC/DC: Live?"
		// gives "AC_DC_ Live_"; a null name becomes "unknown".
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public void setDownLoadCallback(DownLoadCallback downLoadCallback) {
		this.downLoadCallback = downLoadCallback;
	}

	/**
	 * 开始或继续一个任务。已在下载或排队的任务不重复添加。
	 * 
	 * @param url 下载地址
	 * @param fileName 下载目录下的文件名
	 * @param name 通知栏显示的名字
	 * @param type "1" 歌曲，"2" 视频
	 */
	public synchronized void continueHandler(String url, String fileName,
			String name, String type) {
		// A url that is already running or queued is ignored, so repeated calls do not start a
		// second thread writing the same .tmp file.
		if (url == null || findTask(downloadingTasks, url) != null
				|| findTask(queueTasks, url) != null) {
			return;
		}
		Task task = findTask(pausingTasks, url);
		if (task != null) {
			// A paused task is dropped and rebuilt, because its handler's interrupt flag stays set
			// after stop() and is never cleared.
			pausingTasks.remove(task);
		}
		File file = new File(initDownloadPath() + fileName);
		// The file name is joined to the current download directory, so a changed download setting
		// applies when a task is re-added.
		task = new Task(url, name, type, new FileHttpResponseHandler(url, file));
		queueTasks.add(task);
		final String addUrl = url;
		// Read now from the .tmp length; a non-zero size means this download will resume rather
		// than start over.
		final boolean isInterrupt = task.handler.getPreviousSize() > 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (downLoadCallback != null) {
					downLoadCallback.onAdd(addUrl, isInterrupt);
				}
			}
		});
		startNext();
	}

	public synchronized void pauseHandler(String url) {
		Task task = findTask(downloadingTasks, url);
		if (task == null) {
			task = findTask(queueTasks, url);
		}
		if (task != null) {
			// stop() only sets a flag; the worker thread leaves its read loop after the current
			// chunk and then runs its own end handling.
			task.handler.stop();
			downloadingTasks.remove(task);
			queueTasks.remove(task);
			pausingTasks.add(task);
			startNext();
		}
	}

	public synchronized void pauseAllHandler() {
		// Copies are iterated because pauseHandler removes from these lists. Queued tasks are
		// paused first so that stopping a running task cannot promote them into the freed slot.
		for (Task task : new ArrayList<Task>(queueTasks)) {
			pauseHandler(task.url);
		}
		for (Task task : new ArrayList<Task>(downloadingTasks)) {
			pauseHandler(task.url);
		}
	}

	/**
	 * 让所有暂停的任务重新排队
	 */
	public synchronized void continueAllHandler() {
		for (Task task : new ArrayList<Task>(pausingTasks)) {
			// Each call rebuilds the task from its stored file name; tasks beyond the three-slot
			// limit wait in the queue.
			continueHandler(task.url, task.handler.getFile().getName(), task.name, task.type);
		}
	}

	/**
	 * 删除任务和它没下载完的临时文件
	 */
	public synchronized void deleteHandler(String url) {
		Task task = removeTask(url);
		if (task != null) {
			task.handler.stop();
			// Only the partial .tmp is deleted; an already finished target file stays.
			task.handler.getTempFile().delete();
			startNext();
		}
	}

	/**
	 * 删除某一类的所有任务：0 歌曲，1 视频
	 */
	public synchronized void deleteAllHandler(int type) {
		// Maps the public 0/1 to task types: 1 selects "2" (video), and any other value selects
		// "1" (song).
		String taskType = type == 1 ? "2" : "1";
		List<Task> all = new ArrayList<Task>();
		all.addAll(queueTasks);
		all.addAll(downloadingTasks);
		all.addAll(pausingTasks);
		for (Task task : all) {
			if (taskType.equals(task.type)) {
				deleteHandler(task.url);
			}
		}
	}

	public synchronized int getDownloadinghandlerCount() {
		return downloadingTasks.size();
	}

	public synchronized int getQueuehandlerCount() {
		return queueTasks.size();
	}

	/**
	 * 任务的进度；没有这个任务时为 null
	 */
	public synchronized FileHttpResponseHandler getTaskProgress(String url) {
		Task task = findTask(downloadingTasks, url);
		if (task == null) {
			task = findTask(queueTasks, url);
		}
		if (task == null) {
			task = findTask(pausingTasks, url);
		}
		return task == null ? null : task.handler;
	}

	/**
	 * 1 下载中，0 等待，其余（暂停或队列里没有）为 2
	 */
	public synchronized int getTaskState(String url) {
		if (findTask(downloadingTasks, url) != null) {
			return STATE_DOWNLOADING;
		}
		if (findTask(queueTasks, url) != null) {
			return STATE_WAIT;
		}
		// Also returned for a url the manager does not know, so a paused task and no task look the
		// same.
		return STATE_PAUSE;
	}

	private Task findTask(List<Task> tasks, String url) {
		for (Task task : tasks) {
			if (task.url.equals(url)) {
				return task;
			}
		}
		return null;
	}

	private Task removeTask(String url) {
		Task task = findTask(downloadingTasks, url);
		if (task != null) {
			downloadingTasks.remove(task);
			return task;
		}
		task = findTask(queueTasks, url);
		if (task != null) {
			queueTasks.remove(task);
			return task;
		}
		task = findTask(pausingTasks, url);
		if (task != null) {
			pausingTasks.remove(task);
		}
		return task;
	}

	private synchronized void startNext() {
		// Promotes from the head, so queued tasks start in the order they were added.
		while (downloadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT && queueTasks.size() > 0) {
			Task task = queueTasks.remove(0);
			downloadingTasks.add(task);
			new Thread(task).start();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downLoadCallback != null) {
						downLoadCallback.onStart();
					}
				}
			});
		}
		// Posted whenever startNext finds nothing running or waiting, so onStop can arrive more
		// than once.
		if (downloadingTasks.size() == 0 && queueTasks.size() == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downLoadCallback != null) {
						downLoadCallback.onStop();
					}
				}
			});
		}
	}

	private synchronized void onTaskEnd(Task task) {
		downloadingTasks.remove(task);
		startNext();
	}

	private class Task implements Runnable, FileHttpResponseHandler.OnProgressListener {
		final String url;
		final String name;
		final String type;
		final FileHttpResponseHandler handler;
		private long lastLoadingTime;

		Task(String url, String name, String type, FileHttpResponseHandler handler) {
			this.url = url;
			this.name = name;
			this.type = type;
			this.handler = handler;
		}

		@Override
		public void run() {
			boolean success = false;
			String error = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30 * 1000);
			// Up to five retries on dropped connections or missing responses, as decided by
			// RetryHandler.
			httpClient.setHttpRequestRetryHandler(new RetryHandler(5));
			try {
				HttpGet httpGet = new HttpGet(url);
				long previousSize = handler.getPreviousSize();
				if (previousSize > 0) {
					// Asks only for the bytes after those already in .tmp; sendResponse checks
					// whether the server honored the range (206) or sent the whole file (200).
					httpGet.addHeader("Range", "bytes=" + previousSize + "-");
				}
				HttpResponse response = httpClient.execute(httpGet);
				success = handler.sendResponse(response, this);
				if (success) {
					postLoading();
				}
			} catch (IOException e) {
				error = e.toString();
				DebugLog.systemOutPring("下载失败" + url + error);
			} catch (IllegalArgumentException e) {
				// HttpGet throws IllegalArgumentException for a malformed url; it is reported as a
				// failure, like an I/O error.
				error = e.toString();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			final boolean isSuccess = success;
			final String strMsg = error;
			// Read before onTaskEnd: a task stopped by pause or delete has already been moved or
			// removed and must not be re-added below.
			boolean stopped = handler.isInterrupt();
			onTaskEnd(this);
			if (!isSuccess && !stopped) {
				// 失败的任务放回暂停列表，可以手动继续
				synchronized (DownloadManager.this) {
					// Keeps the same url from being listed twice in pausingTasks.
					if (findTask(pausingTasks, url) == null) {
						pausingTasks.add(this);
					}
				}
			}
			DownloadManager.this.handler.post(new Runnable() {
				@Override
				public void run() {
					if (downLoadCallback != null) {
						if (isSuccess) {
							downLoadCallback.onSuccess(url, type);
						} else if (strMsg != null) {
							downLoadCallback.onFailure(url, strMsg);
						}
						downLoadCallback.onFinish(url);
					}
				}
			});
		}

		@Override
		public void onProgress(FileHttpResponseHandler h) {
			long now = System.currentTimeMillis();
			// Throttles onLoading to at most one post per 300 ms; lastLoadingTime starts at 0, so
			// the first chunk always posts.
			if (now - lastLoadingTime >= LOADING_INTERVAL) {
				lastLoadingTime = now;
				postLoading();
			}
		}

		private void postLoading() {
			final long totalSize = handler.getTotalSize();
			final long currentSize = handler.getDownloadSize();
			final long speed = handler.getSpeed();
			// While totalSize is -1 (no Content-Length) or not yet set, no onLoading is posted.
			if (totalSize <= 0) {
				return;
			}
			DownloadManager.this.handler.post(new Runnable() {
				@Override
				public void run() {
					if (downLoadCallback != null) {
						downLoadCallback.onLoading(url, name, totalSize, currentSize, speed, type);
					}
				}
			});
		}
	}
}
