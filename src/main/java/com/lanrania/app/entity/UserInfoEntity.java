/*
 * Holds the logged-in user's profile as private string fields, each with a getter and a setter, so
 * the profile can be filled from a reply and also changed locally. Every value is a string,
 * including gender, user type and the auth flag.
 */
package com.lanrania.app.entity;

/**
 * 登录用户信息 (data.user_info of the login reply)
 */
public class UserInfoEntity {
	private String id;
	private String gender;
	private String email;
	private String mobile;
	private String nick_name;
	private String real_name;
	private String user_type;
	private String company;
	private String title;
	/**
	 * The auth flag is text, so compare it as a string rather than as a boolean.
	 */
	private String is_auth;
	private String password;
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
