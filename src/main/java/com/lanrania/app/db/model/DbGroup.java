package com.lanrania.app.db.model;

/**
 * A group row of the local table: chat group id, name and logo.
 */
public class DbGroup {
	private String group_id;
	private String group_name;
	private String group_logo;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_logo() {
		return group_logo;
	}

	public void setGroup_logo(String group_logo) {
		this.group_logo = group_logo;
	}
}
