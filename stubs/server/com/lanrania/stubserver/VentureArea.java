// Part of the server stand-in (see StubServer): the venture circle's lists and new posts: /topic/feed, /topic/gettopic
// (one user's posts), /topic/info and /topic/add_topic, on the posts of Store.topics (praise, spread, comments and
// deletion are TopicArea's). A post of type "1" is a spread: "spread_id" names the post it shows, whose text,
// pictures, praise and spreads it carries, with that post in "origin". The "venture" key of seed.json gives a few
// users and posts; their pictures and logos are served as images.
package com.lanrania.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VentureArea implements Area {

    static final int PAGE_SIZE = 10;
    /** A 1x1 PNG served for the seed's logos and pictures. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Override
    public void register(StubServer server, final Store store) {
        seed(store);
        server.route("/topic/feed", req -> {
            Store.User u = store.userByToken(req.param("token"));
            return u == null ? expired() : Reply.ok(page(store, u, null, req.intParam("p", 1)));
        });
        server.route("/topic/gettopic", req -> {
            Store.User u = store.userByToken(req.param("token"));
            Store.User owner = store.user(parseInt(req.param("id")));
            if (u == null || owner == null) {
                return u == null ? expired() : Reply.fail("用户不存在");
            }
            return Reply.ok(page(store, u, String.valueOf(owner.id), req.intParam("p", 1)));
        });
        server.route("/topic/info", req -> {
            synchronized (store) {
                Store.User u = store.userByToken(req.param("token"));
                Map<String, Object> t = find(store, req.param("aid"));
                Map<String, Object> m = u == null || t == null ? null : view(store, t, u);
                return u == null ? expired() : m == null ? Reply.fail("动态不存在") : Reply.ok(m);
            }
        });
        server.route("/topic/add_topic", req -> {
            Store.User u = store.userByToken(req.param("token"));
            List<String> pics = new ArrayList<String>();
            for (String k : req.param("pics", "").split(";")) {
                if (!k.trim().isEmpty()) {
                    pics.add(k.trim());
                }
            }
            if (u == null || req.param("content", "").trim().isEmpty() && pics.isEmpty()) {
                return u == null ? expired() : Reply.fail("动态内容不能为空");
            }
            return Reply.ok(TopicArea.add(store, u, req.param("content", ""), pics).get("at_id"));
        });
    }

    private static Reply expired() {
        return Reply.fail("登录已过期，请重新登录");
    }

    /** Page p (from 1) of the posts, newest first, as the viewer sees them: all posts, or those of user ofUser. */
    public static List<Map<String, Object>> page(Store store, Store.User viewer, String ofUser, int p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            int skip = (Math.max(p, 1) - 1) * PAGE_SIZE;
            for (Map<String, Object> t : store.topics) {
                Map<String, Object> m = ofUser == null || ofUser.equals(t.get("user_id")) ? view(store, t, viewer) : null;
                if (m != null && skip-- <= 0 && rows.size() < PAGE_SIZE) {
                    rows.add(m);
                }
            }
            return rows;
        }
    }

    /**
     * TopicArea.view plus what the venture screens read: spread_id, piccount, need_show_all, the viewer's relation to
     * the author (msg_type "1" friend, "2" a friend's friend) and, for a spread, its origin (null if that is gone).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Store store, Map<String, Object> t, Store.User viewer) {
        Map<String, Object> m = TopicArea.view(store, t, viewer);
        m.put("spread_id", "");
        if ("1".equals(t.get("type"))) {
            Map<String, Object> origin = find(store, (String) t.get("spread_id"));
            if (origin == null) {
                return null;
            }
            Map<String, Object> o = TopicArea.view(store, origin, viewer);
            for (String k : new String[] {"content", "pics", "praises", "spreads", "praise_count", "spread_count",
                    "praisedone", "spreaddone"}) {
                m.put(k, o.get(k));
            }
            Map<String, Object> om = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"at_id", "real_name", "area", "is_auth", "content", "praise_count",
                    "spread_count", "comment_count"}) {
                om.put(k, o.get(k));
            }
            m.put("origin", om);
            m.put("spread_id", origin.get("at_id"));
        }
        m.put("piccount", String.valueOf(((List<String>) m.get("pics")).size()));
        m.put("need_show_all", String.valueOf(m.get("content")).length() > 100);
        int author = parseInt((String) t.get("user_id"));
        String rel = "0";
        if (viewer.id != author && store.friendIds(viewer.id).contains(author)) {
            rel = "1";
        } else if (viewer.id != author) {
            for (int f : store.friendIds(viewer.id)) {
                rel = store.friendIds(f).contains(author) ? "2" : rel;
            }
        }
        m.put("msg_type", rel);
        return m;
    }

    private static Map<String, Object> find(Store store, String atId) {
        synchronized (store) {
            for (Map<String, Object> t : store.topics) {
                if (t.get("at_id").equals(atId)) {
                    return t;
                }
            }
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Seed: "users" [{mobile, real_name, company, title, area, is_auth, logo}]; "posts" oldest first: {user (mobile),
     * content, pics, hours_ago, praisers, spreaders (mobiles), comments [{user, content, reply_to (index)}]}, or a
     * spread {user, spread (index of an earlier post), hours_ago}.
     */
    @SuppressWarnings("unchecked")
    private static void seed(Store store) {
        JsonObject seed = Seed.area("venture");
        byte[] png = Base64.getDecoder().decode(PNG);
        synchronized (store) {
            for (JsonElement e : array(seed, "users")) {
                JsonObject o = e.getAsJsonObject();
                Store.User u = store.userByMobile(o.get("mobile").getAsString());
                u = u != null ? u : store.addUser(o.get("mobile").getAsString(), "");
                for (String k : new String[] {"real_name", "company", "title", "area", "is_auth", "logo"}) {
                    u.fields.put(k, o.has(k) ? o.get(k).getAsString() : "");
                }
                if (o.has("logo")) {
                    store.putFile(o.get("logo").getAsString(), png);
                }
            }
            List<Map<String, Object>> seeded = new ArrayList<Map<String, Object>>();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : array(seed, "posts")) {
                JsonObject o = e.getAsJsonObject();
                List<String> pics = new ArrayList<String>();
                for (JsonElement k : array(o, "pics")) {
                    pics.add(k.getAsString());
                    store.putFile(k.getAsString(), png);
                }
                Map<String, Object> t = TopicArea.add(store, store.userByMobile(o.get("user").getAsString()),
                        o.has("content") ? o.get("content").getAsString() : "", pics);
                long time = now - 3600L * (o.has("hours_ago") ? o.get("hours_ago").getAsInt() : 1);
                t.put("add_time", String.valueOf(time));
                if (o.has("spread")) {
                    Map<String, Object> origin = seeded.get(o.get("spread").getAsInt());
                    t.put("type", "1");
                    t.put("spread_id", origin.get("at_id"));
                    ((List<Integer>) origin.get("spreads")).add(parseInt((String) t.get("user_id")));
                }
                for (String list : new String[] {"praisers", "spreaders"}) {
                    for (JsonElement m : array(o, list)) {
                        ((List<Integer>) t.get("praisers".equals(list) ? "praises" : "spreads"))
                                .add(store.userByMobile(m.getAsString()).id);
                    }
                }
                List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
                for (JsonElement ce : array(o, "comments")) {
                    JsonObject co = ce.getAsJsonObject();
                    Store.User u = store.userByMobile(co.get("user").getAsString());
                    Map<String, Object> c = new LinkedHashMap<String, Object>();
                    c.put("ac_id", String.valueOf(store.nextId()));
                    c.put("at_id", t.get("at_id"));
                    c.put("user_id", String.valueOf(u.id));
                    c.put("real_name", u.fields.get("real_name"));
                    c.put("logo", u.fields.get("logo"));
                    c.put("content", co.get("content").getAsString());
                    c.put("add_time", String.valueOf(time + 60L * (comments.size() + 1)));
                    c.put("comment_type", co.has("reply_to") ? "1" : "0");
                    if (co.has("reply_to")) {
                        Map<String, Object> to = comments.get(co.get("reply_to").getAsInt());
                        c.put("rec_id", to.get("ac_id"));
                        c.put("to_id", to.get("user_id"));
                        c.put("id2", to.get("user_id"));
                        c.put("name2", to.get("real_name"));
                    }
                    comments.add(c);
                }
                seeded.add(t);
            }
        }
    }
}
