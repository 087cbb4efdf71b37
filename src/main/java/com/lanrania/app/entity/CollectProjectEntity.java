/*
 * A collected project whose public fields are read directly, with no accessors.
 */
package com.lanrania.app.entity;

/**
 * 收藏的项目（item/myfocuslist 列表的一项），字段直接读取
 */
public class CollectProjectEntity {

	public String id;
	public String logo;
	public String project_name;
	public String intro;

}
