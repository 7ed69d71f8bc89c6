/*
 * Serializable holder for one home-page module with no logic. The no-argument constructor leaves
 * every field at its default, while the full constructor sets all six at once.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 首页模块：selected 为 1 时显示，orderId 为显示顺序
 */
public class ModuleItem implements Serializable {

	private static final long serialVersionUID = -5206473410245712354L;

	/**
	 * id and moduleType are boxed, so after the no-argument constructor both are null and unboxing
	 * them in a caller throws.
	 */
	private Integer id;
	private String name;
	private int orderId;
	/**
	 * Defaults to 0 under the no-argument constructor, so such an item counts as not selected.
	 */
	private int selected;
	private String className;
	private Integer moduleType;

	public ModuleItem() {

	}

	/**
	 * Takes ints and autoboxes them, so items built this way never carry a null id or module type.
	 */
	public ModuleItem(int id, String name, int orderId, int selected,
			String className, int moduleType) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.className = className;
		this.moduleType = moduleType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Integer getModuleType() {
		return moduleType;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}
}
