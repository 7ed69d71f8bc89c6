/*
 * Serializable playlist holder with accessors only. The id starts at 0, and countAudio is boxed
 * and null until set, so callers that unbox it must check for null first.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 歌单：countAudio 为歌单中的歌曲数
 */
public class Playlist implements Serializable {

	private static final long serialVersionUID = 3196418364505214741L;

	/**
	 * A long here, while playlist entries store their playlist id as a String, so linking the two
	 * means converting.
	 */
	private long id;
	private String name;
	private String type;
	private Date addDate;
	private Date updateDate;
	/**
	 * Not updated when entries are added elsewhere; it holds only what setCountAudio was last
	 * given.
	 */
	private Integer countAudio;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public Integer getCountAudio() {
		return countAudio;
	}

	public void setCountAudio(Integer countAudio) {
		this.countAudio = countAudio;
	}
}
