// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils): static d/i/w/e(String) written to android.util.Log
// with xUtils' caller tag "Class.method(L:line)".
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    /**
     * Always writes, whereas xUtils first checks its allowD switch, and allowI, allowW or allowE
     * for the other levels.
     */
    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }

    public static void i(String content) {
        Log.i(tag(), String.valueOf(content));
    }

    public static void w(String content) {
        Log.w(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }
}
