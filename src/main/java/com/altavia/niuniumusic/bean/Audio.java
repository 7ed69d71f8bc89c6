/*
 * Adds playlist membership data to the shared song type and no behaviour of its own. Equality and
 * hashing therefore come from the inherited path or music-id rule, so two entries with the same
 * path are equal even if their playlist id, dates or index differ.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 歌单中的一首歌：歌曲加上所在歌单、加入时间和排序位置
 */
public class Audio extends Music implements Serializable {

	private static final long serialVersionUID = -2174960352466517716L;

	/**
	 * Kept as a String, while the playlist type's own id is a long, so callers convert between the
	 * two.
	 */
	private String playlistId;
	private Date addDate;
	private Date updateDate;
	private int index;

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
