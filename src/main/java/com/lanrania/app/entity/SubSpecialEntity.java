/*
 * Holds a topic in public string fields; the key is the value used to filter projects.
 */
package com.lanrania.app.entity;

/**
 * 专题：名称、图片（相对路径）和用于筛选项目的关键字。
 */
public class SubSpecialEntity {
	public String subject_name;
	public String pic;
	public String key;
}
