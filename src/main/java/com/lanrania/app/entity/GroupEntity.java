/*
 * One group of the group list, with its owner in a nested Qunzhu. Every field is a string with a
 * getter only, including the is_recommend and is_hot flags. Unlike GroupDetailsEntity, it is not
 * Serializable, so it can't be put in an Intent as a Serializable extra.
 */
package com.lanrania.app.entity;

/**
 * 群组列表项 (huanxin/get_dbgroup_list). tags is one space-separated String; qunzhu is the owner.
 */
public class GroupEntity {
	private String groupid;
	private String groupname;
	private String logo;
	private String description;
	/**
	 * Split on spaces to get single tags: "AI 医疗" gives two. String.split on an empty string gives
	 * one empty tag, not zero tags.
	 */
	private String tags;
	private String affiliations_count;
	private String is_recommend;
	private String is_hot;
	private Qunzhu qunzhu;
	public String getGroupid() {
		return groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getLogo() {
		return logo;
	}
	public String getDescription() {
		return description;
	}
	public String getTags() {
		return tags;
	}
	public String getAffiliations_count() {
		return affiliations_count;
	}
	public String getIs_recommend() {
		return is_recommend;
	}
	public String getIs_hot() {
		return is_hot;
	}
	public Qunzhu getQunzhu() {
		return qunzhu;
	}

	/**
	 * 群主
	 */
	public static class Qunzhu {
		private String id;
		private String real_name;
		private String is_auth;
		private String company;
		private String title;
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
		public String getLogo() {
			return logo;
		}
	}
}
