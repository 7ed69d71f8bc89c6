/*
 * Drains an InputStream into a byte array in 4 KB chunks until read returns -1; the stream is left
 * open for the caller to close.
 */
package com.altavia.niuniumusic.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamUtil {

	/**
	 * 读出输入流中余下的全部字节
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
