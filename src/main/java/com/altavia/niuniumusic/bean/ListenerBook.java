/*
 * Serializable holder of six String fields, each starting as "" so none is null until a caller
 * sets one to null; accessors only, no logic.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 听书：title 书名，name 作者，context 简介
 */
public class ListenerBook implements Serializable {

	private static final long serialVersionUID = 6053364912838171455L;

	private String id = "";
	private String name = "";
	private String title = "";
	private String context = "";
	private String picPath = "";
	/**
	 * Independent of picPath: setting one never updates the other, so a missing small picture
	 * stays "" even when the large one is set.
	 */
	private String picPathSmall = "";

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getPicPathSmall() {
		return picPathSmall;
	}

	public void setPicPathSmall(String picPathSmall) {
		this.picPathSmall = picPathSmall;
	}
}
