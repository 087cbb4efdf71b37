/*
 * Reads and writes three app flags in the private "ziben" SharedPreferences file: the contact
 * update time, a first-run flag and a contact-refresh flag. Each accessor fetches the preferences
 * again into the static sp before using it, and setters commit at once.
 */
package com.lanrania.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrania.app.ZibenApp;

public class SpUitls
{
    private static final String UPDATE_CONTACT = "update";
    private static final String UPDATE_CONTACT_TIME = "update_time";
    private static final String APP_FIRST_RUN = "first_run";
    private static SharedPreferences sp = null;

    /**
     * 联系人更新时间
     * 
     * @param utime
     */
    public static void setUpdateContactTime(int utime)
    {
	// commit() writes to storage synchronously before returning.
	sp = ZibenApp.getInstance().getSharedPreferences("ziben", Context.MODE_PRIVATE);
	sp.edit().putInt(UPDATE_CONTACT_TIME, utime).commit();
    }

    public static int getUpdateContactTime()
    {
	sp = ZibenApp.getInstance().getSharedPreferences("ziben", Context.MODE_PRIVATE);
	// Returns 0 when no update time has been stored.
	return sp.getInt(UPDATE_CONTACT_TIME, 0);
    }

    /*
     * app是否第一次启动
     */
    public static void setAppFirstRun(boolean is)
    {
	sp = ZibenApp.getInstance().getSharedPreferences("ziben", Context.MODE_PRIVATE);
	sp.edit().putBoolean(APP_FIRST_RUN, is).commit();
    }

    public static boolean getAppFirstRun()
    {
	sp = ZibenApp.getInstance().getSharedPreferences("ziben", Context.MODE_PRIVATE);
	// Defaults to true, so the app counts as on its first run until false is stored.
	return sp.getBoolean(APP_FIRST_RUN, true);
    }

    /**
     * 是否需要更新联系人
     */
    public static void setContactRefrsh(boolean is)
    {
	sp = ZibenApp.getInstance().getSharedPreferences("ziben", Context.MODE_PRIVATE);
	sp.edit().putBoolean(UPDATE_CONTACT, is).commit();
    }

    public static boolean getContactRefrsh()
    {
	sp = ZibenApp.getInstance().getSharedPreferences("ziben", Context.MODE_PRIVATE);
	// Defaults to false, so no contact refresh is asked for until true is stored.
	return sp.getBoolean(UPDATE_CONTACT, false);
    }

}
