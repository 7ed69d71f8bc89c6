/*
 * Plain serializable holder with only accessors and no logic. Every String field starts as the
 * empty string rather than null, so an unset field can still take string calls; the int type
 * starts at 0.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 轮播图：bannerType 和 bannerTypeId 决定点击后打开的页面，bannerUrl 是网页地址
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = -8150373553406470364L;

	/**
	 * The id has a setter but no getter in this type, so it can be stored and serialized but not
	 * read back through these methods.
	 */
	private String bannerId = "";
	private String bannerTitle = "";
	private String bannerDescription = "";
	private String bannerImageUrl = "";
	private String bannerBigImageUrl = "";
	/**
	 * Defaults to 0 when never set. The shown code gives no value a meaning, so whoever reads it
	 * decides which page an unset banner opens.
	 */
	private int bannerType;
	private String bannerTypeId = "";
	/**
	 * Empty by default, so check its length before treating a banner as a web link.
	 */
	private String bannerUrl = "";

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getBannerTitle() {
		return bannerTitle;
	}

	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}

	public String getBannerDescription() {
		return bannerDescription;
	}

	public void setBannerDescription(String bannerDescription) {
		this.bannerDescription = bannerDescription;
	}

	public String getBannerImageUrl() {
		return bannerImageUrl;
	}

	public void setBannerImageUrl(String bannerImageUrl) {
		this.bannerImageUrl = bannerImageUrl;
	}

	public String getBannerBigImageUrl() {
		return bannerBigImageUrl;
	}

	public void setBannerBigImageUrl(String bannerBigImageUrl) {
		this.bannerBigImageUrl = bannerBigImageUrl;
	}

	public int getBannerType() {
		return bannerType;
	}

	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}

	public String getBannerTypeId() {
		return bannerTypeId;
	}

	public void setBannerTypeId(String bannerTypeId) {
		this.bannerTypeId = bannerTypeId;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
}
