/*
 * One stored message reminder, with a getter and a setter for every column, so database code can
 * build it from a row and write it back. The id accessors are named getid and setid with a
 * lower-case i, so a caller looking for getId won't find them.
 */
package com.lanrania.app.entity;

/**
 * 消息提醒: one row of the local message table (DBUtils). id is the table's autoincrement key and
 * time is in milliseconds.
 */
public class MessageReminderEntity {
	/**
	 * An int key that stays 0 on a new object until the id from the table is set.
	 */
	private int id;
	private String t_id;
	private String type;
	private String txt;
	private String pic;
	private String uid;
	private String real_name;
	private String message;
	private String content;
	private String logo;
	private String p_type;
	private String user_id;
	private String groupid;
	private String groupname;
	/**
	 * Milliseconds, so the value goes straight to CalenderUtil.getMonth and getDay, unlike the
	 * activity times, which are in seconds.
	 */
	private long time;
	public int getid() {
		return id;
	}
	public void setid(int id) {
		this.id = id;
	}
	public String getT_id() {
		return t_id;
	}
	public void setT_id(String t_id) {
		this.t_id = t_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getP_type() {
		return p_type;
	}
	public void setP_type(String p_type) {
		this.p_type = p_type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
