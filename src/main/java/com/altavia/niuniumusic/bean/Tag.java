/*
 * Holds id, name and type as Strings defaulting to ""; the two-argument constructor sets only id
 * and name, leaving type empty until setType.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 标签
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 8731504925306134473L;

	private String id = "";
	private String name = "";
	private String type = "";

	public Tag() {

	}

	public Tag(String id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
