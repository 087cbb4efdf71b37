/*
 * Holds the filter choices. Industries and areas are plain string arrays, while statuses carry an
 * id and a name each.
 */
package com.lanrania.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * /subject/select 的 data：行业、地区（字符串数组）和项目进度（id + 名称）。
 */
public class SubTagEntity {
	public String[] industry;
	public String[] area;
	public ArrayList<StatusTagEntity> status;

	/**
	 * Returns the field itself, typed as List, so a change made through it changes this object. It
	 * returns null if the field was never set.
	 */
	public List<StatusTagEntity> getStatus() {
		return status;
	}

	/** 项目进度 */
	public static class StatusTagEntity {
		public String id;
		public String name;
	}
}
