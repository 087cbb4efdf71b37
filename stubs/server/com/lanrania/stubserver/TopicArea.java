// Part of the server stand-in (see StubServer): the venture circle's posts (/topic/...): praise, spread, comment,
// reply and delete, on the posts kept in Store.topics. Home's /project/getlatest lists them too (HomeArea).
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicArea implements Area {

    /**
     * Stores a new post (type "0") of the user, first in Store.topics. Keys as VenturEntity reads them; "praises" and
     * "spreads" hold user ids, "comments" maps keyed as VentureCommentEntity reads them, oldest first.
     */
    public static Map<String, Object> add(Store store, Store.User u, String content, List<String> pics) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("at_id", String.valueOf(store.nextId()));
        t.put("type", "0");
        t.put("user_id", String.valueOf(u.id));
        for (String k : new String[] {"real_name", "logo", "is_auth", "company", "title", "area"}) {
            t.put(k, field(u, k));
        }
        t.put("msg_type", "0");
        t.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        t.put("content", content);
        t.put("pics", new ArrayList<String>(pics));
        t.put("praises", new ArrayList<Integer>());
        t.put("spreads", new ArrayList<Integer>());
        t.put("comments", new ArrayList<Map<String, Object>>());
        synchronized (store) {
            store.topics.add(0, t);
        }
        return t;
    }

    /** The post as the viewer sees it (VenturEntity): counts, praisedone/spreaddone, names of praisers and sharers. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> view(Store store, Map<String, Object> t, Store.User viewer) {
        synchronized (store) {
            Map<String, Object> m = new LinkedHashMap<String, Object>(t);
            List<Integer> praises = (List<Integer>) t.get("praises");
            List<Integer> spreads = (List<Integer>) t.get("spreads");
            List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
            m.put("praises", names(store, praises));
            m.put("spreads", names(store, spreads));
            m.put("comments", new ArrayList<Map<String, Object>>(comments));
            m.put("praise_count", String.valueOf(praises.size()));
            m.put("spread_count", String.valueOf(spreads.size()));
            m.put("comment_count", String.valueOf(comments.size()));
            m.put("praisedone", praises.contains(viewer.id) ? 1 : 0);
            m.put("spreaddone", spreads.contains(viewer.id) ? 1 : 0);
            return m;
        }
    }

    private static List<Map<String, String>> names(Store store, List<Integer> ids) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            Map<String, String> n = new LinkedHashMap<String, String>();
            n.put("id", String.valueOf(ids.get(i)));
            n.put("real_name", field(store.user(ids.get(i)), "real_name"));
            list.add(n);
        }
        return list;
    }

    static String field(Store.User u, String key) {
        Object v = u == null ? null : u.fields.get(key);
        return v == null ? "" : String.valueOf(v);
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

    /** A handler that gets the token's user and the post named by the parameter idParam. */
    interface TopicHandler {
        Reply handle(Request req, Store.User u, Map<String, Object> topic);
    }

    private static void route(StubServer server, final Store store, String path, final String idParam,
            final TopicHandler h) {
        server.route(path, new StubServer.Handler() {
            @Override
            public Reply handle(Request req) {
                Store.User u = store.userByToken(req.param("token"));
                if (u == null) {
                    return Reply.fail("请先登录");
                }
                Map<String, Object> t = find(store, req.param(idParam, ""));
                if (t == null) {
                    return Reply.fail("动态不存在");
                }
                synchronized (store) {
                    return h.handle(req, u, t);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(StubServer server, final Store store) {
        route(server, store, "/topic/praise_topic", "cid", new TopicHandler() {
            public Reply handle(Request req, Store.User u, Map<String, Object> t) {
                List<Integer> praises = (List<Integer>) t.get("praises");
                if (praises.contains(u.id)) {
                    return Reply.fail("已赞过");
                }
                praises.add(u.id);
                return Reply.ok(null);
            }
        });
        route(server, store, "/topic/del_praise_topic", "cid", new TopicHandler() {
            public Reply handle(Request req, Store.User u, Map<String, Object> t) {
                if (!((List<Integer>) t.get("praises")).remove(Integer.valueOf(u.id))) {
                    return Reply.fail("还没有赞过");
                }
                return Reply.ok(null);
            }
        });
        route(server, store, "/topic/add_spread", "at_id", new TopicHandler() {
            public Reply handle(Request req, Store.User u, Map<String, Object> t) {
                List<Integer> spreads = (List<Integer>) t.get("spreads");
                if (!spreads.contains(u.id)) {
                    spreads.add(u.id);
                }
                return Reply.ok(null);
            }
        });
        TopicHandler comment = new TopicHandler() {
            public Reply handle(Request req, Store.User u, Map<String, Object> t) {
                String content = req.param("content", "");
                if (content.isEmpty()) {
                    return Reply.fail("请输入评论内容");
                }
                List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("ac_id", String.valueOf(store.nextId()));
                c.put("at_id", t.get("at_id"));
                c.put("user_id", String.valueOf(u.id));
                c.put("real_name", field(u, "real_name"));
                c.put("logo", field(u, "logo"));
                c.put("content", content);
                c.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                String recId = req.param("rec_id", "");
                c.put("comment_type", recId.isEmpty() ? "0" : "1");
                if (!recId.isEmpty()) {
                    Map<String, Object> replied = null;
                    for (Map<String, Object> o : comments) {
                        if (o.get("ac_id").equals(recId)) {
                            replied = o;
                        }
                    }
                    if (replied == null) {
                        return Reply.fail("评论不存在");
                    }
                    c.put("rec_id", recId);
                    c.put("to_id", replied.get("user_id"));
                    c.put("id2", replied.get("user_id"));
                    c.put("name2", replied.get("real_name"));
                }
                comments.add(c);
                Map<String, String> data = new LinkedHashMap<String, String>();
                data.put("cid", (String) c.get("ac_id"));
                data.put("type", (String) c.get("comment_type"));
                return Reply.ok(data);
            }
        };
        route(server, store, "/topic/add_topic_comment", "id", comment);
        route(server, store, "/topic/add_topic_comment_rec", "id", comment);
        route(server, store, "/topic/del_topic_comment", "at_id", new TopicHandler() {
            public Reply handle(Request req, Store.User u, Map<String, Object> t) {
                List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
                for (Map<String, Object> c : comments) {
                    if (c.get("ac_id").equals(req.param("id"))) {
                        if (!c.get("user_id").equals(String.valueOf(u.id))) {
                            return Reply.fail("只能删除自己的评论");
                        }
                        comments.remove(c);
                        return Reply.ok(null);
                    }
                }
                return Reply.fail("评论不存在");
            }
        });
        route(server, store, "/topic/del_topic", "id", new TopicHandler() {
            public Reply handle(Request req, Store.User u, Map<String, Object> t) {
                if (!t.get("user_id").equals(String.valueOf(u.id))) {
                    return Reply.fail("只能删除自己的动态");
                }
                store.topics.remove(t);
                return Reply.ok(null);
            }
        });
    }
}
