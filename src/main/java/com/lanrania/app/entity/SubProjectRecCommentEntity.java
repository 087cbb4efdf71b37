/*
 * Holds a reply to a comment, with the same author fields as a comment but no nested replies.
 */
package com.lanrania.app.entity;

/**
 * 对一条评论的回复。
 */
public class SubProjectRecCommentEntity {
	public String id;
	public String user_id;
	public String real_name;
	public String logo;
	public String company;
	public String title;
	public String is_auth;
	public String content;
}
