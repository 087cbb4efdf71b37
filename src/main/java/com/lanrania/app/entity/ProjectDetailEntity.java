/*
 * Holds the detail of one project: flat string fields for text, links and counts, one boolean
 * focus flag, and four lists of nested entries for talent needs, milestones, praisers and
 * comments. The class and each nested type are Serializable and expose getters only, so an
 * instance can be passed whole between screens. Nothing here changes a value once it is filled.
 * The lists start empty, so a freshly built object returns an empty list from each list getter
 * instead of null.
 */
package com.lanrania.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情（project/get_project_info），计数都是字符串
 */
public class ProjectDetailEntity implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable after fields are added, as long as the
	 * id is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String p_id;
	private String user_id;
	private String logo;
	private String project_name;
	private String intro;
	private String p_content;
	private String area;
	private String province;
	private String industry;
	private String p_status;
	private String scale;
	private String project_status;
	private String scale_text;
	private String url;
	private String app_url;
	private String android_url;
	/**
	 * Counts stay text, so any arithmetic needs a parse first. For example, "12" parses to 12,
	 * while an empty or non-numeric value throws when parsed.
	 */
	private String praise_count;
	private String comment_count;
	private String focus_count;
	private String team_count;
	private String pic_count;
	/**
	 * is_praised is a string while is_focused below is a boolean, so the two flags are tested in
	 * different ways.
	 */
	private String is_praised;
	private boolean is_focused;
	/**
	 * ArrayList is Serializable, which keeps these lists serializable along with the outer object.
	 */
	private List<ParterEntity> par = new ArrayList<ParterEntity>();
	private List<MarkEntity> mark = new ArrayList<MarkEntity>();
	private List<PraiseEntity> praise = new ArrayList<PraiseEntity>();
	private List<CommentEntity> comment = new ArrayList<CommentEntity>();

	public String getP_id() {
		return p_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getLogo() {
		return logo;
	}

	public String getProject_name() {
		return project_name;
	}

	public String getIntro() {
		return intro;
	}

	public String getP_content() {
		return p_content;
	}

	public String getArea() {
		return area;
	}

	public String getProvince() {
		return province;
	}

	public String getIndustry() {
		return industry;
	}

	public String getP_status() {
		return p_status;
	}

	public String getScale() {
		return scale;
	}

	public String getProject_status() {
		return project_status;
	}

	public String getScale_text() {
		return scale_text;
	}

	public String getUrl() {
		return url;
	}

	public String getApp_url() {
		return app_url;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getFocus_count() {
		return focus_count;
	}

	public String getTeam_count() {
		return team_count;
	}

	public String getPic_count() {
		return pic_count;
	}

	public String getIs_praised() {
		return is_praised;
	}

	/**
	 * The boolean getter puts "is" in front of the field name, which already starts with is_,
	 * giving isIs_focused.
	 */
	public boolean isIs_focused() {
		return is_focused;
	}

	public List<ParterEntity> getPar() {
		return par;
	}

	public List<MarkEntity> getMark() {
		return mark;
	}

	public List<PraiseEntity> getPraise() {
		return praise;
	}

	public List<CommentEntity> getComment() {
		return comment;
	}

	/** 人才需求 */
	public static class ParterEntity implements Serializable {

		/**
		 * Nested entries must be Serializable too, because the outer object's lists hold them. One
		 * non-serializable element would make serializing the whole detail throw
		 * NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String project_id;
		private String type1;
		private String type2;
		private String item1;
		private String item3;
		private String content;
		private String dateline;

		public String getId() {
			return id;
		}

		public String getProject_id() {
			return project_id;
		}

		public String getType1() {
			return type1;
		}

		public String getType2() {
			return type2;
		}

		public String getItem1() {
			return item1;
		}

		public String getItem3() {
			return item3;
		}

		public String getContent() {
			return content;
		}

		public String getDateline() {
			return dateline;
		}
	}

	/** 大事记 */
	public static class MarkEntity implements Serializable {

		/**
		 * Needed for the same reason as the other nested entries: the mark list is serialized with
		 * the outer object.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String project_id;
		private String dateline;
		private String content;

		public String getId() {
			return id;
		}

		public String getProject_id() {
			return project_id;
		}

		public String getDateline() {
			return dateline;
		}

		public String getContent() {
			return content;
		}
	}

	/** 点赞的人（id 为用户 id） */
	public static class PraiseEntity implements Serializable {

		/**
		 * Serialized together with the praise list of the outer object.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String logo;

		public String getId() {
			return id;
		}

		public String getLogo() {
			return logo;
		}
	}

	/** 评论 */
	public static class CommentEntity implements Serializable {

		/**
		 * Serialized together with the comment list of the outer object.
		 */
		private static final long serialVersionUID = 1L;
		private String ac_id;
		private String project_id;
		private String user_id;
		private String to_id;
		private String rec_id;
		private String logo;
		private String real_name;
		private String is_auth;
		private String company;
		private String title;
		private String rec_user_name;
		private String content;

		public String getAc_id() {
			return ac_id;
		}

		public String getProject_id() {
			return project_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getTo_id() {
			return to_id;
		}

		public String getRec_id() {
			return rec_id;
		}

		public String getLogo() {
			return logo;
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

		public String getRec_user_name() {
			return rec_user_name;
		}

		public String getContent() {
			return content;
		}
	}
}
