/*
 * Holds the database file name, the table and column names, and the CREATE TABLE statements for
 * six tables as string constants. DBOpenHelper runs the statements once, and DBUtils and
 * DbUserUtils read and write rows through the column constants. Each column constant must spell
 * the same name as in its CREATE string, because the readers look columns up with
 * getColumnIndexOrThrow, which throws when a name is missing.
 */
package com.lanrania.app.db;

import com.lanrania.app.ZibenApp;

/**
 * @category ModuleName:数据库字段设置
 */

public class DBColuns {

	public final static String DATA_NAME = "lanrania.db";
	/**
	 * Built from the application's package name when this class is first loaded, so
	 * ZibenApp.getInstance() must already return an instance by then.
	 */
	public final static String DATA_PATH = "/data/data/"
			+  ZibenApp.getInstance(). getPackageName () + "/databases" ;

	public static final String TABLE_NAME = "lanrania_msg";		
	public static final String MESSAGE = "message";				
	public static final String ID = "id";

	public static final String CONTENT = "content";
	public static final String LOGO = "logo";
	public static final String DATE_TIME = "date_time";
	public static final String T_ID = "t_id";
	public static final String REAL_NAME = "real_name";
	public static final String USER_ID = "user_id";
	public static final String TYPE = "type";
	public static final String PIC = "pic";
	public static final String TXT = "txt";
	public static final String P_TYPE = "p_type";
	public static final String UID = "uid";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_NAME = "group_name";
	
	

	/**
	 * Every table has an autoincrement integer id as its only key, so a replace that gives no id
	 * inserts a new row. date_time is declared long, which SQLite gives NUMERIC affinity, and the
	 * other columns are text.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ "(id integer primary key autoincrement, "

			+ "message text, " 		
			+ "content text, " 		
			+ "logo text, "			
			+ "date_time long, "
			+ "t_id text, "
			+ "real_name text, "
			+ "user_id text, " 
			+ "pic text, " 
			+ "type text, " 
			+ "txt text, "
			+ "p_type text, "
			+ "uid text, "  
			+ "group_id text, "
			+ "group_name text)";
	
	
	
	
	
	
		public static final String TABLE_MSG_NAME = "local_msg";		
		public static final String COMPANY = "company";
		public static final String TITLE = "title";
		public static final String IS_AUTH = "is_auth";
		public static final String INFLUENCE = "influence";
		public static final String EXP = "exp";
		
		
		
		/**
		 * Rows here hold a person's profile fields, and DBUtils.deleteAllMsg empties this whole
		 * table.
		 */
		public static final String CREATE_TABLE_MSG = "create table " + TABLE_MSG_NAME
				+ "(id integer primary key autoincrement, "

				+ "real_name text, " 		
				+ "user_id text, "
				+ "logo text, "			
				+ "company text, "			
				+ "title text, "
				+ "is_auth text, " 
				+ "influence text, " 
				+ "exp text)";
		
	
		public static final String TABLE_GROUP_NAME = "chat_group";				// 表的名称
		public static final String GROUP_LOGO = "group_logo";
		public static final String CREATE_TABLE_GROUP = "create table " + TABLE_GROUP_NAME
				+ "(id integer primary key autoincrement, "

				+ "group_id text, " 		
				+ "group_name text, "
				+ "group_logo text)";
		
		
		public static final String TABLE_GROUP_MEMBER_NAME = "group_memeber";				// 表的名称
		public static final String MEMBER_ID = "member_id";
		public static final String MEMBER_NAME = "member_name";
		public static final String MEMBER_LOGO = "member_logo";
		/**
		 * Neither group_id nor member_id is unique, so a member can be stored once per group and
		 * can also repeat within one group.
		 */
		public static final String CREATE_TABLE_GROUP_MEMBER = "create table " + TABLE_GROUP_MEMBER_NAME
				+ "(id integer primary key autoincrement, "

				+ "group_id text, " 				//  群号
				+ "member_id text, "            	//  用户id
				+ "member_name text, "          	//  用户名
				+ "member_logo text)";
		
		
		
		
		public static final String TABLE_ARTICLE_NAME = "article_praise";				// 表的名称
		public static final String ARTICLE_USER_ID = "article_user_id";
		public static final String ARTICLE_ID = "article_id";
		public static final String CREATE_TABLE_ARTICLE = "create table " + TABLE_ARTICLE_NAME
				+ "(id integer primary key autoincrement, "

				+ "article_user_id text, " 
				+ "article_id text)";
		
		
		
		public static final String TABLE_BLOCKGROUP_NAME = "blockgroup";				// 表的名称
		/**
		 * Holds one row per pair of user and blocked group, which DbUserUtils reads and removes
		 * filtered on the logged-in user's id.
		 */
		public static final String CREATE_TABLE_BLOCKGROUP = "create table " + TABLE_BLOCKGROUP_NAME
				+ "(id integer primary key autoincrement, "

				+ "user_id text, " 			
				+ "group_id text)";
}
