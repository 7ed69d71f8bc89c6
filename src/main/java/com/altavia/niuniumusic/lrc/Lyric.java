/*
 * Parses LRC text into Sentences sorted by start time, each ending where the next one begins, and
 * finds the sentence for a playback time. Each time tag at the start of a line yields its own
 * Sentence with the same text; lines without a leading tag add nothing.
 */
package com.altavia.niuniumusic.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC 歌词：按时间排好的句子列表。没有时间标签的文本整体作为一句一直显示，空文本没有句子
 */
public class Lyric {

	/**
	 * 最后一句的结束时间
	 */
	private static final long END_TIME = Integer.MAX_VALUE;

	private static final Pattern TIME_TAG = Pattern
			.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	public List<Sentence> list = new ArrayList<Sentence>();

	public Lyric(String content, PlayListItem info) {
		if (content != null) {
			// The byte-order mark is stripped so it cannot sit in front of the first tag and stop
			// it matching at position 0.
			parse(content.replace("\uFEFF", ""));
		}
	}

	private void parse(String content) {
		String[] lines = content.split("\r\n|\r|\n");
		for (String line : lines) {
			line = line.trim();
			Matcher matcher = TIME_TAG.matcher(line);
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			// 一行可以有多个时间标签，都在行首
			while (matcher.find() && matcher.start() == end) {
				times.add(toMillis(matcher));
				end = matcher.end();
			}
			String text = line.substring(end).trim();
			for (Long time : times) {
				list.add(new Sentence(text, time, END_TIME));
			}
		}
		if (list.isEmpty()) {
			String text = content.trim();
			if (text.length() > 0) {
				list.add(new Sentence(text, 0, END_TIME));
			}
			return;
		}
		Collections.sort(list, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence lhs, Sentence rhs) {
				long diff = lhs.getFromTime() - rhs.getFromTime();
				return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
			}
		});
		// The last sentence keeps END_TIME.
		for (int i = 0; i < list.size() - 1; i++) {
			list.get(i).setToTime(list.get(i + 1).getFromTime());
		}
	}

	private static long toMillis(Matcher matcher) {
		long minute = Long.parseLong(matcher.group(1));
		long second = Long.parseLong(matcher.group(2));
		long millis = 0;
		String fraction = matcher.group(3);
		if (fraction != null) {
			millis = Long.parseLong(fraction);
			// Fractions are read as decimals: ".5" is 500 ms and ".05" is 50 ms, so [01:02.5]
			// gives 62500.
			if (fraction.length() == 1) {
				millis *= 100;
			} else if (fraction.length() == 2) {
				millis *= 10;
			}
		}
		return (minute * 60 + second) * 1000 + millis;
	}

	/**
	 * 当前时间所在句子的下标，时间在第一句之前时为 -1
	 */
	public int getNowSentenceIndex(long time) {
		for (int i = list.size() - 1; i >= 0; i--) {
			Sentence sentence = list.get(i);
			if (time >= sentence.getFromTime()) {
				// Scanning from the end finds the last sentence starting at or before time; the
				// result is -1 once time reaches that sentence's end.
				return time < sentence.getToTime() ? i : -1;
			}
		}
		return -1;
	}
}
