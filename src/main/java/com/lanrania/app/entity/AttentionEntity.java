/*
 * One entry of either the follow list or the fans list; the same class serves both lists.
 */
package com.lanrania.app.entity;

/**
 * 我的关注/我的粉丝 列表的一项 (User/get_follow_list, User/get_fans_list)
 */
public class AttentionEntity {
	/**
	 * Both ids have getters; which one holds a value depends on the list that was loaded.
	 */
	private String follow_id;
	private String fan_id;
	private String real_name;
	private String logo;
	private String remark;
	private String title;

	public String getFollow_id() {
		return follow_id;
	}

	public String getFan_id() {
		return fan_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getLogo() {
		return logo;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}
}
