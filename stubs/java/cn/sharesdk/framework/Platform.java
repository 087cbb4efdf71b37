// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a third-party sign-in platform. No platform can be reached
// here, so showUser takes the user from the system properties "sharesdk.<NAME>.id" and "sharesdk.<NAME>.name"
// (for example sharesdk.Wechat.id, sharesdk.QQ.name) and reports it through the listener on the main thread;
// when either is unset it reports an error.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /** Signs in and fetches the user; the account argument is not used (null means the signed-in user). */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final String id = System.getProperty("sharesdk." + getName() + ".id");
        final String name = System.getProperty("sharesdk." + getName() + ".name");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.length() == 0 || name == null || name.length() == 0) {
                    l.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable("sharesdk." + getName() + ".id and .name are not set"));
                    return;
                }
                db.put("userID", id);
                db.put("nickname", name);
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", id);
                res.put("nickname", name);
                l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
