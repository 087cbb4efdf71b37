package com.lanrania.app.db;

import android.content.Context;

import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.db.model.DbUser;

import java.util.Map;

/**
 * Caches the group and member maps loaded from the local database.
 */
public class DBHelper{
	
	/**
	 * Both maps load lazily on the first get and are then cached. A setter replaces the cache, and
	 * setting null makes the next get reload from the database.
	 */
	private  DbUserUtils dbUtils;
	/**
	 * save contact list
	 */
	public Map<String, DbGroup> groupMap;
	public Map<String, DbUser> userMap;
	
	public DBHelper(Context context){
		dbUtils = new DbUserUtils(context);
	}
	

	public void setUsers(Map<String, DbUser> userList) {
		userMap = userList;
	}
	
	/**
	 * get contact list
	 * @return
	 */
	public Map<String, DbUser> getUsers() {
		if(userMap == null){
			userMap = dbUtils.getDbUsers();
		}
		return userMap;
	}
	
	public void setGroups(Map<String, DbGroup> groups) {
		groupMap = groups;
	}
	
	public Map<String, DbGroup> getGroups() {
		if((groupMap == null)&&(dbUtils != null)){
			groupMap = dbUtils.getDbGroups();
		}
		return groupMap;
	}
}
