/*
 * Computes a lowercase hex MD5 digest of a string's bytes.
 */
package com.altavia.niuniumusic.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用作缓存文件名
 */
public class MD5 {

	/**
	 * 32 位小写十六进制的 MD5；charset 为 null 时按 UTF-8 取字节
	 */
	public static String getMD5(String str, String charset) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null str throws NullPointerException. An unknown charset name becomes
			// IllegalArgumentException below.
			byte[] digest = md.digest(str.getBytes(charset == null ? "UTF-8" : charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xf masks keep negative bytes right: -1 (0xFF) gives 'f','f'. Every byte
				// gives two digits, leading zero kept (0x0A gives "0a"), so the result is always
				// 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
