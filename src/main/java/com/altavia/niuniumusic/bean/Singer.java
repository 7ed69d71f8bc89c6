/*
 * Serializable singer holder with accessors only. id, name, headpic, initialid and sortIndex start
 * as "", but sortLetters starts as null.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 歌手：initialid 为咪咕的歌手id，sortLetters/sortIndex 用于按拼音索引
 */
public class Singer implements Serializable {

	private static final long serialVersionUID = -6638016213563309124L;

	private String id = "";
	private String name = "";
	private String headpic = "";
	private String initialid = "";
	/**
	 * Null by default unlike its neighbours, so call string methods on it only after it is set;
	 * the song type uses the same defaults for its pair.
	 */
	private String sortLetters;
	/**
	 * Starts as "", so an unset singer sorts with empty keys rather than throwing.
	 */
	private String sortIndex = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getInitialid() {
		return initialid;
	}

	public void setInitialid(String initialid) {
		this.initialid = initialid;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}
}
