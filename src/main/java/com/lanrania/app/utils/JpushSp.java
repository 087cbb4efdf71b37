/*
 * Stores push notification counters, one per category, in the private "jpush_message" preferences
 * file. The private constructor opens the file once through the application object and keeps it in
 * a static field. Every setter and getter reads that field, so getInstance must run before any
 * counter is touched. Each setter replaces its counter outright and commits at once. Each getter
 * returns 0 until its counter is first set.
 */
package com.lanrania.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanrania.app.ZibenApp;

public class JpushSp {
	private static final String JPUSHSP = "jpush_message";
	private static final String NUM_VENTURE = "num_venture";
	private static final String NUM_FRIEND = "num_friend";
	private static final String NUM_NEWS = "num_news";
	private static final String NUM_PROJECT = "num_project";
	private static final String NUM_PSERSION = "num_persion";
	private static final String NUM_ACTION = "num_activity";
	private static final String NUM_LINK = "num_link";
	/**
	 * Static, but assigned only in the constructor, so it stays null until the first getInstance
	 * call.
	 */
	private static SharedPreferences sp = null;
	private static JpushSp instance;

	/**
	 * 获取JpushSP单例对象
	 */
	public static JpushSp getInstance() {
		if (instance == null) {
			instance = new JpushSp();
		}
		return instance;
	}

	private JpushSp() {
		sp = ZibenApp.getInstance().getSharedPreferences(JPUSHSP,
				Activity.MODE_PRIVATE);
	}

	/** 创投圈的推送消息数 */
	public void setVentureNotifyNum(int numVenture) {
		// Replaces rather than adds; to raise a count, read it with the matching getter first.
		// commit writes on the calling thread and its result is ignored.
		sp.edit().putInt(NUM_VENTURE, numVenture).commit();
	}

	/** 获取创投圈的推送消息数 */
	public int getVentureNotifyNum() {
		return sp.getInt(NUM_VENTURE, 0);
	}

	/** 人脉圈的推送消息数 */
	public void setFriendNotifyNum(int numFriend) {
		sp.edit().putInt(NUM_FRIEND, numFriend).commit();
	}

	/** 获取人脉圈的推送消息数 */
	public int getFriendNotifyNum() {
		return sp.getInt(NUM_FRIEND, 0);
	}

	/** 资讯的推送消息数 */
	public void setNewsNotifyNum(int numNews) {
		sp.edit().putInt(NUM_NEWS, numNews).commit();
	}

	/** 获取资讯的推送消息数 */
	public int getNewsNotifyNum() {
		return sp.getInt(NUM_NEWS, 0);
	}
	
	/** 创投项目的推送消息数 */
	public void setProjectNotifyNum(int numProject) {
		sp.edit().putInt(NUM_PROJECT, numProject).commit();
	}
	
	/** 获取创投项目的推送消息数 */
	public int getProjectNotifyNum() {
		return sp.getInt(NUM_PROJECT, 0);
	}
	
	/** 个人消息的推送消息数 */
	public void setPersionNotifyNum(int numPersion) {
		sp.edit().putInt(NUM_PSERSION, numPersion).commit();
	}
	
	/** 获取个人消息的推送消息数 */
	public int getPersionNotifyNum() {
		return sp.getInt(NUM_PSERSION, 0);
	}
	
	/** 活动的推送消息数 */
	public void setActionNotifyNum(int numAction) {
		sp.edit().putInt(NUM_ACTION, numAction).commit();
	}
	
	/** 获取活动的推送消息数 */
	public int getActionNotifyNum() {
		return sp.getInt(NUM_ACTION, 0);
	}
}
