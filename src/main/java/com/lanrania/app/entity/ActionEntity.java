/*
 * One activity of the list reply, kept as the strings the reply sends. Only apply_person has a
 * setter, so it is the one field that can change after loading.
 */
package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * 活动列表的一条活动（/activity/index）。start_time 为秒数字符串。
 */
public class ActionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String act_id;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before passing it to CalenderUtil.getMonth or
	 * getDay.
	 */
	private String start_time;
	private String title;
	private String summary;
	private String area;
	/**
	 * apply_person and limit_person are numbers held as text, so parse them before comparing, for
	 * example "20" against "50".
	 */
	private String apply_person;
	private String limit_person;
	private String pic;

	public String getAct_id() {
		return act_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getArea() {
		return area;
	}

	public String getApply_person() {
		return apply_person;
	}

	public void setApply_person(String apply_person) {
		this.apply_person = apply_person;
	}

	public String getLimit_person() {
		return limit_person;
	}

	public String getPic() {
		return pic;
	}
}
