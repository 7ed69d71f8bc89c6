/*
 * Orders songs by their sort letter descending, Z down to A, and still places "#" last.
 */
package com.altavia.niuniumusic.utils;

import com.altavia.niuniumusic.bean.Music;

import java.util.Comparator;

/**
 * 按索引字母降序排歌曲，"#" 排在最后
 */
public class PinyinComparatorDesc implements Comparator<Music> {

	@Override
	public int compare(Music o1, Music o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		// Only the letter comparison is reversed. The "#" checks above stay as in the ascending
		// comparator, giving Z, Y, …, A, #.
		return l2.compareTo(l1);
	}
}
