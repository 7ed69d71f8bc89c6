/*
 * Write-only holder: its five String fields start as "" and have setters but no getters, so values
 * stored here can't be read back through this type's own methods, though serialization still
 * carries them.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 积分明细：兑换的商品和所用积分
 */
public class PointDetail implements Serializable {

	private static final long serialVersionUID = 1820371626389645162L;

	private String id = "";
	private String name = "";
	private String points = "";
	private String imageUrl = "";
	private String time = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
