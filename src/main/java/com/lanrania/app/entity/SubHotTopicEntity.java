package com.lanrania.app.entity;

/**
 * 热点顶部海报：target 为 "project"（key 为项目 id）或 "list"（key 为关键字）。
 */
public class SubHotTopicEntity {
	public String pic;
	public String target;
	public String key;
}
