/*
 * Blurs a bitmap by running three rounds of a horizontal box blur followed by a vertical one over
 * its pixel array. The class also holds a GridView helper.
 */
package com.altavia.niuniumusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

/**
 * 图片模糊
 */
public class Blur {

	/**
	 * 关掉 GridView 滚到边缘时的拉伸效果
	 */
	public static void disableScrollMode(GridView gridView) {
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 横竖各做三遍盒式模糊（近似高斯模糊），返回新图，原图不变；radius 小于 1 时返回原图的副本
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Each of the three passes uses a third of the requested radius, at least 1. A radius of
		// 10 gives r = 3 and a 7-pixel window.
		int r = Math.max(radius / 3, 1);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, temp, w, h, r, true);
			// Each pass writes horizontally into temp and then vertically back into pixels, so the
			// result always ends up in pixels.
			boxBlur(temp, pixels, w, h, r, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一个方向的盒式模糊：每个像素取它前后 r 个像素（边缘处重复边缘像素）的平均
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		// Vertical lines step by one row width through the row-major array.
		int step = horizontal ? 1 : w;
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int a = 0, red = 0, g = 0, b = 0;
			// The first window is summed with edge clamping. After that, each step adds the pixel
			// entering at i + r + 1 and removes the one leaving at i - r, so each output costs the
			// same work whatever r is.
			for (int i = -r; i <= r; i++) {
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Channel averages use integer division, which rounds down.
				out[start + i * step] = ((a / window) << 24) | ((red / window) << 16)
						| ((g / window) << 8) | (b / window);
				int add = in[start + clamp(i + r + 1, length) * step];
				int remove = in[start + clamp(i - r, length) * step];
				a += (add >>> 24) - (remove >>> 24);
				red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
