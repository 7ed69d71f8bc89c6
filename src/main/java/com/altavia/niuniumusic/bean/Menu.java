/*
 * Fixed once built: the constructor sets all three fields and there are no setters, so a changed
 * entry needs a new instance.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 菜单项：名称、图标资源和编号
 */
public class Menu implements Serializable {

	private static final long serialVersionUID = 2876914573325461809L;

	private String name;
	private int imageId;
	private int id;

	public Menu(String name, int imageId, int id) {
		this.name = name;
		this.imageId = imageId;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getImageId() {
		return imageId;
	}

	public int getId() {
		return id;
	}
}
