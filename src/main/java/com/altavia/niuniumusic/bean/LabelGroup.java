/*
 * Plain serializable holder: Strings start as "", color as 0 and the tag list as null until
 * setTags, so callers check it before iterating.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签分组，color 为分组文字颜色
 */
public class LabelGroup implements Serializable {

	private static final long serialVersionUID = -1945064817421783612L;

	private String id = "";
	private String name = "";
	private String imagePath = "";
	/**
	 * Kept as text rather than int, so ordering groups by it needs parsing.
	 */
	private String index_ = "";
	private int color;
	/**
	 * Write-only here: it has a setter but no getter, so its value can't be read through this
	 * type.
	 */
	private boolean frash;
	private ArrayList<Tag> tags;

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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getIndex_() {
		return index_;
	}

	public void setIndex_(String index_) {
		this.index_ = index_;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setFrash(boolean frash) {
		this.frash = frash;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
}
