/*
 * Holds one comment on a feed post as private strings, each with a getter and a setter, so a
 * comment can be filled from a reply or built locally. The ids (ac_id, at_id, comment_id, rec_id,
 * to_id) are stored as given and never checked or combined here.
 */
package com.lanrania.app.entity;

/**
 * One comment of a venture post. name2/id2 name the user replied to; both are empty for a plain comment.
 */
public class VentureCommentEntity {
	private String ac_id;
	private String at_id;
	private String comment_id;
	private String comment_type;
	private String content;
	/**
	 * Test id2 and name2 together to tell a reply from a plain comment. A freshly built object has
	 * both null, not empty.
	 */
	private String id2;
	private String logo;
	private String name2;
	/**
	 * Kept as text; parse it before changing it as a number, then store it back through
	 * setPraise_count.
	 */
	private String praise_count;
	private String real_name;
	private String rec_id;
	private String to_id;
	private String user_id;
	/**
	 * Stored as text and never parsed or formatted in this class.
	 */
	private String add_time;

	public String getAc_id() {
		return ac_id;
	}
	public void setAc_id(String ac_id) {
		this.ac_id = ac_id;
	}
	public String getAt_id() {
		return at_id;
	}
	public void setAt_id(String at_id) {
		this.at_id = at_id;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment_type() {
		return comment_type;
	}
	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId2() {
		return id2;
	}
	public void setId2(String id2) {
		this.id2 = id2;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getName2() {
		return name2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getRec_id() {
		return rec_id;
	}
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
	public String getTo_id() {
		return to_id;
	}
	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
