// Part of the server stand-in (see StubServer): projects (/project/...): a user's projects, their detail, create and
// edit, financing, talent needs, milestones, team, pictures, praise, follow and comments; also /User/get_mobile.
// Projects live in Store.projects as maps keyed as the app's entities read them; each holds its rows as lists:
// par, mark, team, pics, praise, focus (user ids) and comment (newest first). The talent option lists come from the
// "project" key of seed.json; stage and team-size labels from the lists of /project/get_area ("home" key).
package com.lanrania.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectArea implements Area {

    static final int PAGE = 10;
    static final String[] FIELDS = {"p_id", "user_id", "project_name", "logo", "intro", "p_content", "area", "province",
            "industry", "p_status", "scale", "url", "app_url", "android_url"};
    static final String[] EDITED = {"project_name", "logo", "area", "province", "p_status", "scale", "intro",
            "p_content", "industry", "url", "app_url", "android_url"};

    private Store store;
    private JsonObject areas;
    private JsonObject parItems;

    /** A handler that gets the token's user and the project named by the request (null for routes without one). */
    interface Handler {
        Reply handle(Request req, Store.User u, Map<String, Object> p);
    }

    /** Checks the token, then (pidParam not null) that the project exists and (own) that the user owns it. */
    private void route(StubServer server, String path, final String pidParam, final boolean own, final Handler h) {
        server.route(path, req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            synchronized (store) {
                Map<String, Object> p = pidParam == null ? null : store.project(req.param(pidParam, ""));
                if (pidParam != null && p == null) {
                    return Reply.fail("项目不存在");
                }
                if (own && !String.valueOf(u.id).equals(str(p, "user_id"))) {
                    return Reply.fail("只能修改自己的项目");
                }
                return h.handle(req, u, p);
            }
        });
    }

    @Override
    public void register(StubServer server, final Store store) {
        this.store = store;
        JsonObject home = Seed.area("home");
        areas = home.has("areas") ? home.getAsJsonObject("areas") : new JsonObject();
        JsonObject seed = Seed.area("project");
        parItems = seed.has("par_items") ? seed.getAsJsonObject("par_items") : new JsonObject();

        // lists and detail
        route(server, "/project/get_my_projects", null, false, (req, u, p) -> Reply.ok(projectsOf(String.valueOf(u.id))));
        route(server, "/project/get_projects_by_userid", null, false,
                (req, u, p) -> Reply.ok(projectsOf(req.param("user_id", ""))));
        route(server, "/project/get_project_info", "pid", false, (req, u, p) -> Reply.ok(detail(p, u)));
        route(server, "/project/get_project", "pid", false, (req, u, p) -> {
            p.put("pv", String.valueOf(num(p, "pv") + 1));
            return Reply.ok(detail(p, u));
        });
        route(server, "/project/get_project_pic_by_id", "pid", false, (req, u, p) -> Reply.ok(copy(rows(p, "pics"))));

        // create and edit
        route(server, "/project/add_project", null, false, (req, u, p) -> {
            if (req.param("project_name", "").trim().isEmpty()) {
                return Reply.fail("请填写项目名称");
            }
            Map<String, Object> np = new LinkedHashMap<String, Object>();
            np.put("p_id", String.valueOf(store.nextId()));
            np.put("user_id", String.valueOf(u.id));
            edit(np, req);
            finance(np, req);
            for (String key : req.param("pics", "").split(";")) {
                if (!key.isEmpty()) {
                    addPic(np, key);
                }
            }
            Map<String, Object> me = row(np, "team");
            me.put("user_id", String.valueOf(u.id));
            me.put("user_name", field(u, "real_name"));
            me.put("real_name", field(u, "real_name"));
            me.put("mobile", u.mobile == null ? "" : u.mobile);
            me.put("user_logo", field(u, "logo"));
            me.put("title", field(u, "title"));
            me.put("intro", field(u, "intro"));
            store.addProject(np);
            return Reply.ok("创建成功", null);
        });
        route(server, "/project/edit_project", "pid", true, (req, u, p) -> {
            edit(p, req);
            return Reply.ok("保存成功", null);
        });
        route(server, "/project/get_project_finance_by_id", "pid", false, (req, u, p) -> {
            List<Object> list = new ArrayList<Object>();
            if (p.containsKey("finance_id")) {
                Map<String, Object> f = new LinkedHashMap<String, Object>();
                f.put("id", str(p, "finance_id"));
                f.put("project_id", str(p, "p_id"));
                f.put("addtime", str(p, "finance_time"));
                f.put("content", str(p, "finance_content"));
                for (String k : new String[] {"amount_financed", "shares", "invest_round"}) {
                    f.put(k, str(p, k));
                }
                list.add(f);
            }
            return Reply.ok(list);
        });
        route(server, "/project/edit_project_finance", "pid", true, (req, u, p) -> {
            finance(p, req);
            return Reply.ok("保存成功", null);
        });

        // talent needs and milestones
        route(server, "/project/get_project_par_items", null, false, (req, u, p) -> Reply.ok(parItems));
        route(server, "/project/get_project_partner", "pid", false, (req, u, p) -> Reply.ok(copy(rows(p, "par"))));
        Handler partner = (req, u, p) -> {
            String type1 = item("partner_class1", req.intParam("talent_type", 0) - 1);
            String item1 = item("cooperation", req.intParam("coop_type", 0) - 1);
            String item3 = item("salary", req.intParam("salary_type", 0) - 1);
            if (type1 == null || item1 == null || item3 == null) {
                return Reply.fail("请选择人才类型、合作方式和薪资范围");
            }
            Map<String, Object> r = req.param("id", "").isEmpty() ? row(p, "par") : find(p, "par", req.param("id"));
            if (r == null) {
                return Reply.fail("人才需求不存在");
            }
            r.put("type1", type1);
            r.put("type2", req.param("work_type", ""));
            r.put("item1", item1);
            r.put("item3", item3);
            r.put("content", req.param("talent_content", ""));
            r.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            return Reply.ok("保存成功", null);
        };
        route(server, "/project/add_project_partner", "pid", true, partner);
        route(server, "/project/modify_project_partner", "pid", true, partner);
        route(server, "/project/del_project_partner", "pid", true, (req, u, p) -> delete(p, "par", req, "人才需求不存在"));
        route(server, "/project/get_project_mark_by_id", "pid", false, (req, u, p) -> Reply.ok(copy(rows(p, "mark"))));
        Handler mark = (req, u, p) -> {
            Map<String, Object> r = req.param("id", "").isEmpty() ? row(p, "mark") : find(p, "mark", req.param("id"));
            if (r == null) {
                return Reply.fail("大事记不存在");
            }
            r.put("dateline", req.param("date", ""));
            r.put("content", req.param("mark_content", ""));
            return Reply.ok("保存成功", null);
        };
        route(server, "/project/add_project_mark", "pid", true, mark);
        route(server, "/project/edit_project_mark", "pid", true, mark);
        route(server, "/project/del_project_mark", "pid", true, (req, u, p) -> delete(p, "mark", req, "大事记不存在"));

        // team
        route(server, "/project/get_project_team_by_id", "pid", false, (req, u, p) -> Reply.ok(copy(rows(p, "team"))));
        Handler team = (req, u, p) -> {
            Map<String, Object> r;
            if (req.path().endsWith("add_project_team")) {
                r = row(p, "team");
                Store.User member = store.userByMobile(req.param("mobile", ""));
                r.put("user_id", member == null ? "" : String.valueOf(member.id));
            } else {  // the member's row id (a first-commit build sent the member's user id: matched next)
                r = find(p, "team", req.param("id", "-"));
                r = r != null ? r : find(p, "team", req.param("id", "-"), "user_id");
                if (r == null) {
                    return Reply.fail("团队成员不存在");
                }
            }
            for (String k : new String[] {"user_name", "mobile", "title", "intro", "user_logo"}) {
                if (req.param(k) != null || !r.containsKey(k)) {
                    r.put(k, req.param(k, ""));
                }
            }
            r.put("real_name", r.get("user_name"));
            return Reply.ok("保存成功", null);
        };
        route(server, "/project/add_project_team", "pid", true, team);
        route(server, "/project/edit_project_team", "pid", true, team);
        route(server, "/project/del_project_team", "pid", true, (req, u, p) -> delete(p, "team", req, "团队成员不存在"));
        route(server, "/User/get_mobile", null, false, (req, u, p) -> {
            Store.User m = store.user(req.intParam("id", -1));
            return m == null ? Reply.fail("用户不存在")
                    : Reply.ok(Collections.singletonMap("mobile", m.mobile == null ? "" : m.mobile));
        });

        // pictures
        route(server, "/project/add_project_pic", "pid", true, (req, u, p) -> {
            if (req.param("files", "").isEmpty()) {
                return Reply.fail("请选择图片");
            }
            addPic(p, req.param("files"));
            return Reply.ok("上传成功", null);
        });
        route(server, "/project/del_project_pic", "pid", true, (req, u, p) -> delete(p, "pics", req, "图片不存在"));

        // praise, follow, comments
        route(server, "/project/praise_project", "pid", false, (req, u, p) -> {
            if (praised(p, u)) {
                return Reply.fail("已点赞");
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("id", String.valueOf(store.nextId()));
            r.put("user_id", String.valueOf(u.id));
            r.put("p_id", str(p, "p_id"));
            r.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            rows(p, "praise").add(0, r);
            return Reply.ok("点赞成功", null);
        });
        route(server, "/project/focus_project", "pid", false, (req, u, p) -> {
            List<Integer> focus = focus(p);
            boolean on = !focus.remove((Integer) u.id);
            if (on) {
                focus.add(0, u.id);
            }
            return Reply.ok(on ? "关注成功" : "已取消关注", null);
        });
        route(server, "/project/comment", "pid", false, (req, u, p) -> comment(req, u, p, null));
        route(server, "/project/reccomment", "id", false,
                (req, u, p) -> comment(req, u, p, store.user(req.intParam("to_id", -1))));
        route(server, "/project/get_comment_list4page", "pid", false,
                (req, u, p) -> Reply.ok(page(rows(p, "comment"), req.intParam("page", 1))));
        route(server, "/project/get_focus_by_pid", "pid", false, (req, u, p) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Integer id : focus(p)) {
                list.add(user(store.user(id), "id", "real_name", "logo", "company", "title", "is_auth"));
            }
            return Reply.ok(page(list, req.intParam("p", 1)));
        });
        route(server, "/project/get_praise_list4page_by_id", "pid", false, (req, u, p) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : rows(p, "praise")) {
                Map<String, Object> m = new LinkedHashMap<String, Object>(r);
                m.put("user", user(store.user(Integer.parseInt(str(r, "user_id"))), "id", "real_name", "user_type",
                        "logo", "company", "title", "influence", "exp", "is_auth"));
                list.add(m);
            }
            return Reply.ok(page(list, req.intParam("p", 1)));
        });
    }

    /** A user's projects, newest first, as ProjectFindEntity reads them. */
    private List<Object> projectsOf(String userId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> p : store.projects()) {
            if (str(p, "user_id").equals(userId)) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                for (String k : new String[] {"p_id", "project_name", "intro", "industry", "area", "logo"}) {
                    m.put(k, str(p, k));
                }
                m.put("need_finance", !str(p, "amount_financed").isEmpty());
                m.put("need_par", !rows(p, "par").isEmpty());
                Map<String, Object> counts = new LinkedHashMap<String, Object>();
                counts.put("project_id", str(p, "p_id"));
                counts.put("pv", String.valueOf(num(p, "pv")));
                counts.put("praise_count", String.valueOf(rows(p, "praise").size()));
                counts.put("focus_count", String.valueOf(focus(p).size()));
                counts.put("talk_count", String.valueOf(rows(p, "comment").size()));
                counts.put("refer_count", "0");
                counts.put("vcomment_count", "0");
                m.put("counts", counts);
                list.add(0, m);
            }
        }
        return list;
    }

    /** The project as ProjectDetailEntity reads it, for user u. */
    private Map<String, Object> detail(Map<String, Object> p, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : FIELDS) {
            m.put(k, str(p, k));
        }
        m.put("p_status", String.valueOf(num(p, "p_status")));
        m.put("scale", String.valueOf(num(p, "scale")));
        m.put("project_status", label("project_status", num(p, "p_status")));
        m.put("scale_text", label("scale", num(p, "scale")));
        m.put("praise_count", String.valueOf(rows(p, "praise").size()));
        m.put("comment_count", String.valueOf(rows(p, "comment").size()));
        m.put("focus_count", String.valueOf(focus(p).size()));
        m.put("team_count", String.valueOf(rows(p, "team").size()));
        m.put("pic_count", String.valueOf(rows(p, "pics").size()));
        m.put("is_praised", praised(p, u) ? "1" : "0");
        m.put("is_focused", focus(p).contains(u.id));
        m.put("par", copy(rows(p, "par")));
        m.put("mark", copy(rows(p, "mark")));
        List<Map<String, Object>> praise = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows(p, "praise")) {
            Store.User pu = store.user(Integer.parseInt(str(r, "user_id")));
            praise.add(user(pu, "id", "logo"));
        }
        m.put("praise", praise);
        List<Map<String, Object>> comments = rows(p, "comment");
        m.put("comment", copy(comments.subList(0, Math.min(6, comments.size()))));
        return m;
    }

    /** Stores the fields of add_project / edit_project. */
    private static void edit(Map<String, Object> p, Request req) {
        for (String k : EDITED) {
            p.put(k, req.param(k, ""));
        }
    }

    private void finance(Map<String, Object> p, Request req) {
        if (!p.containsKey("finance_id")) {
            p.put("finance_id", String.valueOf(store.nextId()));
        }
        p.put("finance_time", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("finance_content", req.param("finance_content", ""));
        for (String k : new String[] {"amount_financed", "shares", "invest_round"}) {
            p.put(k, req.param(k, ""));
        }
    }

    private void addPic(Map<String, Object> p, String key) {
        Map<String, Object> r = row(p, "pics");
        r.put("peoject_id", str(p, "p_id"));
        r.put("pic", key);
    }

    private Reply comment(Request req, Store.User u, Map<String, Object> p, Store.User to) {
        if (req.param("content", "").trim().isEmpty()) {
            return Reply.fail("请输入内容");
        }
        Map<String, Object> c = user(u, "user_id", "real_name", "logo", "company", "title", "is_auth");
        c.put("ac_id", String.valueOf(store.nextId()));
        c.put("project_id", str(p, "p_id"));
        c.put("content", req.param("content"));
        c.put("to_id", to == null ? "" : String.valueOf(to.id));
        c.put("rec_id", to == null ? "" : req.param("rec_id", ""));
        c.put("rec_user_name", to == null ? "" : field(to, "real_name"));
        rows(p, "comment").add(0, c);
        return Reply.ok("评论成功", null);
    }

    private static Reply delete(Map<String, Object> p, String key, Request req, String missing) {
        Map<String, Object> r = find(p, key, req.param("id", ""));
        if (r == null) {
            return Reply.fail(missing);
        }
        rows(p, key).remove(r);
        return Reply.ok("删除成功", null);
    }

    private static boolean praised(Map<String, Object> p, Store.User u) {
        return find(p, "praise", String.valueOf(u.id), "user_id") != null;
    }

    /** A user's public fields; the first key names the id ("id" or "user_id"). */
    private static Map<String, Object> user(Store.User u, String idKey, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(idKey, u == null ? "" : String.valueOf(u.id));
        for (String k : keys) {
            if (!k.equals(idKey)) {
                m.put(k, "is_auth".equals(k) && field(u, k).isEmpty() ? "0" : field(u, k));
            }
        }
        return m;
    }

    private static String field(Store.User u, String key) {
        Object v = u == null ? null : u.fields.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The project's rows of one kind (created when missing). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> p, String key) {
        if (!(p.get(key) instanceof List)) {
            p.put(key, new ArrayList<Map<String, Object>>());
        }
        return (List<Map<String, Object>>) p.get(key);
    }

    /** The ids of the users who follow the project, newest first. */
    @SuppressWarnings("unchecked")
    static List<Integer> focus(Map<String, Object> p) {
        if (!(p.get("focus") instanceof List)) {
            p.put("focus", new ArrayList<Integer>());
        }
        return (List<Integer>) p.get("focus");
    }

    /** A new row of this kind with a new id, added last. */
    private Map<String, Object> row(Map<String, Object> p, String key) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", String.valueOf(store.nextId()));
        if (!"pics".equals(key)) {
            r.put("project_id", str(p, "p_id"));
        }
        rows(p, key).add(r);
        return r;
    }

    private static Map<String, Object> find(Map<String, Object> p, String key, String id) {
        return find(p, key, id, "id");
    }

    private static Map<String, Object> find(Map<String, Object> p, String key, String id, String idKey) {
        for (Map<String, Object> r : rows(p, key)) {
            if (str(r, idKey).equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            list.add(new LinkedHashMap<String, Object>(r));
        }
        return list;
    }

    /** Page n (1-based) of PAGE rows. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int n) {
        int from = (Math.max(1, n) - 1) * PAGE;
        return from >= rows.size() ? new ArrayList<Map<String, Object>>()
                : copy(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }

    /** Entry i of a /project/get_area list, or "". */
    private String label(String key, int i) {
        String s = entry(areas, key, i);
        return s == null ? "" : s;
    }

    /** Entry i of a talent option list, or null. */
    private String item(String key, int i) {
        return entry(parItems, key, i);
    }

    private static String entry(JsonObject lists, String key, int i) {
        JsonArray a = lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
        return i >= 0 && i < a.size() ? a.get(i).getAsString() : null;
    }

    private static int num(Map<String, Object> p, String key) {
        try {
            return (int) Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
