/*
 * One item of the financing news list; every field is a string with a getter only. Unlike
 * FinanlDetailEntity, it has no setters, so a changed praise count can't be written back into a
 * list item.
 */
package com.lanrania.app.entity;

/**
 * 融资快讯列表的一条（/rongzi/list）。
 */
public class FinanNewEntity {
	private String id;
	private String date;
	private String title;
	private String category;
	private String country;
	private String rounds_detail;
	private String company_description;
	private String praise_count;

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getCountry() {
		return country;
	}

	public String getRounds_detail() {
		return rounds_detail;
	}

	public String getCompany_description() {
		return company_description;
	}

	public String getPraise_count() {
		return praise_count;
	}
}
