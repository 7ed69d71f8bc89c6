/*
 * Serializable holder of ten String fields, each starting as "", with accessors and no logic. The
 * kind is kept in type as text, and a video link, singer id and singer name are stored directly
 * rather than through a singer object.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 专栏：type "1" 为听书，"2" 为专栏
 */
public class Special implements Serializable {

	private static final long serialVersionUID = -4531937210398520742L;

	private String specialId = "";
	private String specialTitle = "";
	private String specialSecondTitle = "";
	private String context = "";
	private String picPath = "";
	/**
	 * Stays "" when there is no video, so test its length rather than null.
	 */
	private String specialVideoUrl = "";
	/**
	 * Not linked to any Singer instance: setting this id doesn't update singerName, and the two
	 * can disagree.
	 */
	private String singerId = "";
	private String singerName = "";
	private String addTime = "";
	/**
	 * Compare with equals on strings: "1" and "2" are text, and the "" default matches neither, so
	 * an unset item counts as neither kind.
	 */
	private String type = "";

	public String getSpecialId() {
		return specialId;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	public String getSpecialTitle() {
		return specialTitle;
	}

	public void setSpecialTitle(String specialTitle) {
		this.specialTitle = specialTitle;
	}

	public String getSpecialSecondTitle() {
		return specialSecondTitle;
	}

	public void setSpecialSecondTitle(String specialSecondTitle) {
		this.specialSecondTitle = specialSecondTitle;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getSpecialVideoUrl() {
		return specialVideoUrl;
	}

	public void setSpecialVideoUrl(String specialVideoUrl) {
		this.specialVideoUrl = specialVideoUrl;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
