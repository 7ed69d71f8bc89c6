/*
 * Adds up file sizes recursively and closes streams without throwing.
 */
package com.altavia.niuniumusic.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件大小统计，流的关闭
 */
public class FileHelper {

	/**
	 * 目录下所有文件的总字节数；是文件时返回它的大小
	 */
	public static long getTotalSizeOfFilesInDir(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		// listFiles gives null for a path that is neither a file nor a readable directory, such as
		// one that does not exist, so that case counts as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	/**
	 * 关闭流；为空时什么也不做，关闭失败只打印
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
