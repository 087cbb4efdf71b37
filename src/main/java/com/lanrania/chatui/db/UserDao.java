package com.lanrania.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrania.chatui.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地联系人表. Rows are keyed by username (the key of the app's contact map).
 */
public class UserDao {
    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEADER = "header";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_COMPANY = "company";
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_IS_AUTH = "is_auth";

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * 保存好友list: the table is replaced by the given list.
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                db.replace(TABLE_NAME, null, toValues(user));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取好友list, keyed by username.
     */
    public Map<String, User> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, User> users = new HashMap<String, User>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            User user = new User(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
            user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
            user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
            user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
            user.setUser_id(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
            user.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_COMPANY)));
            user.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TITLE)));
            user.setIs_auth(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_AUTH)));
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    /**
     * 保存一个联系人 (replaces the row with the same username).
     */
    public void saveContact(User user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.replace(TABLE_NAME, null, toValues(user));
    }

    private ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNick());
        values.put(COLUMN_NAME_HEADER, user.getHeader());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(COLUMN_NAME_USER_ID, user.getUser_id());
        values.put(COLUMN_NAME_COMPANY, user.getCompany());
        values.put(COLUMN_NAME_TITLE, user.getTitle());
        values.put(COLUMN_NAME_IS_AUTH, user.getIs_auth());
        return values;
    }
}
