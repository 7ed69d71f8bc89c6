/*
 * Fills the nine-grid with photos by passing each cell's image view and URL to ImageLoaderUtil
 * with the photo display option.
 */
package com.altavia.niuniumusic.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 音乐故事的九宫格照片 (本地 file:// 或网络地址), 用 Universal-Image-Loader 加载
 */
public class NineGridTestLayout extends NineGridLayout {

	/**
	 * Both constructors only pass through to NineGridLayout, so the grid sets up the same way
	 * whether built in code or inflated from XML.
	 */
	public NineGridTestLayout(Context context) {
		super(context);
	}

	public NineGridTestLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void displayImage(ImageView imageView, String url) {
		ImageLoaderUtil.displayImage(getContext(), imageView, url, ImageLoaderUtil.getPhotoImageOption(), null);
	}
}
