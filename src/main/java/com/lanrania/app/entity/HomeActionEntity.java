/*
 * One activity on the home page. Its fields are public, and only act_id also has a getter.
 */
package com.lanrania.app.entity;

/**
 * 首页的一条活动（/project/getlatest 的 actives）。
 */
public class HomeActionEntity {
	public String act_id;
	public String pic;
	public String title;
	public String apply_person;
	public String limit_person;

	public String getAct_id() {
		return act_id;
	}
}
