/*
 * One article of the list reply, kept as strings. praise_count and hits are the only fields with
 * setters, so they are the only values that can change after the list is loaded.
 */
package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * 资讯列表的一篇文章（/article/getmore）。picture 为完整地址；praise_count、hits 为数字字符串。
 */
public class ArticleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String art_id;
	private String title;
	private String create_time;
	private String origin;
	private String picture;
	/**
	 * A number held as text. To add one, parse it, add 1 and set the text back, so "12" becomes
	 * "13".
	 */
	private String praise_count;
	private String hits;

	public String getArt_id() {
		return art_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getOrigin() {
		return origin;
	}

	public String getPicture() {
		return picture;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}
}
