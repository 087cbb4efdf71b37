// Part of the server stand-in (see StubServer): the user's own profile with its education and work entries (kept in
// Store.User.fields as "edu" and "works"), follows and fans (from the friend relations, Store.Relation), collected
// projects (Store.collects) and the version check, whose current version is the system property stub.android.version
// (default "1.0").
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserArea implements Area {

    static final String[] PROFILE = {"real_name", "nick_name", "logo", "email", "gender", "mobile", "company", "title",
            "area", "province"};
    static final String[] EDU = {"school", "professional", "certificate", "start_date", "end_date", "content"};
    static final String[] WORK = {"company", "post", "start_date", "end_date", "content"};
    static final int PAGE_SIZE = 10;

    @Override
    public void register(StubServer server, final Store store) {
        server.route("/User/get_info", req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            synchronized (store) {
                Map<String, Object> user = new LinkedHashMap<String, Object>();
                user.put("id", String.valueOf(u.id));
                for (String k : PROFILE) {
                    user.put(k, field(u, k));
                }
                user.put("mobile", u.mobile == null ? "" : u.mobile);
                user.put("is_auth", u.fields.containsKey("is_auth") ? field(u, "is_auth") : "0");
                user.put("user_type", u.fields.containsKey("user_type") ? field(u, "user_type") : "1");
                user.put("password", "");
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("user", user);
                data.put("works", new ArrayList<Map<String, Object>>(entries(u, "works")));
                data.put("edu", new ArrayList<Map<String, Object>>(entries(u, "edu")));
                return Reply.ok(data);
            }
        });
        server.route("/User/update", req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            synchronized (store) {
                for (String k : PROFILE) {
                    if (req.param(k) != null && !"mobile".equals(k)) {
                        u.fields.put(k, req.param(k));
                    }
                }
            }
            return Reply.ok("保存成功", null);
        });
        entryRoutes(server, store, "edu", EDU);
        entryRoutes(server, store, "work", WORK);
        server.route("/User/get_follow_list", req -> relationList(store, req.param("token"), true));
        server.route("/User/get_fans_list", req -> relationList(store, req.param("token"), false));
        server.route("/item/myfocuslist", req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> all = store.collects(u.id);
            int from = Math.max(0, (req.intParam("p", 1) - 1) * PAGE_SIZE);
            return Reply.ok(new ArrayList<Map<String, Object>>(all.subList(Math.min(from, all.size()),
                    Math.min(from + PAGE_SIZE, all.size()))));
        });
        server.route("/index/check_android_version", req -> {
            if (store.userByToken(req.param("token")) == null) {
                return Reply.fail("请先登录");
            }
            String current = System.getProperty("stub.android.version", "1.0");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("need_update", compareVersions(current, req.param("version", "")) > 0);
            data.put("url", "https://download.service.example/lanrania-" + current + ".apk");
            data.put("version", current);
            return Reply.ok(data);
        });
    }

    /** User/add_<kind>, edit_<kind> and del_<kind> for kind "edu" (kept as "edu") or "work" (kept as "works"). */
    private static void entryRoutes(StubServer server, final Store store, String kind, final String[] keys) {
        final String listKey = "work".equals(kind) ? "works" : "edu";
        server.route("/User/add_" + kind, req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("id", String.valueOf(store.nextId()));
            for (String k : keys) {
                e.put(k, req.param(k, ""));
            }
            synchronized (store) {
                entries(u, listKey).add(e);
            }
            return Reply.ok("添加成功", null);
        });
        server.route("/User/edit_" + kind, req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            synchronized (store) {
                Map<String, Object> e = find(entries(u, listKey), req.param("id"));
                if (e == null) {
                    return Reply.fail("记录不存在");
                }
                for (String k : keys) {
                    e.put(k, req.param(k, ""));
                }
            }
            return Reply.ok("修改成功", null);
        });
        server.route("/User/del_" + kind, req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            synchronized (store) {
                List<Map<String, Object>> list = entries(u, listKey);
                Map<String, Object> e = find(list, req.param("id"));
                if (e == null) {
                    return Reply.fail("记录不存在");
                }
                list.remove(e);
            }
            return Reply.ok("删除成功", null);
        });
    }

    /**
     * Follows: the users one asked to be friends with (pending or accepted) and one's friends; fans: the users who asked
     * one (pending or accepted) and one's friends. Newest first.
     */
    private static Reply relationList(Store store, String token, boolean follows) {
        Store.User me = store.userByToken(token);
        if (me == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        synchronized (store) {
            for (Store.Relation r : store.relations(me.id)) {
                boolean sent = r.from == me.id;
                if (!"3".equals(r.state) && !("2".equals(r.state) && sent == follows)) {
                    continue;
                }
                Store.User o = store.user(r.other(me.id));
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put(follows ? "follow_id" : "fan_id", String.valueOf(o.id));
                m.put("real_name", field(o, "real_name").isEmpty() ? String.valueOf(o.mobile) : field(o, "real_name"));
                m.put("logo", field(o, "logo"));
                m.put("remark", r.remark == null ? "" : r.remark);
                m.put("title", field(o, "title"));
                list.add(m);
            }
        }
        return Reply.ok(list);
    }

    /** The user's entry list under key (created when missing); call with the store's lock held. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> entries(Store.User u, String key) {
        Object v = u.fields.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Map<String, Object>>();
            u.fields.put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> e : list) {
            if (String.valueOf(e.get("id")).equals(id)) {
                return e;
            }
        }
        return null;
    }

    static String field(Store.User u, String key) {
        Object v = u.fields.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
