package com.lanrania.app.entity;

/**
 * 资讯详情（/article/appinfo 的 data），content 为 HTML。
 */
public class ArticleDetailEntity {
	private String content;

	public String getContent() {
		return content;
	}
}
