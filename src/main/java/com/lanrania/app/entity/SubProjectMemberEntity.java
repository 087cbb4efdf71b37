/*
 * Holds one team member in public string fields.
 */
package com.lanrania.app.entity;

/**
 * 项目团队成员。
 */
public class SubProjectMemberEntity {
	public String logo;
	public String user_name;
	public String post;
	public String intro;
}
