/*
 * Static string checks for blank input and for regex formats (email, mobile number, login id or
 * password, hex color), plus a dp-to-pixel conversion. Each check uses matches(), so the whole
 * string must fit the pattern, not just part of it.
 */
package com.altavia.niuniumusic.common;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 字符串工具：判空和各种输入校验
 */
public class StringUtils {

	private final static Pattern EMAIL = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	/**
	 * Exactly 11 digits starting with 1, e.g. "10000000000" passes and "1000000000" (10 digits)
	 * fails.
	 */
	private final static Pattern MOBILE = Pattern.compile("1\\d{10}");
	/**
	 * 登录名和密码：6-16 位数字或字母
	 */
	private final static Pattern LETTERS_OR_DIGITS = Pattern
			.compile("[A-Za-z0-9]{6,16}");
	/**
	 * 不带 # 的 RGB 或 ARGB 十六进制颜色
	 */
	private final static Pattern COLOR = Pattern
			.compile("[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?");

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only space, tab, CR and LF count as blank; any other whitespace, such as a form
			// feed, makes the input non-empty.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0) {
			return false;
		}
		return EMAIL.matcher(email).matches();
	}

	/**
	 * 11 位手机号码
	 */
	public static boolean isValidMobileNo(String mobileNo) {
		return mobileNo != null && MOBILE.matcher(mobileNo).matches();
	}

	public static boolean isValidPasswordLenth(String password) {
		return password != null && LETTERS_OR_DIGITS.matcher(password).matches();
	}

	public static boolean verLoginId(String loginId) {
		return loginId != null && LETTERS_OR_DIGITS.matcher(loginId).matches();
	}

	public static boolean isColor(String color) {
		return color != null && COLOR.matcher(color).matches();
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5 rather than the truncated 4.
		return (int) (dip * scale + 0.5f);
	}
}
