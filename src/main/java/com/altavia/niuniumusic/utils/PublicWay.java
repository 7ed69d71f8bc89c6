/*
 * Holds app-wide static state for image picking: the open activities and a pick limit.
 */
package com.altavia.niuniumusic.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图片时打开的页面，和最多可选的张数
 */
public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Static, so a change here is seen everywhere until the process ends.
	 */
	public static int num = 9;
}
