/*
 * Holds the activity detail reply: a flag for whether the user has applied, and the activity
 * itself. The nested type adds the detail fields to the fields it inherits from the list item.
 * Both classes are Serializable with a fixed serialVersionUID, so serialized copies stay readable
 * while the fields stay the same.
 */
package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * 活动详情（/activity/info 的 data）：是否已报名 + 活动本身。
 */
public class ActionDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String is_applied;
	private ActivityEntity activity;

	public String getIs_applied() {
		return is_applied;
	}

	/**
	 * is_applied can be changed after loading, so the screen can show the new state without asking
	 * the server again.
	 */
	public void setIs_applied(String is_applied) {
		this.is_applied = is_applied;
	}

	public ActivityEntity getActivity() {
		return activity;
	}

	/**
	 * 活动列表字段之外，详情还带主办单位、报名截止时间（秒）、地址和 HTML 内容。
	 */
	public static class ActivityEntity extends ActionEntity {
		private static final long serialVersionUID = 1L;
		private String entre;
		private String apply_et;
		private String address;
		private String content;

		public String getEntre() {
			return entre;
		}

		public String getApply_et() {
			return apply_et;
		}

		public String getAddress() {
			return address;
		}

		public String getContent() {
			return content;
		}
	}
}
