/*
 * Holds one milestone in public string fields; the date is kept as text.
 */
package com.lanrania.app.entity;

/**
 * 项目里程碑：日期、类别（产品/市场/融资/团队/运营/媒体）和内容。
 */
public class SubProjectMarkEntity {
	public String dateline;
	public String tag;
	public String content;
}
