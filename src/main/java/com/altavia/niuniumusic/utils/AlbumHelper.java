/*
 * Queries the media store for image file paths, newest first, and groups them into buckets keyed
 * by folder display name. The result is cached in the singleton until a refresh is requested. init
 * must be called with a Context before the first getImagesBucketList.
 */
package com.altavia.niuniumusic.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读手机里的图片，按文件夹分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Insertion order is kept, so buckets appear in the order of their newest image, and images
	 * within a bucket stay newest first.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * @param refresh true 时重新读取媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Each call returns a new list, but the bucket objects inside it are the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					String bucketName = cursor.getString(1);
					// Rows whose file no longer exists on disk are skipped.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					ImageBucket bucket = bucketList.get(bucketName);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucketList.put(bucketName, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					bucket.imageList.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		// Set even when the query returned null, so no retry happens until refresh is true.
		hasBuildImagesBucketList = true;
	}
}
