/*
 * Lays out the app's folders under external storage as relative path constants. Every entry is
 * built on MY_APP_DIR, so changing that one value moves every folder, including both caches.
 */
package com.altavia.niuniumusic.config;

/**
 * 应用配置
 */
public class Config {

	/**
	 * 应用在外部存储上的目录，相对外部存储根目录
	 */
	public static class FilePath {
		public static final String MY_APP_DIR = "NiuNiuMusic";
		public static final String MY_APP_DOWNLOAD_DIR = MY_APP_DIR + "/download";
		public static final String MY_APP_RING_DIR = MY_APP_DIR + "/ring";
		public static final String MY_APP_PIC_DIR = MY_APP_DIR + "/picture";
		public static final String MY_APP_LRC_CACHE_DIR = MY_APP_DIR + "/lrc";
		public static final String MY_APP_PIC_TEMP_DIR = MY_APP_DIR + "/cache/picture";
		public static final String MY_APP_LISTENLING_CACHE_DIR = MY_APP_DIR + "/cache/music";
	}
}
