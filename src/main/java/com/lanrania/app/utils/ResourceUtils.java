/*
 * Looks up string resources through the app-wide ZibenApp context.
 */
package com.lanrania.app.utils;

import com.lanrania.app.ZibenApp;

public class ResourceUtils {
	   
	public static String  getResourceString(int id){
		return ZibenApp.getInstance().getResources().getString(id);
	}
}
