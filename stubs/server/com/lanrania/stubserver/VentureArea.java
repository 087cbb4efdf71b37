// Part of the server stand-in (see StubServer): the venture circle's lists and new posts: /topic/feed, /topic/gettopic
// (one user's posts), /topic/info and /topic/add_topic, on the posts of Store.topics (praise, spread, comments and
// deletion are TopicArea's). A post of type "1" is a spread: "spread_id" names the post it shows, whose text,
// pictures, praise and spreads it carries, with that post in "origin".
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VentureArea implements Area {

    static final int PAGE_SIZE = 10;

    @Override
    public void register(StubServer server, final Store store) {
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
}
