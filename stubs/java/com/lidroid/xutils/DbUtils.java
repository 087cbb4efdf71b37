// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): only create(Context) and its two config calls are used;
// the app stores nothing through it, so no database is opened.
package com.lidroid.xutils;

import android.content.Context;

public class DbUtils {

    private final Context context;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(Context context) {
        this.context = context;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
