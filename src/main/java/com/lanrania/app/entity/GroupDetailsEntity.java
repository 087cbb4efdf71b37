/*
 * Holds the group detail reply with its owner and its member list. All three classes implement
 * Serializable with a fixed serialVersionUID. members is declared as ArrayList, which is itself
 * Serializable, so the whole object graph can be written out; a field declared as List would not
 * promise that.
 */
package com.lanrania.app.entity;

import java.io.Serializable;

import java.util.ArrayList;

/**
 * 群组详情 (huanxin/info). Passed between the group screens as the "obj" extra, so it and its nested
 * classes are Serializable.
 */
public class GroupDetailsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupid;
	private String groupname;
	private String description;
	private String logo;
	/**
	 * tags arrives as one string; split it where single tags are needed.
	 */
	private String tags;
	/**
	 * affiliations_count comes from the reply separately from members, and nothing here keeps it
	 * equal to members.size().
	 */
	private String affiliations_count;
	/**
	 * OwnerEntity and MemberEntity share id, real_name, logo, company and title, but only
	 * MemberEntity has is_auth, so the owner's auth state can't be read from this object.
	 */
	private OwnerEntity owner;
	private ArrayList<MemberEntity> members;
	public String getGroupid() {
		return groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getDescription() {
		return description;
	}
	public String getLogo() {
		return logo;
	}
	public String getTags() {
		return tags;
	}
	public String getAffiliations_count() {
		return affiliations_count;
	}
	public OwnerEntity getOwner() {
		return owner;
	}
	/**
	 * Returns the object's own list, so a change made by the caller changes this object; null if
	 * the reply had no members.
	 */
	public ArrayList<MemberEntity> getMembers() {
		return members;
	}

	/**
	 * 群主
	 */
	public static class OwnerEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String real_name;
		private String logo;
		private String company;
		private String title;
		public String getId() {
			return id;
		}
		public String getReal_name() {
			return real_name;
		}
		public String getLogo() {
			return logo;
		}
		public String getCompany() {
			return company;
		}
		public String getTitle() {
			return title;
		}
	}

	/**
	 * 群成员
	 */
	public static class MemberEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String real_name;
		private String logo;
		private String company;
		private String title;
		private String is_auth;
		public String getId() {
			return id;
		}
		public String getReal_name() {
			return real_name;
		}
		public String getLogo() {
			return logo;
		}
		public String getCompany() {
			return company;
		}
		public String getTitle() {
			return title;
		}
		public String getIs_auth() {
			return is_auth;
		}
	}
}
