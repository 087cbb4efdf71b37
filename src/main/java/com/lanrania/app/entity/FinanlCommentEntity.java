/*
 * One comment on a financing news item. is_rec is a primitive boolean, so a missing value reads as
 * false, and the comment is then treated as a plain comment rather than a reply.
 */
package com.lanrania.app.entity;

/**
 * 融资快讯的一条评论（/rongzi/info 的 coment、/rongzi/comment 的 data）。is_rec 为 true 时是回复，rec_user_name 为被回复人。
 */
public class FinanlCommentEntity {
	private String ac_id;
	private String user_id;
	private String real_name;
	private String logo;
	/**
	 * is_auth is a string flag, not a boolean, so compare it as text.
	 */
	private String is_auth;
	private String company;
	private String title;
	private String content;
	private String rec_user_name;
	private boolean is_rec;

	public String getAc_id() {
		return ac_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getLogo() {
		return logo;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public String getCompany() {
		return company;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRec_user_name() {
		return rec_user_name;
	}

	public boolean isIs_rec() {
		return is_rec;
	}
}
