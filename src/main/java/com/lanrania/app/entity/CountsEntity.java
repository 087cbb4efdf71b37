/*
 * Serializable holder of one project's counters, keyed by project_id: page views plus focus, talk,
 * refer, praise and vcomment counts. Every count is kept as a String through plain getters and
 * setters, with no parsing, defaults or checks.
 */
package com.lanrania.app.entity;

import java.io.Serializable;

/**
 * Implementing Serializable with a fixed serialVersionUID lets instances travel in a Bundle or
 * Intent; changing the fields alters the serialized form that readers expect.
 */
public class CountsEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String project_id;
	private String pv;
	private String focus_count;
	private String talk_count;
	private String refer_count ;
	private String praise_count ;
	private String vcomment_count ;
	public String getProject_id() {
		return project_id;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public String getPv() {
		return pv;
	}
	public void setPv(String pv) {
		this.pv = pv;
	}
	public String getFocus_count() {
		return focus_count;
	}
	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}
	public String getTalk_count() {
		return talk_count;
	}
	public void setTalk_count(String talk_count) {
		this.talk_count = talk_count;
	}
	public String getRefer_count() {
		return refer_count;
	}
	public void setRefer_count(String refer_count) {
		this.refer_count = refer_count;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getVcomment_count() {
		return vcomment_count;
	}
	public void setVcomment_count(String vcomment_count) {
		this.vcomment_count = vcomment_count;
	}
}
