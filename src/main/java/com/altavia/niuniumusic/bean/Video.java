/*
 * Plain data holder for a video, covering its identity, display text, URLs, and favourite and
 * download state. It also carries the DownloadAble counters _id, downSize and totalSize, which the
 * download interface reads and writes through the overridden accessors. It is Serializable with a
 * fixed serialVersionUID, so serialized instances stay readable only while the field layout stays
 * compatible.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.api.DownloadAble;

import java.io.Serializable;

public class Video implements Serializable,DownloadAble {
	private static final long serialVersionUID = 41002644616426914L;

	/**
	 * The no-argument constructor leaves videoId null.
	 */
	public Video(){	}
	
	/**
	 * Sets only the id; every other field keeps its default.
	 */
	public Video(String videoId) {
		this.videoId = videoId;
	}
	
	private String videoId;
	
	private String videoImageUrl;
	
	/**
	 * Starts as an empty string, so getVideoName returns non-null until a caller sets null.
	 */
	private String videoName = "";
	
	private int videoType;
	
	private String addTime;
	
	private String videoUrl;
	
	private String videoPath;
	
	private String videoDescraption;
	
	private String videoArtist;
	
	private String videoArtistId;
	
	/**
	 * Defaults to false and changes only through setFavoriate in this class.
	 */
	private boolean isFavoriate;
	
	/**
	 * Stored as a plain string; this class defines no allowed values for it.
	 */
	private String downloadState;
	
	private String platformId;
	
	/**
	 * The three DownloadAble counters start at 0. They are ints, so values above Integer.MAX_VALUE
	 * cannot be stored.
	 */
	private int _id = 0;
	
	private int downSize = 0;

	private int totalSize = 0;
	
	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public boolean isFavoriate() {
		return isFavoriate;
	}

	public void setFavoriate(boolean isFavoriate) {
		this.isFavoriate = isFavoriate;
	}

	public String getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}

	public String getVideoArtist() {
		return videoArtist;
	}

	public void setVideoArtist(String videoArtist) {
		this.videoArtist = videoArtist;
	}

	public String getVideoArtistId() {
		return videoArtistId;
	}

	public void setVideoArtistId(String videoArtistId) {
		this.videoArtistId = videoArtistId;
	}

	public String getVideoDescraption() {
		return videoDescraption;
	}

	public void setVideoDescraption(String videoDescraption) {
		this.videoDescraption = videoDescraption;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	/**
	 * Lists every field, including the download counters and platformId.
	 */
	@Override
	public String toString() {
		return "Video [videoId=" + videoId + ", videoImageUrl="
				+ videoImageUrl + ", videoName=" + videoName + ", videoType="
				+ videoType + ", addTime=" + addTime + ", videoUrl="
				+ videoUrl + ", videoPath=" + videoPath
				+ ", videoDescraption=" + videoDescraption + ", videoArtist="
				+ videoArtist + ", videoArtistId=" + videoArtistId
				+ ", isFavoriate=" + isFavoriate + ", downloadState="
				+ downloadState + ", _id=" + _id + ", downSize=" + downSize
				+ ", totalSize=" + totalSize + ", platformId=" + platformId
				+ "]";
	}

	/**
	 * These DownloadAble overrides only read or write the fields without checks, so negative or
	 * inconsistent sizes are stored as given.
	 */
	@Override
	public int get_id() {
		return _id;
	}

	@Override
	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public int getDownSize() {
		return downSize;
	}

	@Override
	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	@Override
	public int getTotalSize() {
		return totalSize;
	}

	@Override
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	
}
