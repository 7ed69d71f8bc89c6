/*
 * Serializable data holder for one recommendation slot. Every String field starts as an empty
 * string rather than null, and adType starts at 0, which is none of the types 1 to 4.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 推荐位（广告）：adType 1 歌单，2 排行榜，3 电台，4 网页
 */
public class Ad implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4405563470532389151L;

	private String id = "";
	private String adName = "";
	private String adDes = "";
	private String adImage = "";
	private String adBigImage = "";
	private int adType;
	private String adUrl = "";
	/**
	 * Like the other strings, this is empty until a setter is called.
	 */
	private String musicListReleaseId = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAdDes() {
		return adDes;
	}

	public void setAdDes(String adDes) {
		this.adDes = adDes;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdBigImage() {
		return adBigImage;
	}

	public void setAdBigImage(String adBigImage) {
		this.adBigImage = adBigImage;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getMusicListReleaseId() {
		return musicListReleaseId;
	}

	public void setMusicListReleaseId(String musicListReleaseId) {
		this.musicListReleaseId = musicListReleaseId;
	}
}
