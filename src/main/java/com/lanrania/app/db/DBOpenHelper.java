/*
 * Opens the lanrania.db SQLite database through one shared helper and creates all six tables from
 * DBColuns the first time the file is created.
 */
package com.lanrania.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @category 数据库
 */

public class DBOpenHelper extends SQLiteOpenHelper {
	
	private static final int VERSION = 1;
	private static DBOpenHelper helper = null;
	
	private DBOpenHelper(Context context) {
		super(context, DBColuns.DATA_NAME, null, VERSION);
	}
	
	/**
	 * Returns the same helper on every call, so the context from the first call is kept and later
	 * ones are ignored.
	 */
	public static DBOpenHelper getinstance(Context context){
		if(helper ==null)
			helper = new DBOpenHelper(context);
		return helper;
	}
	
	/**
	 * Runs only when the database file does not exist yet, so a table added here reaches existing
	 * installs only through onUpgrade, which runs no statements.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBColuns.CREATE_TABLE);
		
		db.execSQL(DBColuns.CREATE_TABLE_MSG);
		db.execSQL(DBColuns.CREATE_TABLE_GROUP);
		db.execSQL(DBColuns.CREATE_TABLE_GROUP_MEMBER);
		db.execSQL(DBColuns.CREATE_TABLE_ARTICLE);
		db.execSQL(DBColuns.CREATE_TABLE_BLOCKGROUP);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
