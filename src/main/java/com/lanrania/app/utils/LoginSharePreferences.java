/*
 * Keeps the logged-in user's profile and session token in the private "ziben" preferences file.
 * saveLoginInfo copies every field from a login response. saveUserInfo refreshes the same profile
 * fields but leaves the stored token untouched. clear blanks all of them on logout. The static
 * getters read one key each and return null, or 0 for the login type, when nothing is stored.
 */
package com.lanrania.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanrania.app.ZibenApp;
import com.lanrania.app.entity.LoginInfoEntity;

public class LoginSharePreferences {
	/**
	 * These key strings are what is on disk; renaming one, such as "login_tpe", makes values saved
	 * under the old name unreadable.
	 */
	private static final String SP_NAME = "ziben";
	private static final String KEY_LOGIN_TYPE = "login_tpe";
	private static final String KEY_ID = "id";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_NICK_NAME = "nick_name";
	private static final String KEY_REAL_NAME = "real_name";
	private static final String KEY_USER_TYPE = "user_type";
	private static final String KEY_COMPANY = "company";
	private static final String KEY_TITLE = "title";
	private static final String KEY_IS_AUTH = "is_auth";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGO = "logo";
	private static final String KEY_TOKEN = "token";

	/**
	 * 保存登录信息
	 */
	public static void saveLoginInfo(LoginInfoEntity entity) {
		// entity, its data and its user_info must all be non-null; an exception part way leaves
		// the editor uncommitted, so nothing is written.
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		// The login type is the only int field; all others, including is_auth, are stored as
		// strings.
		ed.putInt(KEY_LOGIN_TYPE, entity.getData().getLogin_type());
		ed.putString(KEY_ID, entity.getData().getUser_info().getId());
		ed.putString(KEY_GENDER, entity.getData().getUser_info().getGender());
		ed.putString(KEY_EMAIL, entity.getData().getUser_info().getEmail());
		ed.putString(KEY_MOBILE, entity.getData().getUser_info().getMobile());
		ed.putString(KEY_NICK_NAME, entity.getData().getUser_info()
				.getNick_name());
		ed.putString(KEY_REAL_NAME, entity.getData().getUser_info()
				.getReal_name());
		ed.putString(KEY_USER_TYPE, entity.getData().getUser_info()
				.getUser_type());
		ed.putString(KEY_COMPANY, entity.getData().getUser_info().getCompany());
		ed.putString(KEY_TITLE, entity.getData().getUser_info().getTitle());
		ed.putString(KEY_IS_AUTH, entity.getData().getUser_info().getIs_auth());
		ed.putString(KEY_PASSWORD, entity.getData().getUser_info()
				.getPassword());
		ed.putString(KEY_LOGO, entity.getData().getUser_info().getLogo());
		// Only this method writes the token; saveUserInfo leaves it out, so a profile refresh
		// keeps the stored session token.
		ed.putString(KEY_TOKEN, entity.getData().getToken());
		ed.commit();
	}

	/**
	 * 保存用户信息
	 * 
	 * @param entity
	 *            LoginInfoEntity对象
	 */
	public static void saveUserInfo(LoginInfoEntity entity) {
		// Same field chain and same non-null requirements as saveLoginInfo, minus the token.
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt(KEY_LOGIN_TYPE, entity.getData().getLogin_type());
		ed.putString(KEY_ID, entity.getData().getUser_info().getId());
		ed.putString(KEY_GENDER, entity.getData().getUser_info().getGender());
		ed.putString(KEY_EMAIL, entity.getData().getUser_info().getEmail());
		ed.putString(KEY_MOBILE, entity.getData().getUser_info().getMobile());
		ed.putString(KEY_NICK_NAME, entity.getData().getUser_info()
				.getNick_name());
		ed.putString(KEY_REAL_NAME, entity.getData().getUser_info()
				.getReal_name());
		ed.putString(KEY_USER_TYPE, entity.getData().getUser_info()
				.getUser_type());
		ed.putString(KEY_COMPANY, entity.getData().getUser_info().getCompany());
		ed.putString(KEY_TITLE, entity.getData().getUser_info().getTitle());
		ed.putString(KEY_IS_AUTH, entity.getData().getUser_info().getIs_auth());
		ed.putString(KEY_PASSWORD, entity.getData().getUser_info()
				.getPassword());
		ed.putString(KEY_LOGO, entity.getData().getUser_info().getLogo());
		ed.commit();
	}

	/**
	 * 清除保存信息
	 */
	public static void clear() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		// 0 is also the getLoginType default, so after logout the type reads the same as before
		// any login.
		ed.putInt(KEY_LOGIN_TYPE, 0);// 退出登录后将登录类型置为0
		// Putting null for a string key removes that key, so each getter falls back to its null
		// default afterwards.
		ed.putString(KEY_ID, null);
		ed.putString(KEY_GENDER, null);
		ed.putString(KEY_EMAIL, null);
		ed.putString(KEY_MOBILE, null);
		ed.putString(KEY_NICK_NAME, null);
		ed.putString(KEY_REAL_NAME, null);
		ed.putString(KEY_USER_TYPE, null);
		ed.putString(KEY_COMPANY, null);
		ed.putString(KEY_TITLE, null);
		ed.putString(KEY_IS_AUTH, null);
		ed.putString(KEY_PASSWORD, null);
		ed.putString(KEY_LOGO, null);
		ed.putString(KEY_TOKEN, null);
		// CheckVersionUtil calls this when the version check reply has a code other than 1.
		ed.commit();
	}

	/**
	 * 登录类型
	 */
	public static int getLoginType() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		// 0 when no login has been saved, or after clear.
		return sp.getInt(KEY_LOGIN_TYPE, 0);
	}

	/**
	 * 用户id
	 */
	public static String getId() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		// Each getter reopens the file by name; Android caches the SharedPreferences instance per
		// name, so this is a lookup, not a fresh file read.
		return sp.getString(KEY_ID, null);
	}

	/**
	 * 用户性别
	 */
	public static String getGender() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_GENDER, null);
	}

	/**
	 * 用户邮箱
	 */
	public static String getEmail() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_EMAIL, null);
	}

	/**
	 * 用户手机
	 */
	public static String getMobile() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_MOBILE, null);
	}

	/**
	 * 用户昵称
	 */
	public static String getNickName() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_NICK_NAME, null);
	}

	/**
	 * 用户真实姓名
	 */
	public static String getRealName() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_REAL_NAME, null);
	}

	/**
	 * 用户类型
	 */
	public static String getUserType() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_USER_TYPE, null);
	}

	/**
	 * 用户公司
	 */
	public static String getCompany() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_COMPANY, null);
	}

	/**
	 * 用户title
	 */
	public static String getTitle() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_TITLE, null);
	}

	/**
	 * 用户是否认证
	 */
	public static String getIsAuth() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		// Returned as the stored string, not a boolean; what its values mean comes from the
		// server.
		return sp.getString(KEY_IS_AUTH, null);
	}

	/**
	 * 用户登陆密码
	 */
	public static String getPassWord() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		// Null before any save and after clear.
		return sp.getString(KEY_PASSWORD, null);
	}

	/**
	 * 用户logo
	 */
	public static String getLogo() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KEY_LOGO, null);
	}

	/**
	 * 用户标识token
	 */
	public static String getToken() {
		SharedPreferences sp = ZibenApp.getInstance().getSharedPreferences(
				SP_NAME, Activity.MODE_PRIVATE);
		// Null before login and after clear; CheckVersionUtil and both upload token requests send
		// it as the "token" field without checking.
		return sp.getString(KEY_TOKEN, null);
	}
}
