package com.altavia.niuniumusic.utils;

import java.io.File;

/**
 * 文件大小统计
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
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}
}
