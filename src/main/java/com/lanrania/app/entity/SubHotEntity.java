/*
 * Holds a plain data row in public string fields, including the praise count kept as text.
 */
package com.lanrania.app.entity;

/**
 * 热点页的项目行。
 */
public class SubHotEntity {
	public String id;
	public String logo;
	public String name;
	public String intro;
	public String area;
	public String status;
	public String praise_count;
}
