/*
 * Downloads the body at a URL and returns it as a UTF-8 string, throwing IOException on
 * connection, timeout or status failures.
 */
package com.altavia.niuniumusic.thread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取服务器上的版本信息（version.json）
 */
public class GetUpdateInfo {

	public static String getUpdataVerJSON(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any status other than 200 throws, so callers only ever receive the body of a
			// successful response. The outer finally still disconnects the connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
