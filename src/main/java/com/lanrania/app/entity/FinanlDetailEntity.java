/*
 * Detail of one financing news item, with a list of the people who praised it and a list of
 * comments. The praise count, the current user's praise flag and the comment count have setters,
 * so the screen can update them after a praise or comment. A new object starts with both lists
 * empty, so iterating them needs no null check unless a parser sets them to null.
 */
package com.lanrania.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资快讯详情（/rongzi/info 的 data）。is_praise 为 "1" 表示当前用户已赞；评论列表的键名为 "coment"。
 */
public class FinanlDetailEntity {
	private String category;
	private String date;
	private String title;
	private String company_description;
	private String hits;
	private String praise_count;
	/**
	 * Change is_praise together with praise_count: a praise sets it to "1" and raises the count,
	 * for example from "4" to "5".
	 */
	private String is_praise;
	private String comment_count;
	private List<FinanlPraise> praise = new ArrayList<FinanlPraise>();
	/**
	 * The field is named coment to match the reply's key; if it were renamed, name-based parsing
	 * would leave the list empty.
	 */
	private List<FinanlCommentEntity> coment = new ArrayList<FinanlCommentEntity>();

	public String getCategory() {
		return category;
	}

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getCompany_description() {
		return company_description;
	}

	public String getHits() {
		return hits;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public List<FinanlPraise> getPraise() {
		return praise;
	}

	public List<FinanlCommentEntity> getComent() {
		return coment;
	}

	/**
	 * 点赞的人。
	 */
	public static class FinanlPraise {
		/**
		 * Every field of FinanlPraise has a setter, so an entry can be built locally and added to
		 * the list that getPraise returns, which is the object's own list.
		 */
		private String user_id;
		private String real_name;
		private String logo;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getReal_name() {
			return real_name;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
