/*
 * Shared constants: a success code, an external-storage base path, broadcast action names, picture
 * request codes and string tags for dynamic-post types.
 */
package com.lanrania.app.constant;

import android.os.Environment;

public class Const {

	public static final int SUCCESS_CODE = 1;
	/**
	 * Not final, so it is computed once when Const loads and can be reassigned; it is the external
	 * storage root plus "/android/data/", with a trailing slash so names append directly.
	 */
	public static String FILEPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "android" + "/" + "data" + "/";

	/*
	 * 广播的action,进入引导注册
	 */
	public static final String ACTION_LOGIN = "action_login";

	public static final String ACTION_GUIDE = "action_guide";

	/**
	 * 分享时图库的Act
	 */

	public static final int SELECT_PICTURE = 100;
	public static final int TAKE_PICTURE = 101;

	public static final int TAKE_SELECT_PICTURE = 102;

	/*
	 * 动态的类型
	 */
	public static final String P_TYPE_LINK = "link";

	public static final String P_TYPE_NEWS = "news";

	public static final String P_TYPE_PORIJECT = "project";

	public static final String P_TYPE_FOUUS_USER = "focus_user";

	public static final String P_TYPE_PERSION = "person";

	public static final String P_TYPE_COMPANY = "company";

	public static final String P_TYPE_ACTIVITY = "activity";

}
