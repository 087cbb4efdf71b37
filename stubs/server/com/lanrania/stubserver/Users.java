// Part of the server stand-in (see StubServer): how a stored user is answered to the app.
package com.lanrania.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Users {

    private Users() {
    }

    /** Every field of the app's user_info (UserInfoEntity); a field the user never set is answered empty. */
    private static final String[] INFO_FIELDS = {"gender", "email", "nick_name", "real_name", "user_type", "company",
            "title", "is_auth", "password", "logo"};

    /** The user_info object that the login answers carry: id, mobile and what the areas stored in fields. */
    public static Map<String, Object> info(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String f : INFO_FIELDS) {
            m.put(f, "");
        }
        m.put("id", String.valueOf(u.id));
        m.put("mobile", u.mobile);
        m.putAll(u.fields);
        return m;
    }

    /** The data of a successful login (LoginInfoEntity's data): login_type, token and user_info. */
    public static Map<String, Object> login(Store.User u, String token, int loginType) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("login_type", loginType);
        m.put("token", token);
        m.put("user_info", info(u));
        return m;
    }
}
