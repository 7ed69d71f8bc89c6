/*
 * Streams one HTTP download into a .tmp file beside the target and keeps counters for total size,
 * bytes written and speed. The worker thread updates these counters while other threads read them.
 * sendResponse appends from the current .tmp length on a 206, starts over on a 200, and renames
 * .tmp to the target once the body ends. stop() sets a volatile flag that ends the copy loop
 * early.
 */
package com.altavia.niuniumusic.download.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 一个下载任务的进度和写文件。数据先写到 "文件名.tmp"，写完后改名为目标文件，
 * 所以暂停后可以从 .tmp 的长度处续传。
 */
public class FileHttpResponseHandler {

	public interface OnProgressListener {
		void onProgress(FileHttpResponseHandler handler);
	}

	private static final String TEMP_SUFFIX = ".tmp";

	private final String url;
	private final File file;
	private final File tempFile;
	private long totalSize;
	private long downloadSize;
	private long speed;
	/**
	 * Volatile because stop() runs on a different thread from sendResponse; once set it is never
	 * cleared, so a stopped handler cannot download again.
	 */
	private volatile boolean interrupt;

	public FileHttpResponseHandler(String url, File file) {
		this.url = url;
		this.file = file;
		this.tempFile = new File(file.getAbsolutePath() + TEMP_SUFFIX);
		this.downloadSize = tempFile.exists() ? tempFile.length() : 0;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public File getTempFile() {
		return tempFile;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	/**
	 * 最近一次的速度，单位 KB/s
	 */
	public long getSpeed() {
		return speed;
	}

	/**
	 * 已经写到 .tmp 的字节数，用作续传的起点
	 */
	public long getPreviousSize() {
		return tempFile.exists() ? tempFile.length() : 0;
	}

	public void stop() {
		interrupt = true;
	}

	public boolean isInterrupt() {
		return interrupt;
	}

	/**
	 * 把响应写到 .tmp。返回 true 表示文件已完整并改名为目标文件；被 stop() 打断时返回 false。
	 */
	public boolean sendResponse(HttpResponse response, OnProgressListener listener)
			throws IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		long previousSize = getPreviousSize();
		// A 416 with a non-empty .tmp means the requested range started at or past the end of the
		// file.
		if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE && previousSize > 0) {
			// .tmp 已经是完整的文件
			totalSize = previousSize;
			downloadSize = previousSize;
			return finish();
		}
		if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
			throw new IOException("HTTP " + statusCode);
		}
		if (statusCode == HttpStatus.SC_OK) {
			// 服务器不支持续传，从头写
			previousSize = 0;
		}
		HttpEntity entity = response.getEntity();
		long length = entity.getContentLength();
		// -1 marks an unknown length; e.g. 4000 bytes already saved plus a Content-Length of 6000
		// gives a totalSize of 10000.
		totalSize = length < 0 ? -1 : previousSize + length;
		downloadSize = previousSize;

		File dir = tempFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream is = entity.getContent();
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(tempFile, "rw");
		} catch (IOException e) {
			is.close();
			throw e;
		}
		try {
			// Truncating to previousSize drops stale bytes, which matters on a 200, where
			// previousSize was reset to 0.
			raf.setLength(previousSize);
			raf.seek(previousSize);
			byte[] buffer = new byte[8192];
			long startTime = System.currentTimeMillis();
			long startSize = downloadSize;
			int len;
			while (!interrupt && (len = is.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				downloadSize += len;
				long time = System.currentTimeMillis() - startTime;
				if (time > 0) {
					// Bytes per millisecond, close to KB/s: 512000 bytes in 1000 ms gives 512.
					speed = (downloadSize - startSize) / time;
				}
				if (listener != null) {
					listener.onProgress(this);
				}
			}
		} finally {
			raf.close();
			is.close();
		}
		if (interrupt) {
			return false;
		}
		if (totalSize < 0) {
			totalSize = downloadSize;
		}
		return finish();
	}

	private boolean finish() {
		if (file.exists()) {
			file.delete();
		}
		return tempFile.renameTo(file);
	}
}
