/*
 * Converts text to pinyin. It splits the text into runs of Han characters, passes each run through
 * an ICU transliterator, and copies every other char through unchanged. Null input gives an empty
 * string.
 */
package com.altavia.niuniumusic.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：汉字换成不带声调的小写拼音，其他字符原样保留，如 "周杰伦 Jay" 得 "zhoujielun Jay"
 */
public class CharacterParser {

	private static Transliterator hanToLatin;

	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int end = i;
			// 连续的汉字一起转换，多音字可按词选读音
			while (end < chs.length() && isHan(chs.codePointAt(end))) {
				end += Character.charCount(chs.codePointAt(end));
			}
			if (end > i) {
				buffer.append(toPinyin(chs.substring(i, end)));
				i = end;
			} else {
				buffer.append(chs.charAt(i));
				i++;
			}
		}
		return buffer.toString();
	}

	private static boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}

	private static synchronized String toPinyin(String han) {
		if (hanToLatin == null) {
			// Built lazily once and shared, which is why the method is synchronized. Latin-ASCII
			// strips the tone marks and Lower lowercases the result.
			hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		// Spaces between syllables are removed, so each run becomes one word.
		return hanToLatin.transliterate(han).replace(" ", "");
	}
}
