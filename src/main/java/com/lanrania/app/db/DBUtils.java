/*
 * Reads and writes message rows in lanrania_msg and praise rows in article_praise, and clears
 * local_msg. Each method takes its database from the shared DBOpenHelper. Messages are stored with
 * insertEntity, listed with getList and removed by row id with deleteEntity or deleteAllEntity.
 * saveArticlePraise and getArticlePraise record and look up the articles the user has praised.
 * Reads and deletes, other than deleteAllMsg, filter on the logged-in user's id from
 * LoginSharePreferences.
 */
package com.lanrania.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrania.app.entity.MessageReminderEntity;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 数据库操作
 */
public class DBUtils {
	
	private DBOpenHelper dbHelper;
	
	public DBUtils(Context context){
		dbHelper = DBOpenHelper.getinstance(context);
	}
	
	/**
	 * Deletes every row of local_msg with no filter, so the rows of all users go.
	 */
	public  void deleteAllMsg(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(DBColuns.TABLE_MSG_NAME, null, null);
	}
	
	/**
	 * 存储好友消息
	 */
	public  void insertEntity(MessageReminderEntity entity){
		// No id is put, so replace cannot match an existing row and adds a new one with the next
		// autoincrement id. The owner comes from entity.getUid(), the column that getList later
		// filters on.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		
		ContentValues values = new ContentValues();
		values.put(DBColuns.MESSAGE, entity.getMessage());
		values.put(DBColuns.CONTENT, entity.getContent());
		values.put(DBColuns.LOGO, entity.getLogo());
		values.put(DBColuns.DATE_TIME, Long.valueOf(entity.getTime()));
		values.put(DBColuns.T_ID, entity.getT_id());
		values.put(DBColuns.REAL_NAME, entity.getReal_name());
		values.put(DBColuns.USER_ID, entity.getUser_id());
		values.put(DBColuns.TYPE, entity.getType());
		values.put(DBColuns.TXT, entity.getTxt());
		values.put(DBColuns.P_TYPE, entity.getP_type());
		values.put(DBColuns.PIC, entity.getPic());
		values.put(DBColuns.UID, entity.getUid());
		values.put(DBColuns.GROUP_ID, entity.getGroupid());
		values.put(DBColuns.GROUP_NAME, entity.getGroupname());
		
		
		
		db.replace(DBColuns.TABLE_NAME, null, values);
	}
	
	/**
	 * 获取好友消息
	 */
	public ArrayList<MessageReminderEntity> getList(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<MessageReminderEntity> data = new ArrayList<MessageReminderEntity>();
		// Returns only rows whose uid equals the logged-in user's id. On an empty result
		// moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty
		// list comes back.
		Cursor cursor = db.query(DBColuns.TABLE_NAME, null, DBColuns.UID + "=?",
				new String[]{String.valueOf(LoginSharePreferences.getId())}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			MessageReminderEntity entity = new MessageReminderEntity();
			entity.setMessage(cursor.getString(cursor
					.getColumnIndexOrThrow(DBColuns.MESSAGE)));
			entity.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow(DBColuns.CONTENT)));
			entity.setLogo(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.LOGO)));
			entity.setT_id(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.T_ID)));
			entity.setReal_name(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.REAL_NAME)));
			entity.setUser_id(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.USER_ID)));
			entity.setType(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.TYPE)));
			entity.setPic(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.PIC)));
			entity.setTxt(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.TXT)));
			entity.setP_type(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.P_TYPE)));
			entity.setUid(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.UID)));
			// The row id is copied into the entity so that deleteEntity and deleteAllEntity can
			// match it later.
			entity.setid(cursor.getInt(cursor.getColumnIndexOrThrow(DBColuns.ID)));
			entity.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(DBColuns.DATE_TIME)));
			entity.setGroupid(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.GROUP_ID)));
			entity.setGroupname(cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.GROUP_NAME)));
			
			if(entity != null){
				data.add(entity);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return data;											
	}
	
	
	public boolean deleteEntity(MessageReminderEntity entity){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Both the user id and the row id must match, and since id is the primary key at most one
		// row goes. So true means the row existed for this user, while id 7 owned by another user
		// deletes nothing and returns false.
		int flag = db.delete(DBColuns.TABLE_NAME, DBColuns.UID + "=? and " + DBColuns.ID + "=?", 
				new String[]{LoginSharePreferences.getId(), entity.getid()+ "" });
		return flag ==1;
	}
	
	public void deleteAllEntity( List<MessageReminderEntity> msgList){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// The deletes share one transaction. setTransactionSuccessful before endTransaction
		// commits them together, and without it endTransaction rolls all of them back.
		db.beginTransaction();
		
		for (MessageReminderEntity messageReminderEntity : msgList) {
			db.delete(DBColuns.TABLE_NAME, DBColuns.UID + "=? and " + DBColuns.ID + "=?", 
					new String[]{LoginSharePreferences.getId(), messageReminderEntity.getid()+ "" });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 存储文章点赞信息
	 */
	public void saveArticlePraise(String article_id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		
		ContentValues values = new ContentValues();
		values.put(DBColuns.ARTICLE_USER_ID, LoginSharePreferences.getId());
		values.put(DBColuns.ARTICLE_ID, article_id);
		
		// With no id given, replace inserts a new row on each call, so praising article 42 twice
		// stores two rows. getArticlePraise folds those rows into one map entry.
		db.replace(DBColuns.TABLE_ARTICLE_NAME, null, values);
	}
	
	
	/**
	 * 获取点赞记录
	 */
	public Map<String, String> getArticlePraise(){
		Map<String, String>  map = new HashMap<String, String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.query(DBColuns.TABLE_ARTICLE_NAME, null, DBColuns.ARTICLE_USER_ID + "=?",
				new String[]{String.valueOf(LoginSharePreferences.getId())}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String article_id = cursor.getString(cursor.getColumnIndexOrThrow(DBColuns.ARTICLE_ID));
			// Key and value are both the article id, so callers can test membership by key.
			map.put(article_id, article_id);
			cursor.moveToNext();
		}
		cursor.close();
		return map;											
	}
	
	
}
