/*
 * Serializable holder for one story. Text fields start as "", while the photo list, path map and
 * attached song stay null until set. The getters return the stored objects themselves, not copies,
 * so a caller editing the list or map changes this story too.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 音乐故事：state 为上传状态，mapPaths 存本地图片路径对应的上传后地址
 */
public class Share implements Serializable {

	private static final long serialVersionUID = 4739207125573120163L;

	private String shareId = "";
	private String shareContent = "";
	private String addTime = "";
	private String state = "";
	/**
	 * Null until setPhotoPath is called; check it before iterating.
	 */
	private ArrayList<String> photoPath;
	/**
	 * Null until setMapPaths is called, so look-ups need a null check first.
	 */
	private Map<String, String> mapPaths;
	/**
	 * Stored as given, so later changes to that song object show through this story.
	 */
	private Music music;

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<String> getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(ArrayList<String> photoPath) {
		this.photoPath = photoPath;
	}

	public Map<String, String> getMapPaths() {
		return mapPaths;
	}

	public void setMapPaths(Map<String, String> mapPaths) {
		this.mapPaths = mapPaths;
	}

	public Music getMusic() {
		return music;
	}

	public void setMusic(Music music) {
		this.music = music;
	}
}
