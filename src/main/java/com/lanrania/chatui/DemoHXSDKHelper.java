/*
 * Keeps the chat user name and password in memory, backed by the default shared preferences, plus
 * a contact map loaded lazily from UserDao. onInit must run first. Until appContext is set, the
 * getters return only cached values and the setters do not persist anything.
 */
package com.lanrania.chatui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanrania.chatui.db.UserDao;
import com.lanrania.chatui.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类: keeps the chat login (user name and password, stored in the default preferences)
 * and the contact list (loaded from UserDao on first use).
 */
public class DemoHXSDKHelper {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	private Context appContext;
	private Map<String, User> contactList;
	private String hxId;
	private String password;

	public boolean onInit(Context context) {
		// Prefers the application context so the helper does not hold on to an activity passed in.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return true;
	}

	/**
	 * 获取内存中好友list, never null
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			if (appContext != null) {
				contactList = new UserDao(appContext).getContactList();
			}
			// Falls back to an empty map when there is no context or the DAO returns null, which
			// is why this getter never returns null.
			if (contactList == null) {
				contactList = new HashMap<String, User>();
			}
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		if (hxId == null && appContext != null) {
			// Read from preferences once and then cached; a later setHXId replaces both copies.
			hxId = prefs().getString(PREF_USERNAME, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		if (appContext != null) {
			prefs().edit().putString(PREF_USERNAME, hxId).commit();
		}
	}

	public String getPassword() {
		if (password == null && appContext != null) {
			password = prefs().getString(PREF_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		if (appContext != null) {
			prefs().edit().putString(PREF_PWD, password).commit();
		}
	}

	/**
	 * 退出登录: forget the contacts in memory and sign out of the chat service
	 */
	public void logout(final EMCallBack callback) {
		// Clearing the cache makes the next getContactList reload from the database. The stored
		// name and password stay in place.
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
