/*
 * Serializable data holder for one radio entry: name, description, small and large image paths, a
 * tags list, a recommend flag and a single tag string, alongside the release fields inherited from
 * ReleaseList. Strings default to empty and tags to an empty list.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Radio extends ReleaseList implements Serializable {

	private static final long serialVersionUID = 8426178641103371804L;
	private String radioName = "";
    private String radioDes = "";
	private String radioImage = "";
	private String radioBigImage = "";
	private ArrayList<Tag> tags = new ArrayList<Tag>();// 标签集合
	private boolean recommend;
	/**
	 * This field is named Tag, like the element type of tags. In setTag the bare name Tag resolves
	 * to this field, because Java reads a simple name in expression position as a variable first.
	 */
	private String Tag = "";
	public String getRadioBigImage() {
		return radioBigImage;
	}
	public void setRadioBigImage(String radioBigImage) {
		this.radioBigImage = radioBigImage;
	}
	public Radio() {
	}
    
	/**
	 * Sets only the four display fields; the release fields are left as the ReleaseList
	 * constructor sets them.
	 */
	public Radio(String radioName, String radioDes, String radioImage, String radioBigImage) {
		super();
		this.radioName = radioName;
		this.radioDes = radioDes;
		this.radioImage = radioImage;
		this.radioBigImage = radioBigImage;
	}

	public String getRadioName() {
		return radioName;
	}

	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}
	

	public String getRadioDes() {
		return radioDes;
	}

	public void setRadioDes(String radioDes) {
		this.radioDes = radioDes;
	}

	public String getRadioImage() {
		return radioImage;
	}

	public void setRadioImage(String radioImage) {
		this.radioImage = radioImage;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	/**
	 * Stores the given list itself, so the caller's later changes show through getTags.
	 */
	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}
	/**
	 * Omits radioBigImage and appends ReleaseList's own toString.
	 */
	@Override
	public String toString() {
		return "Radio [radioName=" + radioName + ", radioDes=" + radioDes
				+ ", radioImage=" + radioImage + ", tags=" + tags
				+ ", recommend=" + recommend + ", Tag=" + Tag
				+ ", toString()=" + super.toString() + "]";
	} 
	
	
}
