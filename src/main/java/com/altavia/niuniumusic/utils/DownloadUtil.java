/*
 * Fetches lyric text over HTTP into a file and reads files back as UTF-8. Both paths go through
 * readStream, which buffers a whole stream and then closes it.
 */
package com.altavia.niuniumusic.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 歌词文件的下载和读取
 */
public class DownloadUtil {

	/**
	 * 把 url 的歌词下载到 dirPath/fileName，返回歌词文本；失败返回 null
	 */
	public static String downloadLrc(String dirPath, String fileName, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			// A non-200 response returns null without creating the directory or the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] data = readStream(conn.getInputStream());
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Any existing file with the same name is overwritten with the raw downloaded bytes.
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			// The text is decoded from the same bytes that were saved, so the file and the return
			// value match.
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取文件的文本内容（UTF-8）；读不到返回 null
	 */
	public static String readFileSdcardFile(String fileName) {
		try {
			FileInputStream fis = new FileInputStream(fileName);
			return new String(readStream(fis), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			// Closing here means callers never close the stream themselves, even when reading
			// fails.
			is.close();
		}
		return bos.toByteArray();
	}
}
