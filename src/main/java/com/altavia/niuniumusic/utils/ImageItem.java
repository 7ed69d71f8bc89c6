/*
 * Holds one image's path and its bitmap for picture selection.
 */
package com.altavia.niuniumusic.utils;

import android.graphics.Bitmap;

/**
 * 相册里的一张图片
 */
public class ImageItem {

	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
