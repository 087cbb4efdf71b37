/*
 * One investor of the investor list, made of read-only strings. Test the flag with
 * "1".equals(getIs_auth()), which is also null-safe when the field is missing.
 */
package com.lanrania.app.entity;

/**
 * 投资人列表的一位（/connection/get_investot_list）。is_auth 为 "1" 表示已认证。
 */
public class InvestorsEntity {
	private String id;
	private String real_name;
	private String is_auth;
	private String company;
	private String title;
	private String industry;
	private String logo;

	public String getId() {
		return id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public String getCompany() {
		return company;
	}

	public String getTitle() {
		return title;
	}

	public String getIndustry() {
		return industry;
	}

	public String getLogo() {
		return logo;
	}
}
