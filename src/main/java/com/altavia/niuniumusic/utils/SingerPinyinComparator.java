/*
 * Orders singers by a sort letter with "#" last, and within a letter by the full string from
 * getSelling. sort() assigns the letters first, then sorts the list in place.
 */
package com.altavia.niuniumusic.utils;

import com.altavia.niuniumusic.bean.Singer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按歌手名拼音排序，索引字母相同时按完整拼音排，"#" 排在最后
 */
public class SingerPinyinComparator implements Comparator<Singer> {

	private CharacterParser characterParser = new CharacterParser();

	@Override
	public int compare(Singer o1, Singer o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			}
			if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		// Letters tie here, so the uppercased getSelling strings decide. getSelling runs twice on
		// every comparison.
		return characterParser.getSelling(o1.getName()).toUpperCase()
				.compareTo(characterParser.getSelling(o2.getName()).toUpperCase());
	}

	/**
	 * 按歌手名设好索引字母（拼音首字母大写，非字母为 "#"）后排序，返回排好的同一个列表
	 */
	public static List<Singer> sort(List<Singer> singers) {
		CharacterParser characterParser = new CharacterParser();
		for (Singer singer : singers) {
			String pinyin = characterParser.getSelling(singer.getName()).toUpperCase();
			// An empty spelling, or a first character outside A–Z (such as a digit), gets "#".
			String letter = pinyin.length() > 0 ? pinyin.substring(0, 1) : "#";
			singer.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		}
		// The list is sorted in place; the return value is the same list object that was passed
		// in.
		Collections.sort(singers, new SingerPinyinComparator());
		return singers;
	}
}
