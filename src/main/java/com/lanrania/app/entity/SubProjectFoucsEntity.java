/*
 * Holds a follower shown on a project, in public string fields.
 */
package com.lanrania.app.entity;

/**
 * 关注项目的人：id 为用户 id。
 */
public class SubProjectFoucsEntity {
	public String id;
	public String logo;
	public String real_name;
	public String company;
	public String title;
}
