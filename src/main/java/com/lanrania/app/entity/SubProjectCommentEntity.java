package com.lanrania.app.entity;

import java.util.List;

/**
 * 项目评论：cid 为评论 id（回复时发送），id 与 user_id 为评论人的用户 id，rec 为回复列表。
 */
public class SubProjectCommentEntity {
	public String cid;
	public String id;
	public String user_id;
	public String real_name;
	public String logo;
	public String company;
	public String title;
	public String is_auth;
	public String content;
	public List<SubProjectRecCommentEntity> rec;
}
