/*
 * One investor on the home page: public fields plus a getter for id. industry holds several tags
 * in one string.
 */
package com.lanrania.app.entity;

/**
 * 首页的一位投资人（/project/getlatest 的 invests）。industry 为空格分隔的标签。
 */
public class HomeInvestorEntity {
	public String id;
	public String logo;
	public String real_name;
	public String industry;

	public String getId() {
		return id;
	}
}
