/*
 * Holds a user's id and name for a praise or a share.
 */
package com.lanrania.app.entity;

/**
 * A user who praised or shared a venture post.
 */
public class VentureSpreadsEntity {
	private String id;
	private String real_name;

	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public VentureSpreadsEntity() {
	}

	/**
	 * Takes the name first and the id second, the reverse of the field order. For example, new
	 * VentureSpreadsEntity("name", "7") sets id to "7".
	 */
	public VentureSpreadsEntity(String real_name, String id) {
		this.real_name = real_name;
		this.id = id;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
}
