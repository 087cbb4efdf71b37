/*
 * Filter choices from the category reply, one string array per filter kind. Each getter returns
 * its array itself, so a change made by a caller also changes this object. An array missing from
 * the reply stays null.
 */
package com.lanrania.app.entity;

/**
 * /project/get_area 的 data：各类筛选项，全为字符串数组。
 */
public class CateDataEntity {
	private String[] activity_area;
	private String[] invest_area;
	private String[] industry;
	private String[] area;
	private String[] project_status;
	private String[] scale;
	private String[] invest_round;

	public String[] getActivity_area() {
		return activity_area;
	}

	public String[] getInvest_area() {
		return invest_area;
	}

	public String[] getIndustry() {
		return industry;
	}

	public String[] getArea() {
		return area;
	}

	public String[] getProject_status() {
		return project_status;
	}

	public String[] getScale() {
		return scale;
	}

	public String[] getInvest_round() {
		return invest_round;
	}
}
