/*
 * Holds one feed post: the author, text, pictures, counts, and the users who praised, commented on
 * or shared it. The counts, the two done flags and the praise and spread lists have setters, so a
 * post can be updated in place. The comment list has no setter, so it is changed through the list
 * that getComments returns.
 */
package com.lanrania.app.entity;

import java.util.ArrayList;

/**
 * One post of the venture feed (创投圈动态). type "0" is an own post, "1" a spread whose original post is origin.
 * Lists and pics start empty so that callers can read them without a null check.
 */
public class VenturEntity {
	private String at_id;
	private String spread_id;
	private String type;
	/**
	 * No initializer, so it is null until filled. A spread post reads its original through this
	 * field.
	 */
	private OriginEtity origin;
	private String user_id;
	private String real_name;
	private String logo;
	private String is_auth;
	private String company;
	private String title;
	private String area;
	private String msg_type;
	private String add_time;
	private String content;
	private String[] pics = new String[0];
	/**
	 * Kept as text beside pics and not derived from the array length anywhere in this class.
	 */
	private String piccount;
	/**
	 * Has only a getter, so it keeps whatever value it was filled with.
	 */
	private boolean need_show_all;
	private String praise_count;
	private String spread_count;
	private String comment_count;
	/**
	 * These are int flags, not booleans; their values come only from the filled data or from the
	 * setters below.
	 */
	private int praisedone;
	private int spreaddone;
	private ArrayList<VentureSpreadsEntity> praises = new ArrayList<VentureSpreadsEntity>();
	private ArrayList<VentureCommentEntity> comments = new ArrayList<VentureCommentEntity>();
	private ArrayList<VentureSpreadsEntity> spreads = new ArrayList<VentureSpreadsEntity>();

	public String getAt_id() {
		return at_id;
	}
	public String getSpread_id() {
		return spread_id;
	}
	public String getType() {
		return type;
	}
	public OriginEtity getOrigin() {
		return origin;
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
	public String getArea() {
		return area;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getContent() {
		return content;
	}
	public String[] getPics() {
		return pics;
	}
	public String getPiccount() {
		return piccount;
	}
	public boolean isNeed_show_all() {
		return need_show_all;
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
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public int getPraisedone() {
		return praisedone;
	}
	public void setPraisedone(int praisedone) {
		this.praisedone = praisedone;
	}
	public int getSpreaddone() {
		return spreaddone;
	}
	public void setSpreaddone(int spreaddone) {
		this.spreaddone = spreaddone;
	}
	public ArrayList<VentureSpreadsEntity> getPraises() {
		return praises;
	}
	/**
	 * Replaces the list reference. Code still holding the old list from getPraises no longer sees
	 * the list this post uses.
	 */
	public void setPraises(ArrayList<VentureSpreadsEntity> praises) {
		this.praises = praises;
	}
	/**
	 * Returns the live list, so adding to it changes this post directly.
	 */
	public ArrayList<VentureCommentEntity> getComments() {
		return comments;
	}
	public ArrayList<VentureSpreadsEntity> getSpreads() {
		return spreads;
	}
	public void setSpreads(ArrayList<VentureSpreadsEntity> spreads) {
		this.spreads = spreads;
	}
}
