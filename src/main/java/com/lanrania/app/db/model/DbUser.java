package com.lanrania.app.db.model;

/**
 * A member row of the local table: member id, name and logo, with the group it was saved under
 * (null for a friend).
 */
public class DbUser {
	private String group_id;
	private String member_id;
	private String member_name;
	private String member_logo;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_logo() {
		return member_logo;
	}

	public void setMember_logo(String member_logo) {
		this.member_logo = member_logo;
	}
}
