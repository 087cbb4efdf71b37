/*
 * Holds a topic's project as public fields: logo, name and intro.
 */
package com.lanrania.app.community.entity;

/**
 * 主题中项目实体类
 * 
 */
public class CommunityProjectEntity {
	public String logo;
	public String project_name;
	public String intro;
}
