/*
 * Holds one lyric line with its start and end times in milliseconds. The start and end getters
 * subtract the skewing offset, so a skewing of 500 turns a 5000 ms start into 4500. getDuring uses
 * the raw times, so skewing does not change it.
 */
package com.altavia.niuniumusic.lrc;

/**
 * 一句歌词：起止时间（毫秒）和内容。skewing 为整体偏移，正值让歌词提前
 */
public class Sentence {

	private String content;
	private long fromTime;
	private long toTime;
	private long skewing;

	public Sentence(String content, long fromTime, long toTime) {
		this.content = content;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public String getContent() {
		return content;
	}

	public long getFromTime() {
		return fromTime - skewing;
	}

	public long getToTime() {
		return toTime - skewing;
	}

	void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public long getDuring() {
		return toTime - fromTime;
	}

	public void setSkewing(long skewing) {
		this.skewing = skewing;
	}
}
