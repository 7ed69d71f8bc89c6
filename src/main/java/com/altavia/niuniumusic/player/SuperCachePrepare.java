/*
 * Prepares one song for playback on a worker thread and reports progress through an
 * OnSuperCachePrepareListener. run() first looks for a playable local source: a fully downloaded
 * file, a finished listening-cache file, or a plain local path. If none is found, it streams the
 * song's listen URL into a ".download" file. The listener gets a path once about 10% of that file
 * is written, plus progress updates and a completion call at the end. The volatile isStop flag is
 * shared by the download loops and every notifi method. Calling stop(), or the end of a prepare
 * method, silences all later callbacks.
 */
package com.altavia.niuniumusic.player;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.download.http.RetryHandler;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * <p>
 * 准备类
 * </p>
 */
public class SuperCachePrepare implements Runnable {
	/**
	 * 准备完成的百分比
	 */
	private float prepareBuff = 0.1f;

	/**
	 * 一个音乐
	 */
	private Music music;

	/**
	 * 是否被中断了
	 */
	private volatile boolean isStop;

	/**
	 * 缓存监听监听
	 */
	private OnSuperCachePrepareListener onSuperCachePrepareListener;
	/**
	 * 程序的主题应用
	 */
	private MusicApplication app;

	/**
	 * 缓存的准备类
	 * 
	 * @param app
	 *            程序主题app
	 * @param music
	 *            一个音乐
	 * @param onSuperCachePrepareListener
	 *            监听
	 */
	public SuperCachePrepare(MusicApplication app, Music music, OnSuperCachePrepareListener onSuperCachePrepareListener) {
		// Only stores references; nothing happens until run() is called. The listener may be null,
		// in which case every notification is skipped.
		this.onSuperCachePrepareListener = onSuperCachePrepareListener;
		this.music = music;
		this.app = app;
	}

	/**
	 * 是否被中止了
	 * 
	 * @return
	 */
	public boolean isStop() {
		return isStop;
	}

	/**
	 * 关闭缓存的继续
	 */
	public void stop() {
		// The download loops and every notifi method read this volatile flag. After this call no
		// more callbacks are delivered, and the read loop ends after its current read returns,
		// leaving the partial file as it is.
		this.isStop = true;
	}

	/**
	 * 缓存进度变化监听
	 * 
	 * @param percentProgress
	 *            0-1 百分比
	 */
	private void notifiBufferingUpdate(float percentProgress) {
		// Shared gate for all four notifications: a callback fires only while a listener is set
		// and the task is not stopped.
		if (onSuperCachePrepareListener != null && !isStop) {
			onSuperCachePrepareListener.onBufferingListener(percentProgress);
		}
	}

	/**
	 * 准备完成
	 */
	private void notifiPerpareComplete(Music music, String path) {
		if (onSuperCachePrepareListener != null && !isStop) {
			onSuperCachePrepareListener.onPrepareComplete(music, path);
		}
	}

	/**
	 * 缓存完成
	 * 
	 * @param music
	 * @param cacheFile
	 */
	private void notifiCacheCompletion(Music music, File cacheFile) {
		if (onSuperCachePrepareListener != null && !isStop) {
			onSuperCachePrepareListener.onCacheCompletion(music, cacheFile);
		}
	}

	/**
	 * 错误的时候调用 -1表示这是协议不对 -2表示这是网络通信不好
	 * 
	 * @param errorCode
	 *            -1表示这是协议不对 -2表示这是网络通信不好
	 * @param errorMassage
	 *            错误的描述
	 */
	private void notifiCacheError(int errorCode, String errorMassage) {
		if (onSuperCachePrepareListener != null && !isStop) {
			onSuperCachePrepareListener.onError(errorCode, errorMassage);
		}
	}

	/**
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if ((music.getDownloadState() != null && music.getDownloadState().equals("3")) || (music.getMusicPath() != null && music.getMusicPath().startsWith("http://"))) {// 已下载或网络地址
			String musicName = DownloadManager.getLocalMusicFileName(music);
			File file = new File(DownloadManager.initDownloadPath() + musicName);
			// A fully downloaded copy, named by DownloadManager for this song, takes priority over
			// the listening cache and the network.
			if (file.exists()) {
				DebugLog.systemOutPring("文件存在已经准备好了");
				// The whole file is already local, so progress goes straight to 1 after
				// prepare-complete.
				notifiPerpareComplete(music, file.getAbsolutePath());
				// 更新进度
				notifiBufferingUpdate(1);
			} else {
				// The cache name is the MD5 of the listen URL, so the same URL always maps to the
				// same file in the listening cache directory.
				String cacheFileName = MD5.getMD5(music.getSongListenDir(), null) + ".cache";
				File cacheFile = new File(DownloadManager.initListeningCachePath() + cacheFileName);
				// 判断本地缓存文件是否已经存在并且缓存完成
				if (cacheFile.exists()) {
					DebugLog.systemOutPring("文件存在已经缓存过");
					notifiPerpareComplete(music, cacheFile.getAbsolutePath());
					// 更新进度
					notifiBufferingUpdate(1);
				} else if (app.isNetworkConnected(false) && app.isUserNet(false) && !isStop) {
					// Reached only when the app reports a connection, allows network use, and the
					// task was not stopped. Otherwise run() returns without any callback.
					netHttpURLConnectionPrepare(music);
				}
			}
		} else if (!StringUtils.isEmpty(music.getMusicPath())) {
			DebugLog.systemOutPring("本地音乐已经准备好了");
			notifiPerpareComplete(music, music.getMusicPath());
			// 更新进度
			notifiBufferingUpdate(1);
		} else {
			// With no usable path, only a log line is written and the listener gets no error
			// callback.
			DebugLog.systemOutPring("播放地址为空有误");
		}
	}

	/**
	 * Alternative fetch built on Apache HttpClient. It sets a 3 s connect timeout, a 30 s read
	 * timeout, a pool of 10 connections, gzip request and response handling and a RetryHandler of
	 * 5. It then runs a three-attempt loop that reads through the HttpResponse overload of
	 * readIos.
	 */
	private void netHttpClientPrepare(Music music) {
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 30 * 1000L);
		// 每个路由的最大连接数
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(10));
		// 最大连接数
		ConnManagerParams.setMaxTotalConnections(httpParams, 10);
		// 读取超时
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// 设置协议
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(httpParams, String.format("thinkandroid/%s (http://www.thinkandroid.cn)", "1.1"));

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// 开启连接池
		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		// 线程安全的上下文
		final HttpContext httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		DefaultHttpClient httpClient = new DefaultHttpClient(manager, httpParams);
		// 设置header
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

			public void process(HttpRequest request, HttpContext context) {
				// Asks for gzip only when the request carries no Accept-Encoding header of its
				// own.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
			}
		});
		// 接受
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context) {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				final Header encoding = entity.getContentEncoding();
				if (encoding != null) {
					// When gzip is among the declared content encodings, the entity is replaced by
					// InflatingEntity so readers receive decompressed bytes.
					for (HeaderElement element : encoding.getElements()) {
						if (element.getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new InflatingEntity(response.getEntity()));
							break;
						}
					}
				}
			}
		});
		// 设置尝试5次
		httpClient.setHttpRequestRetryHandler(new RetryHandler(5));

		int fault = 0;
		String downloadFileName = MD5.getMD5(music.getSongListenDir(), null) + ".download";
		File downloadFile = new File(DownloadManager.initListeningCacheDownloadPath() + downloadFileName);
		do {
			try {
				if (isStop) {
					break;
				}
				// 访问地址
				DebugLog.systemOutPring("第" + fault + "次");
				notifiBufferingUpdate(0);
				String url = music.getSongListenDir();
				if (fault == 2 && !StringUtils.isEmpty(music.getMusicPathBak()) && music.getMusicPathBak().startsWith("http://")) {
					url = music.getMusicPathBak();
				}
				DebugLog.systemOutPring(url);
				HttpUriRequest httpUriRequest = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpUriRequest, httpContext);

				final int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (isStop) {
					break;
				}
				DebugLog.systemOutPring("响应为" + statusCode);
				if (statusCode != 200) {
					notifiCacheError(-1, "播放错误响应为" + statusCode);
					fault++;
					continue;
				}
				// 获取数据流
				readIos(music, downloadFile, httpResponse);
				break;
			} catch (IOException e) {
				fault++;
				if (fault >= 3) {
					notifiCacheError(-2, "播放错误IO-2");
					e.printStackTrace();
					continue;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		} while (fault < 3);
		isStop = true;
	}

	/**
	 * Uses the same chunked write and threshold logic as the HttpURLConnection overload, fed from
	 * the response entity's stream.
	 */
	private void readIos(Music music, File downloadFile, HttpResponse httpResponse) throws IOException {
		DebugLog.systemOutPring("连接成功");
		long sumlength = httpResponse.getEntity().getContentLength();
		DebugLog.systemOutPring("文件大小" + sumlength);
		boolean isInit = false;
		// 输入流
		InputStream is = httpResponse.getEntity().getContent();
		float threadBuff = 0;
		RandomAccessFile fos = new RandomAccessFile(downloadFile, "rw");
		fos.setLength(sumlength);
		fos.seek((int) threadBuff);

		byte[] buffer = new byte[4096];
		int filesize = 0;
		int length;
		DebugLog.systemOutPring("开始下载");
		while ((length = is.read(buffer)) != -1 && !isStop) {
			// 将Buffer中的数据写到文件中
			fos.write(buffer, 0, length);
			filesize += length;
			/**
			 * 更新进度
			 */
			threadBuff = (float) filesize / sumlength;
			notifiBufferingUpdate(threadBuff);
			// 在缓存完成百分之多少以后可以进行播放
			if (threadBuff >= prepareBuff && !isInit) {
				// isInit makes prepare-complete fire at most once per call, at the first chunk
				// that brings the written fraction to prepareBuff or above.
				isInit = true;
				notifiPerpareComplete(music, downloadFile.getAbsolutePath());
			}
		}
		if (is != null)
			is.close();
		if (fos != null)
			fos.close();
		if (!isStop) {
			DebugLog.systemOutPring("是不是中断的,缓存文件存不存在");
			notifiCacheCompletion(music, downloadFile);
		}
	}

	/**
	 * Wraps a gzip-encoded entity so getContent yields decompressed bytes. The length is reported
	 * as -1 because the inflated size is not known in advance.
	 */
	private static class InflatingEntity extends HttpEntityWrapper {
		public InflatingEntity(final HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			return -1;
		}
	}

	/**
	 * 缓存监听
	 */
	public interface OnSuperCachePrepareListener {
		/**
		 * 准备完成
		 * 
		 * @param music
		 * @param path
		 */
		void onPrepareComplete(Music music, String path);

		/**
		 * 进度变化
		 * 
		 * @param percentProgress
		 */
		void onBufferingListener(float percentProgress);

		/**
		 * 缓存完成
		 * 
		 * @param music
		 * @param cacheFile
		 */
		void onCacheCompletion(Music music, File cacheFile);

		/**
		 * 错误
		 * 
		 * @param errorCode
		 * @param errorMassage
		 */
		void onError(int errorCode, String errorMassage);
	}

	/**
	 * 方案二
	 */

	private void netHttpURLConnectionPrepare(Music music) {
		// Counts failed attempts. The loop allows three, and both a non-200 status and an
		// IOException use one up.
		int fault = 0;
		HttpURLConnection conn = null;
		String downloadFileName = MD5.getMD5(music.getSongListenDir(), null) + ".download";
		File downloadFile = new File(DownloadManager.initListeningCacheDownloadPath() + downloadFileName);
		do {
			try {
				// Checked at the top of each attempt, so a stop() during the 1 s back-off ends the
				// retries before another connection is opened.
				if (isStop) {
					break;
				}
				// 访问地址
				DebugLog.systemOutPring("第" + fault + "次");
				notifiBufferingUpdate(0);
				String url = music.getSongListenDir();
				if (fault == 2 && !StringUtils.isEmpty(music.getMusicPathBak()) && music.getMusicPathBak().startsWith("http://")) {
					url = music.getMusicPathBak();
				}
				DebugLog.systemOutPring(url);
				URL conUrl = new URL(url);
				conn = (HttpURLConnection) conUrl.openConnection();
				// 设置超时间为2秒
				conn.setConnectTimeout(2 * 1000);
				// 读取数据的超时时间
				conn.setReadTimeout(300 * 1000);
				// 设置提交方式
				conn.setRequestMethod("GET");
				// 开启
				conn.connect();
				// 访问结果
				int statusCode = conn.getResponseCode();
				// A stop() that arrives while connecting takes effect here, before any bytes are
				// written.
				if (isStop) {
					break;
				}
				DebugLog.systemOutPring("响应为" + statusCode);
				// A non-200 status reports error -1 and retries. In a do-while, continue jumps to
				// the fault < 3 test, so the third such status ends the loop.
				if (statusCode != 200) {
					notifiCacheError(-1, "播放错误响应为" + statusCode);
					fault++;
					continue;
				}
				// 获取数据流
				readIos(music, downloadFile, conn);

				// Reached only when readIos returned normally, whether the stream ended or stop()
				// cut it short. An IOException thrown mid-read instead counts as a failed attempt,
				// and the next attempt rewrites the file from offset 0.
				break;
			} catch (IOException e) {
				// For example, the first and second IOExceptions each sleep 1 s and retry. The
				// third raises fault to 3 and reports -2, and the continue leaves the loop through
				// its condition.
				fault++;
				if (fault >= 3) {
					notifiCacheError(-2, "播放错误IO-2");
					e.printStackTrace();
					continue;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} finally {
				// 释放连接
				if (conn != null) {
					// Runs after every attempt, including the successful one once readIos has
					// returned or thrown.
					conn.disconnect();
				}
			}
		} while (fault < 3);
		// Set on every exit path, so later notifi calls are dropped and isStop() reports true even
		// after a successful download.
		isStop = true;
	}

	private void readIos(Music music, File downloadFile, HttpURLConnection conn) throws IOException {
		DebugLog.systemOutPring("连接成功");
		// getContentLength gives -1 when the server sends no length. The code below treats any
		// non-positive value as unknown.
		long sumlength = conn.getContentLength();
		DebugLog.systemOutPring("文件大小" + sumlength);
		boolean isInit = false;
		InputStream is = null;
		RandomAccessFile fos = null;
		try {
			// 输入流
			is = conn.getInputStream();
			float threadBuff = 0;
			fos = new RandomAccessFile(downloadFile, "rw");
			// The file is sized to the reported content length before writing, or emptied when the
			// length is unknown. Writing always starts at offset 0, so each attempt rewrites the file
			// from the start.
			fos.setLength(sumlength > 0 ? sumlength : 0);
			fos.seek((int) threadBuff);

			byte[] buffer = new byte[4096];
			int filesize = 0;
			int length;
			DebugLog.systemOutPring("开始下载");
			// The stop flag is checked only after each read returns, so a stop can wait on a read
			// for up to the 300 s read timeout.
			while ((length = is.read(buffer)) != -1 && !isStop) {
				// 将Buffer中的数据写到文件中
				fos.write(buffer, 0, length);
				filesize += length;
				/**
				 * 更新进度
				 */
				threadBuff = sumlength > 0 ? (float) filesize / sumlength : 0;
				notifiBufferingUpdate(threadBuff);
				// 在缓存完成百分之多少以后可以进行播放
				if (threadBuff >= prepareBuff && !isInit) {
					// Later chunks also exceed the threshold, so this flag keeps prepare-complete
					// from repeating.
					isInit = true;
					notifiPerpareComplete(music, downloadFile.getAbsolutePath());
				}
			}
		} finally {
			// The nested finally still closes the file even if closing the input stream throws.
			try {
				if (is != null)
					is.close();
			} finally {
				if (fos != null)
					fos.close();
			}
		}
		// Reached only when the stream ended without a stop. The listener then gets completion
		// with the .download file.
		if (!isStop) {
			DebugLog.systemOutPring("是不是中断的,缓存文件存不存在");
			// When the length was unknown, or the stream ended before reaching 10%,
			// prepare-complete and a progress of 1 are sent here, so the player gets a path before
			// the completion call.
			if (!isInit) {
				isInit = true;
				notifiPerpareComplete(music, downloadFile.getAbsolutePath());
				notifiBufferingUpdate(1);
			}
			notifiCacheCompletion(music, downloadFile);
		}
	}
}
