/*
 * One project on the home page with public fields only. The caller must map the product_status
 * digit to display text.
 */
package com.lanrania.app.entity;

/**
 * 首页的一个项目（/project/getlatest 的 pros）。product_status 为 "0".."4"。
 */
public class HomeProjectEntity {
	public String id;
	public String logo;
	public String project_name;
	public String intro;
	public String area;
	public String product_status;
}
