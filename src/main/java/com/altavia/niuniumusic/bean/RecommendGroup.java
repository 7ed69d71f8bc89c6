/*
 * Serializable holder for one recommendation group. Strings start as "", the flag as false, and
 * the ad list as null until setAds. index_ and labelId can be set but have no getters here.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 歌单页的推荐分组，ads 为组内的推荐位
 */
public class RecommendGroup implements Serializable {

	private static final long serialVersionUID = -2734117340561980225L;

	private String id = "";
	private String name = "";
	private String index_ = "";
	private String labelId = "";
	private boolean frash;
	/**
	 * Null until setAds is called, so callers check it before iterating; the getter hands back the
	 * stored list itself.
	 */
	private ArrayList<Ad> ads;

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

	public void setIndex_(String index_) {
		this.index_ = index_;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public boolean isFrash() {
		return frash;
	}

	public void setFrash(boolean frash) {
		this.frash = frash;
	}

	public ArrayList<Ad> getAds() {
		return ads;
	}

	public void setAds(ArrayList<Ad> ads) {
		this.ads = ads;
	}
}
