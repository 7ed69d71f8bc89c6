/*
 * Turns millisecond counts and server timestamps into short display strings.
 */
package com.altavia.niuniumusic.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class Formatter {

	/**
	 * 毫秒数显示为 "分:秒"，如 "03:25"
	 */
	public static String format(long ms) {
		// Minutes are not wrapped into hours. For example, 3,725,000 ms is 3725 s, shown as
		// "62:05", and anything under one second shows "00:00".
		long totalSeconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60,
				totalSeconds % 60);
	}

	/**
	 * 服务器时间 "yyyy-MM-dd HH:mm:ss" 或毫秒数显示为日期 "yyyy-MM-dd"，其他文本原样返回
	 */
	public static String dateConvertString(String time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Ten or more digits are read as milliseconds since the epoch. More digits than a long can
		// hold makes parseLong throw NumberFormatException, which is not caught here.
		if (time.matches("\\d{10,}")) {
			return out.format(new Date(Long.parseLong(time)));
		}
		try {
			// parse(String) needs only a matching prefix, so extra text after the seconds still
			// parses.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
			return out.format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
