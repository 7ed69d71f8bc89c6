/*
 * Holds one static buffer shared by all callers while building upload text.
 */
package com.altavia.niuniumusic.utils;

/**
 * 上传图片时拼接的文字
 */
public class UploadPics {

	/**
	 * The text stays until a caller clears it. StringBuffer synchronizes each single call, but not
	 * a series of calls.
	 */
	public static StringBuffer sb = new StringBuffer();
}
