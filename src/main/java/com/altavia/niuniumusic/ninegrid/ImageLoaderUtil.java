/*
 * Wraps the shared Universal-Image-Loader singleton. displayImage first makes sure the loader is
 * initialised with a default configuration, then passes the URL, view, options and optional
 * listener to it. getPhotoImageOption builds a new options object on every call.
 */
package com.altavia.niuniumusic.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal-Image-Loader 的静态封装: 第一次使用时按默认配置初始化 ImageLoader
 */
public class ImageLoaderUtil {

	private static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialisation happens at most once per process. Using the application context keeps the
		// loader configuration from holding on to the calling Activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	/** 大图 (照片) 的显示选项: 内存和磁盘缓存, 按控件大小缩小解码 */
	public static DisplayImageOptions getPhotoImageOption() {
		// considerExifParams makes the loader follow EXIF orientation. EXACTLY decodes the image
		// down to the target view size, and RGB_565 uses two bytes per pixel instead of four,
		// which lowers memory use for large photos.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static void displayImage(Context context, ImageView imageView, String url,
			DisplayImageOptions options, ImageLoadingListener listener) {
		getImageLoader(context).displayImage(url, imageView, options, listener);
	}
}
