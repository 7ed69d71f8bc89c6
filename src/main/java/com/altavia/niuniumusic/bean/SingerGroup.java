/*
 * Holds three String fields defaulting to ""; index_ can be set but has no getter, so only id and
 * name are readable here.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 歌手分类
 */
public class SingerGroup implements Serializable {

	private static final long serialVersionUID = 5418046530214985337L;

	private String id = "";
	private String name = "";
	private String index_ = "";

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
}
