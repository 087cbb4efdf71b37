/*
 * Stores chat groups in chat_group and group members in group_memeber, and loads each back as a
 * map keyed by group id or member id for DBHelper to cache. It also records, lists and removes the
 * groups the logged-in user has blocked, in blockgroup. Every method shares the database of the
 * DBOpenHelper singleton.
 */
package com.lanrania.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.util.LogUtils;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DbUserUtils {

	private DBOpenHelper dbHelper;

	public DbUserUtils(Context context) {
		dbHelper = DBOpenHelper.getinstance(context);
	}
	
	
	public void saveDbGroup(DbGroup group) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(DBColuns.GROUP_ID, group.getGroup_id());
		values.put(DBColuns.GROUP_LOGO, group.getGroup_logo());
		values.put(DBColuns.GROUP_NAME, group.getGroup_name());

		// insert never replaces, so saving the same group_id twice keeps two rows, and getDbGroups
		// then keeps whichever of them it reads last.
		db.insert(DBColuns.TABLE_GROUP_NAME, null, values);
	}
	
	// 增
	public void saveDbUser(DbUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		// StringUtils.isNotEmpty is false for both null and "", so such members are stored with a
		// NULL group_id.
		if(StringUtils.isNotEmpty(user.getGroup_id())){
			values.put(DBColuns.GROUP_ID, user.getGroup_id());
		}
		values.put(DBColuns.MEMBER_ID, user.getMember_id());
		values.put(DBColuns.MEMBER_LOGO, user.getMember_logo());
		values.put(DBColuns.MEMBER_NAME, user.getMember_name());

		db.insert(DBColuns.TABLE_GROUP_MEMBER_NAME, null, values);
		LogUtils.d("-----保存-----");
		
	}

	public Map<String ,DbUser> getDbUsers(){
		Map<String ,DbUser> map = new HashMap<String ,DbUser>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.query(DBColuns.TABLE_GROUP_MEMBER_NAME,null,null,null,null,null,null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			DbUser dbUser = new DbUser();
			dbUser.setGroup_id(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.GROUP_ID)));
			dbUser.setMember_id(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.MEMBER_ID)));
			dbUser.setMember_name(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.MEMBER_NAME)));
			dbUser.setMember_logo(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.MEMBER_LOGO)));
			
			// The map is keyed by member_id only, so a member stored for groups A and B appears
			// once, with the group_id of the later row read.
			map.put(dbUser.getMember_id(), dbUser);
			LogUtils.d(dbUser.getMember_name());
			cursor.moveToNext();
		}
		cursor.close();
		// This closes the shared helper's database, and the next getReadableDatabase or
		// getWritableDatabase call opens it again.
		db.close();
		return map;
	}
	
	public Map<String ,DbGroup> getDbGroups(){
		Map<String ,DbGroup> map = new HashMap<String ,DbGroup>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.query(DBColuns.TABLE_GROUP_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			DbGroup dbGroup = new DbGroup();
			dbGroup.setGroup_id(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.GROUP_ID)));
			dbGroup.setGroup_name(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.GROUP_NAME)));
			dbGroup.setGroup_logo(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.GROUP_LOGO)));
			
			map.put(dbGroup.getGroup_id(), dbGroup);
			cursor.moveToNext();
			LogUtils.d(dbGroup.getGroup_name());
		}
		cursor.close();
		Lg.i("获取sql中的群");
		return map;
	}
	
	
	public void saveBlockGroup(String group_id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(DBColuns.GROUP_ID, group_id);
		values.put(DBColuns.USER_ID, LoginSharePreferences.getId());
		// No id is given and the pair has no unique constraint, so replace inserts a new row on
		// every call.
		db.replace(DBColuns.TABLE_BLOCKGROUP_NAME, null, values);
		LogUtils.d("保存");
	}
	
	
	public Map<String, String> getBlockGroup(){
		Map<String, String>  map = new HashMap<String, String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Loads only the blocks of the logged-in user, and uses the group id as both key and
		// value.
		Cursor cursor = db.query(DBColuns.TABLE_BLOCKGROUP_NAME, null, "user_id=?",
				new String[]{String.valueOf(LoginSharePreferences.getId())}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String group_id = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
			map.put(group_id, group_id);
			cursor.moveToNext();
		}
		cursor.close();
		return map;
	}
	
	public boolean deleteBlockGroup(String group_id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int flag = db.delete(DBColuns.TABLE_BLOCKGROUP_NAME, DBColuns.USER_ID + "=? and " + DBColuns.GROUP_ID + "=?", 
				new String[]{LoginSharePreferences.getId(), group_id });
		// Returns true only when exactly one row was removed. If the same group was blocked twice,
		// both rows are deleted and this returns false.
		return flag ==1;
	}
	

	
}
