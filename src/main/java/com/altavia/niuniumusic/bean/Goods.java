/*
 * Plain serializable holder with no logic; every field, numbers included, is a String that starts
 * as "", so numeric use needs parsing and an unset price parses as an error rather than zero.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 积分商城的商品，price 是所需积分
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 7346913286240581734L;

	private String id = "";
	private String name = "";
	private String descript = "";
	/**
	 * Held as text: compare as numbers only after parsing, since "90" sorts after "100" as a
	 * string.
	 */
	private String price = "";
	private String sumNum = "";
	private String imageUrl = "";
	private String bigImageUrl = "";
	private String isPurchased = "";
	private String time = "";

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

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * sumNum and isPurchased can be set but have no getters here, so their values travel with the
	 * object without being readable through it.
	 */
	public void setSumNum(String sumNum) {
		this.sumNum = sumNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public void setIsPurchased(String isPurchased) {
		this.isPurchased = isPurchased;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
