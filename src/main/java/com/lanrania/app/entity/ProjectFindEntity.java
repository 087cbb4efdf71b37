/*
 * Holds one project of a list as private fields with getters only. It is Serializable so the whole
 * row can travel as an extra. The two need flags are real booleans, and the counts sit in a nested
 * object.
 */
package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * 项目列表中的一个项目，也作为 "obj" 传给项目详情
 */
public class ProjectFindEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String p_id;
	private String project_name;
	private String intro;
	private String industry;
	private String area;
	private String logo;
	private boolean need_finance;
	private boolean need_par;
	/**
	 * No initializer, so this stays null until filled. Check it before reading counts from it.
	 */
	private CountsEntity counts;

	public String getP_id() {
		return p_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public String getIntro() {
		return intro;
	}

	public String getIndustry() {
		return industry;
	}

	public String getArea() {
		return area;
	}

	public String getLogo() {
		return logo;
	}

	public boolean isNeed_finance() {
		return need_finance;
	}

	public boolean isNeed_par() {
		return need_par;
	}

	public CountsEntity getCounts() {
		return counts;
	}
}
