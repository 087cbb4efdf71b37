/*
 * Reads calendar fields from a millisecond timestamp in the device's default time zone.
 */
package com.lanrania.app.date.utils;

import java.util.Calendar;

public class CalenderUtil {
    /**
     * 月份，1..12；time 为毫秒。
     */
    public static int getMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 当月的第几天；time 为毫秒。
     */
    public static int getDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
