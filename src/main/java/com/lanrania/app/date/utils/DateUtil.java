/*
 * Formats timestamps as Chinese date strings and adjusts DatePickerDialog widgets. getTime turns a
 * time in seconds into a relative label such as "5分钟前" or a full date, and getDateTime formats a
 * time in milliseconds as a full date. hidDay reaches into a picker's day spinner through
 * reflection to hide it, and getYear returns the current year.
 */
package com.lanrania.app.date.utils;

import android.app.DatePickerDialog;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String getTime(long time) {
        //当前时间
        Date now = new Date();
        // time is taken as seconds since the epoch and multiplied by 1000 for Date.
        Date date = new Date(time * 1000);
        long curr = now.getTime();
        long date1 = date.getTime();

        // 当前月份
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(now);
        int curMonth = curCal.get(Calendar.MONTH) + 1;

        // 计算月份差
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        int dateMonth = dateCal.get(Calendar.MONTH) + 1;
        // monthDiff is computed, but the label is chosen from startMonth below.
        int monthDiff = curMonth - dateMonth;

        // 时间差
        long t = curr - date1;
        // 天
        int day = (int) Math.ceil(t / (24 * 60 * 60 * 1000L));

        // 小时
        int hour = (int) Math.ceil(t / (60 * 60 * 1000L));
        // 分
        int min = (int) Math.ceil(t / (60 * 1000L));
        // 秒
        int s = (int) Math.ceil(t / 1000L);

        // The elapsed time is read as a date since the epoch, and its months since January 1970 are
        // used as the number of elapsed months. For example, 40 days falls in February (1) and gives "1个月前",
        // while 100 days falls in April (3) and gives "3个月前".
        Calendar start = Calendar.getInstance();
        start.setTime(new Date(t));
        // Math.max keeps the count at 0 when the local-time reading of a small gap falls just
        // before January 1970.
        int startMonth = Math.max(0, (start.get(Calendar.YEAR) - 1970) * 12 + start.get(Calendar.MONTH));

        String timeStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Checks run from the coarsest unit down; for example 2 hours 30 minutes gives day 0 and
        // hour 2, so "2小时前".
        if (startMonth > 3) {
            timeStr = sdf.format(date);
        } else if (startMonth != 0 && startMonth <= 1) {
            timeStr = "1个月前";
        } else if (startMonth != 0 && startMonth <= 3) {
            timeStr = "3个月前";
        } else if (day == 15) {
            timeStr = "半个月前";
        } else if (day != 0) {
            timeStr = day + "天前";
        } else if (hour != 0) {
            timeStr = hour + "小时前";
        } else if (min != 0) {
            timeStr = min + "分钟前";
        } else {
            timeStr = s + "秒前";
        }
        return timeStr;
    }

    /**
     * Instance method, unlike the others, so calling it needs a DateUtil object.
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        return yearNow;

    }

    /**
     * 隐藏DatePickerDialog对话框上面的日期控件
     */
    public static void hidDay(DatePickerDialog mDialog) {
        // Hides only the day column, leaving year and month, so the dialog can be used for
        // year-and-month picking.
        DatePicker dp = mDialog.getDatePicker();
        hidDatePicker(dp);
    }

    /**
     * 隐藏DatePicker控件上面的日期控件。
     */
    private static void hidDatePicker(DatePicker dp) {
        Class<? extends DatePicker> pickerClass = dp.getClass();
        try {
            // 不同系统版本上日期控件的字段名不同
            Field dayField;
            // Picks the private day-field name that the picker uses on newer and older API levels.
            if (Build.VERSION.SDK_INT > 14) {
                dayField = pickerClass.getDeclaredField("mDaySpinner");
            } else {
                dayField = pickerClass.getDeclaredField("mDayPicker");
            }
            // Any failure to find or read the field is caught below and ignored, leaving the
            // picker unchanged.
            dayField.setAccessible(true);
            ((View) dayField.get(dp)).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public static String getDateTime(long time) {

        // Unlike getTime, time here is already in milliseconds and is not scaled.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String timeStr = sdf.format(date);

        return timeStr;
    }
}
