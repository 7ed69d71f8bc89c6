/*
 * Serializable holder for one recommended label: id, name, picture path, a recommend value kept as
 * a string, and a nested LabelGroup.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * @Description : 接口“广告_展示数据标签”推荐的标签recommendLabel返回的数据封装
 */
public class RecommendLabel implements Serializable {
	
	private String id;
	private String name;
	private String picPath;
	
	/**
	 * Kept as a String, not a boolean, unlike the recommend flag in Musiclist and Radio.
	 */
	private String recommend;
	
	/**
	 * Nested group object that supplies color, id, index_, image path and name to toString.
	 */
	private LabelGroup labelGroup;
	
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
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public LabelGroup getLabelGroup() {
		return labelGroup;
	}
	public void setLabelGroup(LabelGroup labelGroup) {
		this.labelGroup = labelGroup;
	}
	
	/**
	 * labelGroup may be null, in which case its fields are printed as null.
	 */
	@Override
	public String toString() {
		// The printed prefix reads HotRecommendList, not the class name, and the picPathSamll
		// entry is filled from LabelGroup.getImagePath.
		return "HotRecommendList[id=" + id + ", name=" + name + ", picPath="
				+ picPath + ", recommend=" + recommend
				+ ", LabelGroups[color=" + (labelGroup == null ? null : labelGroup.getColor())
				+ ", id=" + (labelGroup == null ? null : labelGroup.getId()) + ",  index_=" + (labelGroup == null ? null : labelGroup.getIndex_()) + ", picPathSamll=" + (labelGroup == null ? null : labelGroup.getImagePath()) + ", name=" + (labelGroup == null ? null : labelGroup.getName())
				+ "], toString()=" + super.toString() + "]";
	}
	
}
