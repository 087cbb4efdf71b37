package com.lanrania.app.entity;

/**
 * 共同好友 (connection/get_common_friends_list).
 */
public class CommonFriendEntity {
	private String id;
	private String real_name;
	private String logo;
	private String company;
	private String title;
	private String is_auth;
	public String getId() {
		return id;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getLogo() {
		return logo;
	}
	public String getCompany() {
		return company;
	}
	public String getTitle() {
		return title;
	}
	public String getIs_auth() {
		return is_auth;
	}
}
