/*
 * Holds the permission name string used for JPush push messages.
 */
package com.lanrania.app;

public final class Manifest {
    public static final class permission {
        /**
         * 用于推送的权限
         */
        public static final String JPUSH_MESSAGE = "com.lanrania.app.permission.JPUSH_MESSAGE";
    }
}
