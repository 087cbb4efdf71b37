/*
 * Loads contacts and groups from the server and writes them into the chat contact store, the app
 * database and the app-wide group and member maps. addContact fetches each given id through
 * getCurrDbUser. Its callback builds a User with a pinyin index header, saves it through UserDao
 * and as a DbUser, then calls update, which reloads the app's contact list from UserDao on a
 * background thread. getGroupInfo fetches a group's details and hands them to getMembers, which
 * records the group and each of its members; getCurrDbGroup records only a group's name and logo.
 * Every callback acts only on a non-empty body whose result code is 1.
 */
package com.lanrania.app.contact.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.app.entity.GroupDetailsEntity;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.chatui.db.UserDao;
import com.lanrania.chatui.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ContactHelper {
    /**
     * Lazily created shared instance whose constructor needs ZibenApp's application context to be
     * set.
     */
    private static ContactHelper contactHelper;
    private UserDao userDao;
    /**
     * Holds the details from the most recent getGroupInfo response; each response overwrites it.
     */
    private GroupDetailsEntity detailsEntity;

    private ContactHelper() {
        userDao = new UserDao(ZibenApp.applicationContext);
    }

    public static ContactHelper getInstance() {
        if (contactHelper == null) {
            contactHelper = new ContactHelper();
        }
        return contactHelper;
    }

    //添加好友
    public void addContact(final Activity mainActivity, List<String> contacts) {
        Map<String, User> userlist = new HashMap<String, User>();

        // Sends one request per id, and each response is saved on its own, so contacts arrive in
        // whatever order the server answers.
        for (String username : contacts) {
            LogUtils.d("添加好友");
            getInstance().getCurrDbUser(username);
        }

    }

    /**
     * The header comes from the nick, or from the username when the nick is empty. An empty name
     * or a leading digit gives "#". Otherwise the
     * header is the upper-cased first pinyin letter of the first character, and anything outside
     * a-z also falls back to "#".
     */
    private static void setUserHearder(String username, User user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // The "item_new_friends" entry is checked before the name and gets an empty header, so it
        // is kept apart from the lettered and "#" groups.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Converts only the first character to pinyin and keeps the first letter of its
            // target; for a name starting with "张" this gives "Z".
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            // The header is lower-cased only for the range test, and the stored value stays upper
            // case, so a first letter such as "É" fails the a-z test and becomes "#".
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * The group id is sent as "id" together with the login token, and a matching response replaces
     * detailsEntity before the members are stored.
     */
    public void getGroupInfo(final String group_id) {
        RequestParams req = new RequestParams();
        req.addBodyParameter("id", group_id);
        req.addBodyParameter("token", LoginSharePreferences.getToken());
        Lg.e(" group_id  " + group_id);
        UtilHttp.sendPost("https://api.app-server.example/huanxin/info", req, 0, new MulParamsHttpCallback() {
            @Override
            public void onSuccess(String result, int tag) {
                Lg.e("   " + result);
                if (StringUtils.isNotEmpty(result)) {
                    if (GsonUtils.getCode(result) == 1) {
                        JSONObject obj = GsonUtils.getJSONObject(result);
                        JSONObject object = obj.optJSONObject("data");
                        detailsEntity = GsonUtils.getInstance().fromJson(object.toString(), GroupDetailsEntity.class);
                        getMembers(detailsEntity);
                    }
                }
            }
        });
    }

    // 获取群成员
    private void getMembers(final GroupDetailsEntity data) {
        // 遍历得到群用户
        Map<String, DbUser> groupUsers = new HashMap<String, DbUser>();
        // The group row is saved and placed in the shared group map before any member is
        // processed.
        DbGroup group = new DbGroup();
        group.setGroup_id(data.getGroupid());
        group.setGroup_logo(data.getLogo());
        group.setGroup_name(data.getGroupname());
        ZibenApp.getInstance().saveDBGroup(group);

        Map<String, DbGroup> groups = new HashMap<String, DbGroup>();
        // Keyed by the group id from the response, not the id passed to getGroupInfo.
        groups.put(data.getGroupid(), group);
        ZibenApp.getInstance().getGroups().putAll(groups);
        // Each member is tagged with this group's id and written to the database straight away.
        for (GroupDetailsEntity.MemberEntity members : data.getMembers()) {
            DbUser dbUser = new DbUser();
            dbUser.setGroup_id(data.getGroupid());
            dbUser.setMember_id(members.getId());
            dbUser.setMember_logo(members.getLogo());
            dbUser.setMember_name(members.getReal_name());
            groupUsers.put(dbUser.getMember_id(), dbUser);
            ZibenApp.getInstance().saveDBUser(dbUser);
        }
        // The shared member map is keyed by member id alone, so a member already stored from
        // another group or as a plain contact is replaced by this group's entry.
        ZibenApp.getInstance().getMembers().putAll(groupUsers);

    }

    //获取当前群组
    public void getCurrDbGroup(final String group_id) {

        // Used where only a group's name and logo are needed; members are not fetched.
        RequestParams req = new RequestParams();
        req.addBodyParameter("id", group_id);
        req.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.app-server.example/huanxin/get_groupname_and_logo", req, 0, new MulParamsHttpCallback() {
            @Override
            public void onSuccess(String result, int tag) {
                Lg.i("获取群" + result);
                if (StringUtils.isNotEmpty(result)) {
                    if (GsonUtils.getCode(result) == 1) {
                        JSONObject obj = GsonUtils.getJSONObject(result);
                        JSONObject object = obj.optJSONObject("data");
                        DbGroup mGroup = new DbGroup();
                        // The id comes from the request, not the response, so the saved row and
                        // map key always match what the caller asked for.
                        mGroup.setGroup_id(group_id);
                        // optString gives an empty string when "logo" or "groupname" is missing,
                        // so the group is still saved, only with blank fields.
                        mGroup.setGroup_logo(object.optString("logo"));
                        mGroup.setGroup_name(object.optString("groupname"));
                        ZibenApp.getInstance().saveDBGroup(mGroup);
                        Lg.i("保存群");
                        HashMap<String, DbGroup> map = new HashMap<String, DbGroup>();
                        map.put(group_id, mGroup);
                        ZibenApp.getInstance().getGroups().putAll(map);
                    }
                }
            }
        });
    }

    //获取当前用户
    public void getCurrDbUser(final String member_id) {
        // The response is stored in two places, as a chat User through UserDao and as a DbUser for
        // the app's member map.
        RequestParams req = new RequestParams();
        req.addBodyParameter("id", member_id);
        req.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.app-server.example/connection/get_info", req, 0, new MulParamsHttpCallback() {
            @Override
            public void onSuccess(String result, int tag) {
                LogUtils.d("获取联系人:" + result);
                if (StringUtils.isNotEmpty(result)) {
                    if (GsonUtils.getCode(result) == 1) {
                        JSONObject obj = GsonUtils.getJSONObject(result);
                        JSONObject object = obj.optJSONObject("data");
                        String user_id = object.optString("id");
                        String logo = object.optString("logo");
                        String real_name = object.optString("real_name");
                        String title = object.optString("title");
                        String company = object.optString("company");
                        String is_auth = object.optString("is_auth");
                        User mUser = new User();
                        mUser.setAvatar(logo);
                        mUser.setCompany(company);
                        mUser.setIs_auth(is_auth);
                        // The real name serves as both nick and username, so the header is always
                        // built from it.
                        mUser.setNick(real_name);
                        mUser.setTitle(title);
                        mUser.setUser_id(user_id);
                        mUser.setUsername(real_name);
                        setUserHearder(real_name, mUser);
                        // The contact is saved before update runs, so the reloaded list already
                        // holds it.
                        userDao.saveContact(mUser);

                        // No group id is set, which marks this as a plain contact rather than a
                        // group member.
                        DbUser mDbUser = new DbUser();
                        mDbUser.setMember_id(user_id);
                        mDbUser.setMember_name(real_name);
                        mDbUser.setMember_logo(logo);
                        ZibenApp.getInstance().saveDBUser(mDbUser);
                        HashMap<String, DbUser> map = new HashMap<>();
                        map.put(mDbUser.getMember_id(), mDbUser);
                        ZibenApp.getInstance().getMembers().putAll(map);
                        Lg.i("保存联系人");
                        // Runs after every successful fetch, so adding several contacts reloads
                        // the full list once for each.
                        update();
                    }
                }
            }
        });
    }

    protected void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Replaces the app's contact list with a fresh read of everything in UserDao.
                ZibenApp.getInstance().setContactList(userDao.getContactList());
            }
        }).start();

    }
}
