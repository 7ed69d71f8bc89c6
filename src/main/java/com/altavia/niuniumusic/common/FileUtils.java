/*
 * Static helpers for app directories, recursive listing and deletion, copying and size text.
 * listPathFiles, clearFileWithPath and deleteFile walk directories recursively, and no method
 * keeps state between calls.
 */
package com.altavia.niuniumusic.common;

import android.content.Context;
import android.os.Environment;

import com.altavia.niuniumusic.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 应用缓存目录下的子目录（不存在时创建），以分隔符结尾
	 */
	public static String getAppCache(Context context, String dir) {
		// Example: a cache dir of "/data/app/cache" with dir "img" gives "/data/app/cache/img/";
		// the trailing separator lets callers append a file name directly.
		String savePath = context.getCacheDir().getAbsolutePath()
				+ File.separator + dir + File.separator;
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		return savePath;
	}

	/**
	 * 皮肤图片的保存目录
	 */
	public static String getSkinStorageDirectory() {
		// Unlike getAppCache, this adds no trailing separator and creates no directory.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + Config.FilePath.MY_APP_DIR + File.separator
				+ "skin";
	}

	/**
	 * 目录下的所有文件（含子目录中的），目录不存在时为空列表
	 */
	public static List<File> listPathFiles(String root) {
		List<File> allFiles = new ArrayList<File>();
		// listFiles returns null for a missing path or a non-directory, which is why the result is
		// then an empty list. Directories themselves are never added, only the files inside them.
		File[] files = new File(root).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					allFiles.add(f);
				} else {
					allFiles.addAll(listPathFiles(f.getAbsolutePath()));
				}
			}
		}
		return allFiles;
	}

	/**
	 * 清空目录中的内容，目录本身保留
	 */
	public static void clearFileWithPath(String filePath) {
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
	}

	/**
	 * 删除外部存储根目录下的目录 dirName 及其内容
	 */
	public static void deleteDirectory(String dirName) {
		deleteFile(new File(Environment.getExternalStorageDirectory(), dirName));
	}

	/**
	 * 删除文件；是目录时连同其内容一起删除
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		// The return value is ignored, so a file that can't be deleted is skipped silently.
		file.delete();
	}

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		File src = new File(srcPath);
		// A missing source or a directory returns false before the destination is touched.
		if (!src.isFile()) {
			return false;
		}
		File dest = new File(destPath);
		// getParentFile is null for a bare relative name, and then no directory is created.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial destination so a failed copy leaves no truncated file behind.
			dest.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 文件大小的显示文本，如 "512B"、"1.50KB"、"3.20MB"
	 */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1023 gives "1023B", 1536 gives 1.5 formatted as "1.50KB", and 1048576 gives
		// "1.00MB"; at or above 1024 MB it switches to GB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
