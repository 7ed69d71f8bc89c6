/*
 * Parses an LRC text that has tag lines, a CRLF ending, a line with two time stamps and a
 * one-digit fraction, then checks sentence times, durations and lookup by time. Untimed text must
 * become one sentence and empty text none.
 */
package com.altavia.niuniumusic.lrc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The LRC parser: times, sentence lookup by time and untimed text.
 */
public class LyricTest {

	private static final String LRC = "[ti:晴天]\n[ar:周杰伦]\n"
			+ "[00:01.50]故事的小黄花\r\n"
			+ "[00:05.20][01:10.00]从出生那年就飘着\n"
			+ "[00:09.7]童年的荡秋千\n";

	private static Lyric lyric(String text) {
		return new Lyric(text, new PlayListItem("晴天", "/sdcard/1.mp3", 0, true));
	}

	@Test
	public void sentencesAreTimedAndFoundByTime() {
		Lyric lyric = lyric(LRC);
		// The double-stamped line yields two sentences, so there are four, ordered by time: 1500,
		// 5200, 9700 and 70000 ms; "[00:09.7]" reads as 9.7 s, and the first sentence lasts 5200 −
		// 1500 = 3700 ms.
		assertEquals(4, lyric.list.size());
		Sentence first = lyric.list.get(0);
		assertEquals("故事的小黄花", first.getContent());
		assertEquals(1500, first.getFromTime());
		assertEquals(3700, first.getDuring());
		assertEquals(9700, lyric.list.get(2).getFromTime());
		assertEquals("从出生那年就飘着", lyric.list.get(3).getContent());

		// Lookup gives -1 before the first time, the sentence whose span holds the time (9699 is
		// still inside the 5200 sentence, index 1), and the last index for any time past the end.
		assertEquals(-1, lyric.getNowSentenceIndex(1000));
		assertEquals(0, lyric.getNowSentenceIndex(1500));
		assertEquals(1, lyric.getNowSentenceIndex(9699));
		assertEquals(3, lyric.getNowSentenceIndex(600000));
	}

	@Test
	public void untimedTextIsOneLineAndEmptyTextNone() {
		Lyric lyric = lyric("没有歌词");
		assertEquals(1, lyric.list.size());
		// The single untimed sentence is found at any time.
		assertEquals(0, lyric.getNowSentenceIndex(123456));
		assertEquals(0, lyric("").list.size());
	}
}
