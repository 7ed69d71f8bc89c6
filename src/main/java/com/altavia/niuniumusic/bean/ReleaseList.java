/*
 * Serializable holder of a release id, a type and a music list id, each starting as an empty
 * string so none is null unless a setter is passed null.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 取消收贮音乐
 */
public class ReleaseList implements Serializable{

	private static final long serialVersionUID = -7874340107105496102L;
	private String releaseId = "";
	private String type = "";
	private String musicListId = "";
	
	public String getReleaseId() {
		return releaseId;
	}
	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}
	
	/**
	 * musicListId has no getter; only toString reads it.
	 */
	public void setMusicListId(String musicListId) {
		this.musicListId = musicListId;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// super.toString() appends Object's class-name-and-hash text.
		return "ReleaseList [releaseId=" + releaseId + ", type=" + type
				+ ", musicListId=" + musicListId + ", toString()="
				+ super.toString() + "]";
	}
	
}
