/*
 * Thin wrappers around xUtils LogUtils that drop each message unless the application's isopen flag
 * is set.
 */
package com.lanrania.app.utils;

import com.lidroid.xutils.util.LogUtils;
import com.lanrania.app.ZibenApp;

public class Lg {
	public static void i(String log) {
		// Read on every call, so changing isopen at runtime takes effect for the next message.
		if (ZibenApp.getInstance().isopen) {
			LogUtils.i(log);
		}
	}
	public static void d(String log) {
		if (ZibenApp.getInstance().isopen) {
			LogUtils.d(log);
		}
	}
	public static void w(String log) {
		if (ZibenApp.getInstance().isopen) {
			LogUtils.w(log);
		}
	}
	public static void e(String log) {
		if (ZibenApp.getInstance().isopen) {
			LogUtils.e(log);
		}
	}
}
