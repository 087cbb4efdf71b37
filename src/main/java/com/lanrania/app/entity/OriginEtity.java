/*
 * The original post shown inside a spread feed item, with its counts kept as strings. Only
 * praise_count and spread_count have setters, so comment_count and the other fields can't change
 * after loading.
 */
package com.lanrania.app.entity;

/**
 * The original post of a spread (type "1") feed item.
 */
public class OriginEtity {
	private String at_id;
	private String real_name;
	private String area;
	private String content;
	private String is_auth;
	/**
	 * To show one more praise, parse the count, add 1 and set it back, so "7" becomes "8";
	 * spread_count works the same way.
	 */
	private String praise_count;
	private String spread_count;
	private String comment_count;

	public String getAt_id() {
		return at_id;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getArea() {
		return area;
	}
	public String getContent() {
		return content;
	}
	public String getIs_auth() {
		return is_auth;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getSpread_count() {
		return spread_count;
	}
	public void setSpread_count(String spread_count) {
		this.spread_count = spread_count;
	}
	public String getComment_count() {
		return comment_count;
	}
}
