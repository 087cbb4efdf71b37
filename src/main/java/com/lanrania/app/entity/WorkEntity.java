package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * 工作经历. Read from the "works" array of connection/get_info, and passed on as the "obj" extra.
 */
public class WorkEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String company;
	private String post;
	private String start_date;
	private String end_date;
	private String content;
	public String getId() {
		return id;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getContent() {
		return content;
	}
}
