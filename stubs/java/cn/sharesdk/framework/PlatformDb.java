// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in user of a platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<String, String>();

    synchronized void put(String key, String value) {
        values.put(key, value);
    }

    private synchronized String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /**
     * showUser stores no token here, so this gives empty, unlike ShareSDK's access token.
     */
    public String getToken() {
        return get("token");
    }
}
