package com.lanrania.app.entity;

/**
 * 新的朋友: one friend request. nexus "1" no relation, "2" pending, "3" friends, "4" refused by me,
 * "5" refused by the other side. to_id is the id of the user who sent the request; id is the
 * request id (an int).
 */
public class ContactsNewEntity {
	private String id;
	private String real_name;
	private String remark;
	private String logo;
	private String nexus;
	private String to_id;
	public String getId() {
		return id;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getRemark() {
		return remark;
	}
	public String getLogo() {
		return logo;
	}
	public String getNexus() {
		return nexus;
	}
	public String getTo_id() {
		return to_id;
	}
}
