// Part of the server stand-in (see StubServer): friends. Profiles (/connection/get_info with the nexus of the pair),
// friend requests sent, accepted, refused and ended (Store.Relation), the friend list with its update counter, new
// friends, common friends and the search by name. A request is also pushed to the receiver as a "focus_user" reminder.
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsArea implements Area {

    @Override
    public void register(StubServer server, final Store store) {
        server.route("/connection/get_info", req -> {
            Store.User me = store.userByToken(req.param("token"));
            Store.User u = user(store, req.param("id"));
            if (me == null || u == null) {
                return Reply.fail(me == null ? "请先登录" : "用户不存在");
            }
            Map<String, Object> data = item(u);
            for (String k : new String[] {"content", "exp", "influence"}) {
                data.put(k, field(u, k, "exp".equals(k) || "influence".equals(k) ? "0" : ""));
            }
            data.put("topic_count", String.valueOf(count(store, store.topics, u.id)));
            data.put("pro_count", String.valueOf(count(store, store.projects(), u.id)));
            Store.Relation r = store.relation(me.id, u.id);
            data.put("nexus", r != null && ("2".equals(r.state) || "3".equals(r.state)) ? r.state : "1");
            data.put("edu", u.fields.get("edu") instanceof List ? u.fields.get("edu") : new ArrayList<Object>());
            data.put("works", u.fields.get("works") instanceof List ? u.fields.get("works") : new ArrayList<Object>());
            return Reply.ok(data);
        });
        server.route("/connection/focus_user", req -> {
            Store.User me = store.userByToken(req.param("token"));
            Store.User to = user(store, req.param("to_id"));
            if (me == null || to == null || to == me) {
                return Reply.fail(me == null ? "请先登录" : to == null ? "用户不存在" : "不能添加自己为好友");
            }
            Store.Relation r = store.relation(me.id, to.id);
            if (r != null && "3".equals(r.state)) {
                return Reply.fail("你们已经是好友了");
            }
            r = store.request(me.id, to.id, req.param("remark", ""));
            Map<String, Object> push = reminder(me, "focus_user", "请求添加你为好友", r.remark);
            store.push(to.id, push);
            return Reply.ok("好友请求已发送", null);
        });
        server.route("/connection/update_nexus", req -> {
            Store.User me = store.userByToken(req.param("token"));
            Store.User from = user(store, req.param("to_id"));
            Store.Relation r = me == null || from == null ? null : store.relation(me.id, from.id);
            String nexus = req.param("nexus", "");
            if (r == null || !"2".equals(r.state) || r.to != me.id || !("3".equals(nexus) || "4".equals(nexus))) {
                return Reply.fail(me == null ? "请先登录" : "没有待处理的好友请求");
            }
            store.setState(r, nexus);
            return Reply.ok("3".equals(nexus) ? "已添加好友" : "已拒绝好友请求", null);
        });
        server.route("/connection/cancel_focus_user", req -> {
            Store.User me = store.userByToken(req.param("token"));
            Store.User to = user(store, req.param("to_id"));
            Store.Relation r = me == null || to == null ? null : store.relation(me.id, to.id);
            if (r == null || !"3".equals(r.state)) {
                return Reply.fail(me == null ? "请先登录" : "你们还不是好友");
            }
            store.setState(r, "1");
            return Reply.ok("已删除好友", null);
        });
        server.route("/connection/get_new_friends_list", req -> {
            Store.User me = store.userByToken(req.param("token"));
            if (me == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Store.Relation r : store.relations(me.id)) {
                Map<String, Object> m = item(store.user(r.other(me.id)));
                m.put("id", String.valueOf(r.id));
                m.put("remark", r.remark);
                // to_id: the sender of the request; for an ended friendship the other user (to ask again)
                m.put("to_id", String.valueOf("1".equals(r.state) ? r.other(me.id) : r.from));
                m.put("nexus", "4".equals(r.state) && r.from == me.id ? "5" : r.state);
                list.add(m);
            }
            return Reply.ok(list);
        });
        server.route("/User/get_userlist", req -> {
            Store.User me = store.userByToken(req.param("token"));
            return me == null ? Reply.fail("请先登录") : Reply.ok(items(store, store.friendIds(me.id)));
        });
        server.route("/User/get_userlist_update_time", req -> {
            Store.User me = store.userByToken(req.param("token"));
            return me == null ? Reply.fail("请先登录") : Reply.ok(String.valueOf(store.contactsTime(me.id)));
        });
        server.route("/connection/get_common_friends_list", req -> {
            Store.User me = store.userByToken(req.param("token"));
            Store.User u = user(store, req.param("id"));
            if (me == null || u == null) {
                return Reply.fail(me == null ? "请先登录" : "用户不存在");
            }
            List<Integer> common = store.friendIds(me.id);
            common.retainAll(store.friendIds(u.id));
            return Reply.ok(items(store, common));
        });
        server.route("/connection/search_name", req -> {
            Store.User me = store.userByToken(req.param("token"));
            if (me == null) {
                return Reply.fail("请先登录");
            }
            List<Integer> ids = new ArrayList<Integer>();
            for (Store.User u : store.users()) {
                String name = field(u, "real_name", "");
                if (u != me && !name.isEmpty() && name.contains(req.param("name", ""))) {
                    ids.add(u.id);
                }
            }
            return Reply.ok(items(store, ids));
        });
    }

    /** The user of an id parameter, or null. */
    static Store.User user(Store store, String id) {
        try {
            return id == null ? null : store.user(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String field(Store.User u, String key, String def) {
        Object v = u.fields.get(key);
        return v == null ? def : String.valueOf(v);
    }

    /** A user as the lists read it (UserListEntity, CommonFriendEntity, MemberEntity): id, real_name, logo, company, title, is_auth. */
    static Map<String, Object> item(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(u.id));
        m.put("real_name", field(u, "real_name", u.mobile));
        for (String k : new String[] {"logo", "company", "title"}) {
            m.put(k, field(u, k, ""));
        }
        m.put("is_auth", field(u, "is_auth", "0"));
        return m;
    }

    static List<Map<String, Object>> items(Store store, List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int id : ids) {
            list.add(item(store.user(id)));
        }
        return list;
    }

    /** A push message (MessageReminderEntity keys) from a user, as the push service hands it to the app. */
    static Map<String, Object> reminder(Store.User from, String pType, String message, String content) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("p_type", pType);
        m.put("user_id", String.valueOf(from.id));
        m.put("real_name", field(from, "real_name", from.mobile));
        m.put("logo", field(from, "logo", ""));
        m.put("message", message);
        m.put("content", content);
        m.put("time", System.currentTimeMillis() / 1000);
        return m;
    }

    /** How many of the items (maps with a "user_id") belong to a user. */
    private static int count(Store store, List<Map<String, Object>> items, int userId) {
        synchronized (store) {
            int n = 0;
            for (Map<String, Object> m : items) {
                if (String.valueOf(userId).equals(String.valueOf(m.get("user_id")))) {
                    n++;
                }
            }
            return n;
        }
    }
}
