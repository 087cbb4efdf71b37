package com.lanrania.app.entity;

/**
 * data part of the login reply: login type, token and the user's profile.
 */
public class UserDataEntity {
	private int login_type;
	private String token;
	private UserInfoEntity user_info;
	public int getLogin_type() {
		return login_type;
	}
	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}
	public String getToken() {
		return token;
	}
	public UserInfoEntity getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfoEntity user_info) {
		this.user_info = user_info;
	}
}
