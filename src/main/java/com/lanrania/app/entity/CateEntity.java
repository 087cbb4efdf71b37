/*
 * One selectable filter item. selected lives only on the device and starts as false.
 */
package com.lanrania.app.entity;

/**
 * 筛选/选择用的一项：名称 + 本地选中状态。
 */
public class CateEntity {
	private String name;
	private boolean selected;

	/**
	 * The no-argument constructor leaves name null.
	 */
	public CateEntity() {
	}

	public CateEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
