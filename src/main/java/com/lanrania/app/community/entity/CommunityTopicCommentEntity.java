/*
 * Public-field holder for one topic comment, carrying both commenter and replied-to names; the
 * community listeners receive it for reply or delete.
 */
package com.lanrania.app.community.entity;

/**
 * 评论实体类
 * 
 */
public class CommunityTopicCommentEntity {

	public String to_id;// 回复 评论ID +用户id

	public String id2;
	public String logo;
	public String add_time;
	public String user_id;
	public String name2;// 被评论人的名字
	public String real_name;//评论人的名字
	public String content;
	public String fromid;
	public String re_id;

}
