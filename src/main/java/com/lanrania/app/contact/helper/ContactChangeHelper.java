/*
 * Fetches the logged-in user's contact list from the server and stores each contact as a DbUser
 * with no group, both in the app database and in the app-wide member map. getUsers posts the login
 * token, and its callback parses the "data" array and passes it to save. save does the storing on
 * a new background thread. The single shared instance is created lazily by getInstance and
 * captures the app's contact list and database helpers when it is constructed.
 */
package com.lanrania.app.contact.helper;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.db.DBUtils;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.app.entity.UserListEntity;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.chatui.db.UserDao;
import com.lanrania.chatui.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactChangeHelper {
    /**
     * Lazily created shared instance; the null check is not synchronized, so the first callers
     * decide which object is kept.
     */
    private static ContactChangeHelper instance;

    private Map<String, User> localUsers;
    private Map<String, User> toAddUsers = new HashMap<String, User>();
    private Map<String, DbUser> toAdddbUsers = new HashMap<String, DbUser>();
    private UserDao userDao;
    private DBUtils dbUtils;

    private ContactChangeHelper() {
        // Holds the map returned by the app at construction time rather than a copy, so later
        // changes to that same map object are seen here.
        localUsers = ZibenApp.getInstance().getContactList();
        userDao = new UserDao(ZibenApp.applicationContext);
        dbUtils = new DBUtils(ZibenApp.applicationContext);
    }

    /**
     * Builds the instance on the first call, which needs ZibenApp already initialised because the
     * constructor reads its contact list and application context.
     */
    public static ContactChangeHelper getInstance() {
        if (instance == null) {
            instance = new ContactChangeHelper();
        }
        return instance;
    }

    // 获取联系人
    public void getUsers() {
        // The request carries only the stored login token, so it returns that token's own
        // contacts.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.app-server.example/User/get_userlist", params, 0, new MulParamsHttpCallback() {
            @Override
            public void onSuccess(String result, int tag) {
                LogUtils.d("联系人" + result);
                // An empty body or a result code other than 1 is dropped silently, so nothing is
                // saved and no error reaches the caller.
                if (StringUtils.isNotEmpty(result)) {
                    if (GsonUtils.getCode(result) == 1) {
                        JSONObject obj = GsonUtils.getJSONObject(result);
                        JSONArray object = obj.optJSONArray("data");

                        // Each element of the "data" array becomes one UserListEntity; a response
                        // without that array makes object null here.
                        ArrayList<UserListEntity> data = GsonUtils.getInstance().fromJson(object.toString(), new TypeToken<ArrayList<UserListEntity>>() {
                        }.getType());
                        save(data);
                    }
                }
            }
        });
    }

    protected void save(final ArrayList<UserListEntity> data) {
        // Database writes for the whole list run on a new thread, so save returns at once and the
        // member map is filled only after the loop ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, DbUser> users = new HashMap<String, DbUser>();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {

                        // A null or empty logo is stored as null rather than as an empty string.
                        String logo = null;
                        if (StringUtils.isNotEmpty(data.get(i).getLogo())) {
                            logo = data.get(i).getLogo();
                        }
                        DbUser myFriends = new DbUser();
                        // A null group id marks the entry as a plain contact rather than a group
                        // member.
                        myFriends.setGroup_id(null);
                        myFriends.setMember_id(data.get(i).getId());
                        myFriends.setMember_logo(logo);
                        myFriends.setMember_name(data.get(i).getReal_name());
                        // Keyed by member id, so if the list has duplicate ids the later entry
                        // replaces the earlier one.
                        users.put(myFriends.getMember_id(), myFriends);
                        ZibenApp.getInstance().saveDBUser(myFriends);
                    }
                }
                // Merged in a single step after every row is written; with null data an empty map
                // is merged and nothing changes.
                ZibenApp.getInstance().getMembers().putAll(users);
            }
        }).start();
    }


}
