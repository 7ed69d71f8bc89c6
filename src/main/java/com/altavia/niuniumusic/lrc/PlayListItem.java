/*
 * Holds a track's name, location, duration and file flag in private fields set once by the
 * constructor, with no getters.
 */
package com.altavia.niuniumusic.lrc;

/**
 * 歌词所属的播放项：歌曲名、文件路径、时长（秒）和是否本地文件
 */
public class PlayListItem {

	private String name;
	private String location;
	private long duration;
	private boolean isFile;

	public PlayListItem(String name, String location, long duration,
			boolean isFile) {
		this.name = name;
		this.location = location;
		this.duration = duration;
		this.isFile = isFile;
	}
}
