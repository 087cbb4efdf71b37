/*
 * Public-field holder for one community circle: id, logo, name, intro.
 */
package com.lanrania.app.community.entity;

/**
 * 社群圈实体类
 * 
 */
public class CommunityEntity {
	public String co_id;

	public String co_logo;

	public String co_name;

	public String intro;

}
