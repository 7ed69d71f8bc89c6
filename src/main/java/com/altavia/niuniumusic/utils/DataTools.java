package com.altavia.niuniumusic.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DataTools {

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
