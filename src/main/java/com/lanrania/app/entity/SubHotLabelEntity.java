package com.lanrania.app.entity;

/**
 * 热门标签：key 为标签文字，target 说明 key 是什么（"key" 行业，"area" 地区）。
 */
public class SubHotLabelEntity {
	public String key;
	public String target;

	public String getKey() {
		return key;
	}

	public String getTarget() {
		return target;
	}
}
