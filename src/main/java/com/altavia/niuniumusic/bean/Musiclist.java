/*
 * Serializable data holder for one music list: name, description, small and large image paths, a
 * tags list, a recommend flag and a single tag string, with release id and type held by the
 * ReleaseList superclass. String fields default to empty strings and tags to an empty list, so a
 * bean filled only partly by setters returns empty values rather than null for fields it never
 * set.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Musiclist extends ReleaseList implements Serializable {
	private static final long serialVersionUID = 4593045035232222337L;
	private String musiclistName = "";
	private String musiclistDes = "";
	private String musiclistImage = "";
	private String musiclistBigImage = "";
	private ArrayList<Tag> tags = new ArrayList<Tag>();// 标签集合
	private boolean recommend;//是否是推荐
	/**
	 * Single tag string kept apart from the tags list; neither one is derived from the other here.
	 */
	private String tag = "";
	public Musiclist() {
	}
	/**
	 * The argument order puts releaseId between the two image paths. releaseId and type are passed
	 * to ReleaseList setters, not stored in fields of this class.
	 */
	public Musiclist(String musiclistName, String musiclistDes,
			String musiclistImage, String releaseId, String musiclistBigImage, String type) {
		super();
		this.musiclistName = musiclistName;
		this.musiclistDes = musiclistDes;
		this.musiclistImage = musiclistImage;
		this.musiclistBigImage = musiclistBigImage;
		setReleaseId(releaseId);
		setType(type);
	}
	
	public String getMusiclistBigImage() {
		return musiclistBigImage;
	}
	public void setMusiclistBigImage(String musiclistBigImage) {
		this.musiclistBigImage = musiclistBigImage;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public boolean isRecommend() {
		return recommend;
	}
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
	public ArrayList<Tag> getTags() {
		return tags;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to it show through getTags.
	 */
	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
	public String getMusiclistName() {
		return musiclistName;
	}
	public void setMusiclistName(String musiclistName) {
		this.musiclistName = musiclistName;
	}

	public String getMusiclistDes() {
		return musiclistDes;
	}
	public void setMusiclistDes(String musiclistDes) {
		this.musiclistDes = musiclistDes;
	}
	public String getMusiclistImage() {
		return musiclistImage;
	}
	public void setMusiclistImage(String musiclistImage) {
		this.musiclistImage = musiclistImage;
	}
	
	/**
	 * Leaves out musiclistBigImage and appends ReleaseList's own toString for the inherited part.
	 */
	@Override
	public String toString() {
		return "Musiclist [musiclistName=" + musiclistName + ", musiclistDes="
				+ musiclistDes + ", musiclistImage=" + musiclistImage
				+ ", tags=" + tags + ", recommend=" + recommend + ", tag="
				+ tag + ", toString()=" + super.toString() + "]";
	}
	
	
}
