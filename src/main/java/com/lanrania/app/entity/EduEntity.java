package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * 教育经历. Read from the "edu" array of connection/get_info, and passed on as the "obj" extra.
 */
public class EduEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String school;
	private String professional;
	private String certificate;
	private String start_date;
	private String end_date;
	private String content;
	public String getId() {
		return id;
	}
	public String getSchool() {
		return school;
	}
	public String getProfessional() {
		return professional;
	}
	public String getCertificate() {
		return certificate;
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
