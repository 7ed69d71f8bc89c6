/*
 * Converts sp to pixels and zero-pads an index to the digit count of a total.
 */
package com.altavia.niuniumusic.utils;

import android.content.Context;

/**
 * 尺寸换算和序号格式
 */
public class DataTools {

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
		// example, 14 sp at scale 2.0 gives 28.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 序号补零到和总数一样的位数，例如 fomat(3, 120) 为 "003"
	 */
	public static String fomat(int index, int count) {
		int width = String.valueOf(count).length();
		StringBuilder sb = new StringBuilder(String.valueOf(index));
		// No padding or trimming happens when the index already has as many digits as the count.
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
