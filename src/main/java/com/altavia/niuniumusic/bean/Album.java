/*
 * Serializable holder for one album, keeping its ids, name, image paths, singer, add time, display
 * flag and description as strings on top of what ReleaseList carries. It has only accessors, two
 * constructors and toString. AlbumListRes builds instances with the no-argument constructor and
 * fills them through the setters while mapping JSON.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

public class Album extends ReleaseList implements Serializable {

	/**
	 * 专辑实体类
	 * 
	 */

	private static final long serialVersionUID = 262562259223267839L;
	private String albumId;
	private String albumName;
	/**
	 * Filled from the picPath key, while picPathSamll takes picPathSmall.
	 */
	private String picPath;
	private String picPathSamll;
	private String singerId;
	private String addTime;
	private String singerName;
	private String userDisplay;//是否显示
	private String albumDes;


	public String getAlbumDes() {
		return albumDes;
	}
	public void setAlbumDes(String albumDes) {
		this.albumDes = albumDes;
	}
	public String getAlbumId() {
		return albumId;
	}
	
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getPicPathSamll() {
		return picPathSamll;
	}
	public void setPicPathSamll(String picPathSamll) {
		this.picPathSamll = picPathSamll;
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
	public String getUserDisplay() {
		return userDisplay;
	}
	public void setUserDisplay(String userDisplay) {
		this.userDisplay = userDisplay;
	}
	/**
	 * Leaves every field null until the setters run.
	 */
	public Album(){
		
	}
	/**
	 * Parameters come in a different order from the fields: singerName precedes addTime, and
	 * albumDes is last.
	 */
	public Album(String albumId,String albumName,String picPath,String picPathSamll,String singerId,String singerName,String addTime,String userDisplay,String albumDes){
		this.albumId=albumId;
		this.albumName=albumName;
		this.picPath=picPath;
		this.picPathSamll=picPathSamll;
		this.singerId=singerId;
		this.singerName=singerName;
		this.addTime=addTime;
		this.userDisplay=userDisplay;
		this.albumDes=albumDes;
	}

	@Override
	public String toString() {
		// Prints albumName under the label name and leaves albumDes out.
		return "Album [name=" + albumName + ", picPath=" + picPath
				+ ", albumId=" + albumId + ", userDisplay=" + userDisplay
				+ ", picPathSamll=" + picPathSamll + ", singerId=" + singerId
				+ ", singerName=" + singerName + ", addTime=" + addTime
				+ ", toString()=" + super.toString() + "]";
	}
	
	
}
