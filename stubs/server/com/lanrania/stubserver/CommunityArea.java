// Part of the server stand-in (see StubServer): communities (from the "community" key of seed.json), their topics,
// comments and praise. Topics are posted by users, newest first, 15 to a page; a project topic (msg_type "1") carries
// the card of its project from Store.project. Also the project page that the app's WebView opens (GET /p/info).
package com.lanrania.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityArea implements Area {

    static final int PAGE_SIZE = 15;
    /** A 1x1 PNG served as the seed communities' logos. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** A community as seed.json gives it (founder real_name and logo included), with its topics, newest first. */
    public static class Community {
        public String co_id, user_id, co_name, intro, co_logo, co_tags, co_descp, co_announce, real_name, logo;
        public final List<Topic> topics = new ArrayList<Topic>();
    }

    /** A topic; comments are maps keyed as CommunityTopicCommentEntity reads them, newest first. */
    public static class Topic {
        public String ct_id, co_id, user_id, real_name, logo, msg_type, content, pid, add_time;
        public Map<String, Object> prodesc;
        public final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
        public final Set<Integer> praisers = new HashSet<Integer>();
    }

    @Override
    public void register(StubServer server, final Store store) {
        this.store = store;
        JsonObject seed = Seed.area("community");
        byte[] png = Base64.getDecoder().decode(PNG);
        synchronized (store) {
            if (seed.has("communities")) {
                for (JsonElement e : seed.getAsJsonArray("communities")) {
                    Community c = Reply.GSON.fromJson(e, Community.class);
                    store.communities.add(c);
                    store.putFile(c.co_logo, png);
                    store.putFile(c.logo, png);
                }
            }
        }
        server.route("/community/getall", req -> {
            synchronized (store) {
                Store.User u = store.userByToken(req.param("token"));
                Community c = community(req.param("coid"));
                if (u == null || c == null) {
                    return Reply.fail(u == null ? "请先登录" : "社区不存在");
                }
                JsonObject info = Reply.GSON.toJsonTree(c).getAsJsonObject();
                info.remove("topics");
                info.addProperty("co_topicnum", String.valueOf(c.topics.size()));
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("info", info);
                data.put("topiclist", page(c.topics, null, req.intParam("p", 1)));
                return Reply.ok(data);
            }
        });
        server.route("/community/getcommunitylist", req -> {
            synchronized (store) {
                Store.User u = store.userByToken(req.param("token"));
                Community c = community(req.param("coid"));
                if (u == null || c == null) {
                    return Reply.fail(u == null ? "请先登录" : "社区不存在");
                }
                return Reply.ok(Collections.singletonMap("topiclist",
                        page(c.topics, req.param("type", "0"), req.intParam("p", 1))));
            }
        });
        server.route("/community/add_list", req -> {
            synchronized (store) {
                Store.User u = store.userByToken(req.param("token"));
                Community c = community(req.param("coid"));
                String type = req.param("msg_type", "0");
                Map<String, Object> project = store.project(req.param("pid"));
                if (u == null || c == null) {
                    return Reply.fail(u == null ? "请先登录" : "社区不存在");
                }
                if ("1".equals(type) ? project == null : req.param("content", "").trim().isEmpty()) {
                    return Reply.fail("1".equals(type) ? "项目不存在" : "话题内容不能为空");
                }
                Topic t = new Topic();
                t.ct_id = String.valueOf(store.nextId());
                t.co_id = c.co_id;
                t.user_id = String.valueOf(u.id);
                t.real_name = field(u, "real_name");
                t.logo = field(u, "logo");
                t.msg_type = type;
                t.content = req.param("content", "");
                t.add_time = String.valueOf(System.currentTimeMillis() / 1000);
                if ("1".equals(type)) {
                    t.pid = req.param("pid");
                    t.prodesc = new LinkedHashMap<String, Object>();
                    for (String k : new String[] {"logo", "project_name", "intro"}) {
                        t.prodesc.put(k, project.get(k) == null ? "" : project.get(k));
                    }
                }
                c.topics.add(0, t);
                return Reply.ok(t.ct_id);
            }
        });
        server.route("/community/info", req -> {
            synchronized (store) {
                Store.User u = store.userByToken(req.param("token"));
                Topic t = topic(req.param("ctid"));
                if (u == null || t == null) {
                    return Reply.fail(u == null ? "请先登录" : "话题不存在");
                }
                Map<String, Object> m = topicJson(t);
                m.put("comments", t.comments);
                m.put("praisedone", t.praisers.contains(u.id) ? 1 : 0);
                m.put("spreaddone", 0);
                return Reply.ok(m);
            }
        });
        server.route("/community/praise_community", req -> praise(store, req, true));
        server.route("/community/del_praise_community", req -> praise(store, req, false));
        server.route("/community/add_comment", req -> comment(store, req, false));
        server.route("/community/rec_comment", req -> comment(store, req, true));
        server.route("/community/del_comment", req -> {
            synchronized (store) {
                Store.User u = store.userByToken(req.param("token"));
                Topic t = topic(req.param("ctid"));
                Map<String, String> cm = t == null ? null : comment(t, req.param("reid"));
                if (u == null || cm == null || !cm.get("user_id").equals(String.valueOf(u.id))) {
                    return Reply.fail(u == null ? "请先登录" : cm == null ? "评论不存在" : "只能删除自己的评论");
                }
                t.comments.remove(cm);
                return Reply.ok(null);
            }
        });
        server.route("/p/info", req -> {
            Map<String, Object> p = store.project(req.param("id"));
            String html = p == null ? "<html><body><h3>项目不存在</h3></body></html>"
                    : "<html><body><h3>" + p.get("project_name") + "</h3><p>" + p.get("intro") + "</p></body></html>";
            return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)).status(p == null ? 404 : 200);
        });
    }

    /** praise_community (on) or del_praise_community: one praise per user and topic. */
    private Reply praise(Store store, Request req, boolean on) {
        synchronized (store) {
            Store.User u = store.userByToken(req.param("token"));
            Topic t = topic(req.param("ctid"));
            if (u == null || t == null) {
                return Reply.fail(u == null ? "请先登录" : "话题不存在");
            }
            if (on ? !t.praisers.add(u.id) : !t.praisers.remove(u.id)) {
                return Reply.fail(on ? "已经赞过了" : "还没有赞过");
            }
            return Reply.ok(null);
        }
    }

    /** add_comment, or rec_comment (reply) to comment reid of user toid; answers the new re_id. */
    private Reply comment(Store store, Request req, boolean reply) {
        synchronized (store) {
            Store.User u = store.userByToken(req.param("token"));
            Topic t = topic(req.param("ctid"));
            Map<String, String> to = t == null || !reply ? null : comment(t, req.param("reid"));
            if (u == null || t == null || reply && to == null) {
                return Reply.fail(u == null ? "请先登录" : t == null ? "话题不存在" : "评论不存在");
            }
            if (req.param("content", "").trim().isEmpty()) {
                return Reply.fail("评论内容不能为空");
            }
            Map<String, String> cm = new LinkedHashMap<String, String>();
            cm.put("re_id", String.valueOf(store.nextId()));
            cm.put("user_id", String.valueOf(u.id));
            cm.put("real_name", field(u, "real_name"));
            cm.put("logo", field(u, "logo"));
            cm.put("content", req.param("content"));
            String toId = reply ? req.param("toid", to.get("user_id")) : "";
            Store.User toUser = reply ? store.user(parseInt(toId)) : null;
            cm.put("name2", !reply ? "" : toUser != null ? field(toUser, "real_name") : to.get("real_name"));
            cm.put("to_id", toId);
            cm.put("id2", toId);
            cm.put("fromid", reply ? to.get("re_id") : "");
            cm.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            t.comments.add(0, cm);
            return Reply.ok(cm.get("re_id"));
        }
    }

    /** Page p (from 1) of the topics, all types or only msg_type type, as the list rows read them. */
    private static List<Map<String, Object>> page(List<Topic> topics, String type, int p) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int skip = (Math.max(p, 1) - 1) * PAGE_SIZE;
        for (Topic t : topics) {
            if (type == null || type.equals(t.msg_type)) {
                if (skip-- <= 0 && rows.size() < PAGE_SIZE) {
                    Map<String, Object> m = topicJson(t);
                    m.put("comentlist", t.comments.subList(0, Math.min(3, t.comments.size())));
                    rows.add(m);
                }
            }
        }
        return rows;
    }

    private static Map<String, Object> topicJson(Topic t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ct_id", t.ct_id);
        m.put("co_id", t.co_id);
        m.put("user_id", t.user_id);
        m.put("real_name", t.real_name);
        m.put("logo", t.logo);
        m.put("msg_type", t.msg_type);
        m.put("content", t.content);
        m.put("pid", t.pid == null ? "" : t.pid);
        m.put("url", "");
        m.put("prodesc", t.prodesc);
        m.put("add_time", t.add_time);
        m.put("type", "0");
        m.put("comment_count", String.valueOf(t.comments.size()));
        m.put("praise_count", String.valueOf(t.praisers.size()));
        return m;
    }

    private Store store;

    private Community community(String coid) {
        for (Community c : store.communities) {
            if (c.co_id.equals(coid)) {
                return c;
            }
        }
        return null;
    }

    private Topic topic(String ctid) {
        for (Community c : store.communities) {
            for (Topic t : c.topics) {
                if (t.ct_id.equals(ctid)) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Map<String, String> comment(Topic t, String reid) {
        for (Map<String, String> cm : t.comments) {
            if (cm.get("re_id").equals(reid)) {
                return cm;
            }
        }
        return null;
    }

    private static String field(Store.User u, String name) {
        Object v = u.fields.get(name);
        return v == null ? "" : String.valueOf(v);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
