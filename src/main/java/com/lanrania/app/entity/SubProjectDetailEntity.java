/*
 * Holds a project's detail in public fields that are read directly. Only the three counts and the
 * focus flag have setters, which lets them be changed in place after the object is filled.
 */
package com.lanrania.app.entity;

import java.util.List;

/**
 * /item/info 的 data：项目详情。计数均为数字字符串，金额单位为万。
 */
public class SubProjectDetailEntity {
	public String id;
	public String logo;
	public String project_name;
	public String intro;
	public String ready_amount;
	public String amount_financed;
	public String round;
	public String shares;
	public String industry;
	public String product_status;
	public String pv;
	public String praise_count;
	public String focus_count;
	public String comment_count;
	public String description;
	public boolean is_focus;
	/**
	 * None of these lists has an initializer. Each one stays null unless filled, so readers need a
	 * null check before iterating.
	 */
	public List<Pic> pics;
	public List<SubProjectMemberEntity> team;
	public List<SubProjectMarkEntity> dateline;
	public List<SubProjectFoucsEntity> focus;
	public List<SubProjectCommentEntity> comments;

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setIs_focus(boolean is_focus) {
		this.is_focus = is_focus;
	}

	/** 项目图片 */
	public static class Pic {
		/**
		 * Each picture is wrapped in its own object rather than held as a bare string.
		 */
		public String pic;
	}
}
