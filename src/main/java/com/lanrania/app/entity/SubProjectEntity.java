/*
 * Holds one list row in public string fields; the praise count is text, not a number.
 */
package com.lanrania.app.entity;

/**
 * 项目列表的一行。
 */
public class SubProjectEntity {
	public String id;
	public String name;
	public String logo;
	public String praise_count;
	public String intro;
	public String status;
	public String area;
}
