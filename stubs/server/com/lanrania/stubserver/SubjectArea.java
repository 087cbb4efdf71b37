// Part of the server stand-in (see StubServer): subjects, the hot page and their projects: /subject/..., /project/get_subtagslist
// and the project detail paths /item/info, /item/praise, /item/focus, /item/comment, /item/rec, /item/commentlist,
// /item/focuslist and /item/more. Subjects, posters, labels, the filter lists and a few projects come from the "subject" key
// of seed.json; the projects users made (Store.projects) are listed and shown as well. Views, praises, follows and comments
// are kept here per project and per user; a follow also goes to the user's collection (Store.collect).
package com.lanrania.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubjectArea implements Area {

    static final int PAGE = 10;
    /** A 1x1 PNG served for the seed's pictures. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** A project as the subject screens show it; a stored project's fields are read again from its map on each request. */
    public static class Project {
        public String id, name, logo, intro, area, industry, status, ready_amount, amount_financed, round, shares, description;
        public boolean good;
        public int pv;
        public List<String> keywords = new ArrayList<String>();
        public List<String> pics = new ArrayList<String>();
        public List<Map<String, Object>> team = new ArrayList<Map<String, Object>>();
        public List<Map<String, Object>> dateline = new ArrayList<Map<String, Object>>();
        public Map<String, String> more = new LinkedHashMap<String, String>();
        public final transient Set<Integer> praisers = new LinkedHashSet<Integer>();
        public final transient List<Integer> followers = new ArrayList<Integer>();  // newest first
        public final transient List<Comment> comments = new ArrayList<Comment>();   // newest first
    }

    public static class Comment {
        public String cid;
        public int user;
        public String content;
        public final List<Comment> rec = new ArrayList<Comment>();  // replies, newest first
    }

    private interface Handler {
        Reply handle(Request req, Store.User u);
    }

    private Store store;
    private final List<String> industries = new ArrayList<String>();
    private final List<String> areas = new ArrayList<String>();
    private final List<String> statuses = new ArrayList<String>();
    private final List<Map<String, Object>> subjects = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> posters = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
    private final List<Project> seeded = new ArrayList<Project>();
    private final Map<String, Project> stored = new LinkedHashMap<String, Project>();  // by p_id

    @Override
    @SuppressWarnings("unchecked")
    public void register(StubServer server, Store store) {
        this.store = store;
        JsonObject seed = Seed.area("subject");
        byte[] png = Base64.getDecoder().decode(PNG);
        for (String k : new String[] {"industry", "area", "status"}) {
            List<String> list = "industry".equals(k) ? industries : "area".equals(k) ? areas : statuses;
            if (seed.has(k)) {
                for (JsonElement e : seed.getAsJsonArray(k)) {
                    list.add(e.getAsString());
                }
            }
        }
        if (seed.has("projects")) {
            for (JsonElement e : seed.getAsJsonArray("projects")) {
                Project p = Reply.GSON.fromJson(e, Project.class);
                p.id = String.valueOf(store.nextId());
                seeded.add(p);
                for (String k : p.pics) {
                    store.putFile(k, png);
                }
                store.putFile(p.logo, png);
            }
        }
        for (String k : new String[] {"subjects", "posters", "labels"}) {
            List<Map<String, Object>> list = "subjects".equals(k) ? subjects : "posters".equals(k) ? posters : labels;
            if (seed.has(k)) {
                for (JsonElement e : seed.getAsJsonArray(k)) {
                    Map<String, Object> m = Reply.GSON.fromJson(e, Map.class);
                    if (m.containsKey("project")) {  // a poster opening a project names it; the app gets its id
                        Project p = byName(String.valueOf(m.remove("project")));
                        m.put("key", p == null ? "" : p.id);
                    }
                    if (m.get("pic") != null) {
                        store.putFile(String.valueOf(m.get("pic")), png);
                    }
                    list.add(m);
                }
            }
        }

        route(server, "/subject/subjectlist", (req, u) -> Reply.ok(subjects));
        route(server, "/subject/pic", (req, u) -> Reply.ok("4".equals(req.param("type_id")) ? labels
                : "0".equals(req.param("type_id")) ? posters : new ArrayList<Object>()));
        route(server, "/subject/projectcount", (req, u) -> Reply.ok(String.valueOf(all().size())));
        route(server, "/subject/select", (req, u) -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("industry", industries);
            data.put("area", areas);
            List<Object> status = new ArrayList<Object>();
            for (int i = 0; i < statuses.size(); i++) {
                Map<String, Object> s = new LinkedHashMap<String, Object>();
                s.put("id", String.valueOf(i));
                s.put("name", statuses.get(i));
                status.add(s);
            }
            data.put("status", status);
            return Reply.ok(data);
        });
        route(server, "/subject/projectlist", (req, u) -> {
            List<Object> rows = new ArrayList<Object>();
            for (Project p : page(filter(req), req.intParam("p", 1))) {
                rows.add(row(p, "name"));
            }
            return Reply.ok(rows);
        });
        route(server, "/subject/hot", (req, u) -> {
            Map<String, Object> project = new LinkedHashMap<String, Object>();
            project.put("good", rows(sorted("good", newest()), 5));
            project.put("hot", rows(sorted("hot", newest()), 5));
            project.put("new", rows(newest(), 5));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("ad", posters);
            data.put("subject", subjects);
            data.put("project", project);
            return Reply.ok(data);
        });
        route(server, "/project/get_subtagslist", (req, u) -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("subject", subjects);
            data.put("hotarea", hotAreas());
            data.put("hottags", labels);
            return Reply.ok(data);
        });
        route(server, "/item/info", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null) {
                return Reply.fail("项目不存在");
            }
            p.pv++;
            return Reply.ok(detail(p, u));
        });
        route(server, "/item/praise", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null || !p.praisers.add(u.id)) {
                return Reply.fail(p == null ? "项目不存在" : "已赞过");
            }
            return Reply.ok("点赞成功", null);
        });
        route(server, "/item/focus", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null || p.followers.contains(u.id)) {
                return Reply.fail(p == null ? "项目不存在" : "已关注");
            }
            p.followers.add(0, u.id);
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", p.id);
            c.put("project_name", p.name);
            c.put("logo", p.logo);
            c.put("intro", p.intro);
            store.collect(u.id, c);
            return Reply.ok("关注成功", null);
        });
        route(server, "/item/comment", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null || req.param("content", "").trim().isEmpty()) {
                return Reply.fail(p == null ? "项目不存在" : "请输入评论内容");
            }
            Comment c = comment(u, req.param("content"));
            p.comments.add(0, c);
            return Reply.ok(c.cid);
        });
        route(server, "/item/rec", (req, u) -> {
            Comment c = commentById(req.param("cid"));
            if (c == null || req.param("content", "").trim().isEmpty()) {
                return Reply.fail(c == null ? "评论不存在" : "请输入回复内容");
            }
            c.rec.add(0, comment(u, req.param("content")));
            return Reply.ok("回复成功", null);
        });
        route(server, "/item/commentlist", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null) {
                return Reply.fail("项目不存在");
            }
            List<Object> rows = new ArrayList<Object>();
            for (Comment c : page(p.comments, req.intParam("p", 1))) {
                rows.add(comment(c));
            }
            return Reply.ok(rows);
        });
        route(server, "/item/focuslist", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null) {
                return Reply.fail("项目不存在");
            }
            List<Object> rows = new ArrayList<Object>();
            for (Integer id : page(p.followers, req.intParam("p", 1))) {
                rows.add(person(store.user(id), "id", "logo", "real_name", "company", "title"));
            }
            return Reply.ok(rows);
        });
        route(server, "/item/more", (req, u) -> {
            Project p = find(req.param("id"));
            if (p == null) {
                return Reply.fail("项目不存在");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"highlights", "market", "product", "target_users", "profitable"}) {
                data.put(k, p.more.get(k) == null ? "" : p.more.get(k));
            }
            return Reply.ok(data);
        });
    }

    /** Every path needs a known token; the handler runs under this area's lock. */
    private void route(StubServer server, String path, Handler h) {
        server.route(path, req -> {
            synchronized (this) {
                Store.User u = store.userByToken(req.param("token"));
                return u == null ? Reply.fail("请先登录") : h.handle(req, u);
            }
        });
    }

    /** The seed's projects and then the stored ones, oldest first. */
    @SuppressWarnings("unchecked")
    private List<Project> all() {
        List<Project> list = new ArrayList<Project>(seeded);
        for (Map<String, Object> m : store.projects()) {
            String id = str(m.get("p_id"));
            Project p = stored.get(id);
            if (p == null) {
                p = new Project();
                stored.put(id, p);
            }
            p.id = id;
            p.name = str(m.get("project_name"));
            p.logo = str(m.get("logo"));
            p.intro = str(m.get("intro"));
            p.area = str(m.get("area"));
            p.industry = str(m.get("industry"));
            p.status = str(m.get("p_status"));
            p.amount_financed = str(m.get("amount_financed"));
            p.shares = str(m.get("shares"));
            p.round = str(m.get("invest_round"));
            p.description = str(m.get("p_content"));
            p.pics = new ArrayList<String>();
            Object pics = m.get("pics");
            for (Object k : pics instanceof Collection ? (Collection<Object>) pics : java.util.Arrays.asList(str(pics).split(";"))) {
                if (!str(k).trim().isEmpty()) {
                    p.pics.add(str(k).trim());
                }
            }
            list.add(p);
        }
        return list;
    }

    private List<Project> newest() {
        List<Project> list = all();
        Collections.reverse(list);
        return list;
    }

    private Project find(String id) {
        for (Project p : all()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Project byName(String name) {
        for (Project p : seeded) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    private Comment commentById(String cid) {
        for (Project p : all()) {
            for (Comment c : p.comments) {
                if (c.cid.equals(cid)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The projects matching the list request's filters (an empty one is ignored), in its sort order. */
    private List<Project> filter(Request req) {
        String key = req.param("key", ""), area = req.param("area", ""), status = req.param("status", "");
        String keyword = req.param("keyword", ""), name = req.param("name", "");
        List<Project> list = new ArrayList<Project>();
        for (Project p : newest()) {
            if ((key.isEmpty() || java.util.Arrays.asList(str(p.industry).split("\\s+")).contains(key))
                    && (area.isEmpty() || area.equals(p.area))
                    && (status.isEmpty() || status.equals(p.status))
                    && (keyword.isEmpty() || p.keywords.contains(keyword))
                    && str(p.name).contains(name)) {
                list.add(p);
            }
        }
        return sorted(req.param("sort", ""), list);
    }

    /** "hot": most praised, then most viewed, first; "good": the recommended only; else as given (newest first). */
    private static List<Project> sorted(String sort, List<Project> list) {
        List<Project> out = new ArrayList<Project>();
        for (Project p : list) {
            if (!"good".equals(sort) || p.good) {
                out.add(p);
            }
        }
        if ("hot".equals(sort)) {
            out.sort(Comparator.comparingInt((Project p) -> -p.praisers.size()).thenComparingInt(p -> -p.pv));
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, int p) {
        int from = Math.min(list.size(), (Math.max(p, 1) - 1) * PAGE);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    private List<Object> rows(List<Project> list, int max) {
        List<Object> rows = new ArrayList<Object>();
        for (Project p : list.subList(0, Math.min(max, list.size()))) {
            rows.add(row(p, "name"));
        }
        return rows;
    }

    /** A list row (SubProjectEntity, SubHotEntity). */
    private Map<String, Object> row(Project p, String nameKey) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.id);
        m.put(nameKey, p.name);
        m.put("logo", p.logo);
        m.put("intro", p.intro);
        m.put("area", p.area);
        m.put("status", statusName(p.status));
        m.put("praise_count", String.valueOf(p.praisers.size()));
        return m;
    }

    private String statusName(String index) {
        try {
            return statuses.get(Integer.parseInt(index));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The four areas with the most projects (then in the seed's order), with their counts. */
    private List<Object> hotAreas() {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (String a : areas) {
            counts.put(a, 0);
        }
        for (Project p : all()) {
            if (!str(p.area).isEmpty()) {
                counts.put(p.area, counts.containsKey(p.area) ? counts.get(p.area) + 1 : 1);
            }
        }
        List<String> names = new ArrayList<String>(counts.keySet());
        names.sort(Comparator.comparingInt(n -> -counts.get(n)));
        List<Object> list = new ArrayList<Object>();
        for (String n : names.subList(0, Math.min(4, names.size()))) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("name", n);
            m.put("num", String.valueOf(counts.get(n)));
            list.add(m);
        }
        return list;
    }

    /** The detail (SubProjectDetailEntity) as user u sees it. */
    private Map<String, Object> detail(Project p, Store.User u) {
        Map<String, Object> m = row(p, "project_name");
        m.remove("status");
        m.remove("area");
        m.put("ready_amount", str(p.ready_amount).isEmpty() ? "0" : p.ready_amount);
        m.put("amount_financed", p.amount_financed);
        m.put("round", p.round);
        m.put("shares", p.shares);
        m.put("industry", p.industry);
        m.put("product_status", statusName(p.status));
        m.put("pv", String.valueOf(p.pv));
        m.put("focus_count", String.valueOf(p.followers.size()));
        m.put("comment_count", String.valueOf(p.comments.size()));
        m.put("description", p.description);
        m.put("is_focus", p.followers.contains(u.id));
        List<Object> pics = new ArrayList<Object>();
        for (String k : p.pics) {
            pics.add(Collections.singletonMap("pic", k));
        }
        m.put("pics", pics);
        m.put("team", p.team);
        m.put("dateline", p.dateline);
        List<Object> focus = new ArrayList<Object>();
        for (Integer id : p.followers) {
            focus.add(person(store.user(id), "id", "logo", "real_name", "company", "title"));
        }
        m.put("focus", focus);
        List<Object> comments = new ArrayList<Object>();
        for (Comment c : p.comments) {
            comments.add(comment(c));
        }
        m.put("comments", comments);
        return m;
    }

    private Comment comment(Store.User u, String content) {
        Comment c = new Comment();
        c.cid = String.valueOf(store.nextId());
        c.user = u.id;
        c.content = content.trim();
        return c;
    }

    /** A comment (SubProjectCommentEntity) with its replies. */
    private Map<String, Object> comment(Comment c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cid", c.cid);
        m.put("user_id", String.valueOf(c.user));
        m.putAll(person(store.user(c.user), "id", "real_name", "logo", "company", "title", "is_auth"));
        m.put("content", c.content);
        List<Object> rec = new ArrayList<Object>();
        for (Comment r : c.rec) {
            Map<String, Object> rm = comment(r);
            rm.remove("rec");
            rm.remove("cid");
            rec.add(rm);
        }
        m.put("rec", rec);
        return m;
    }

    /** These keys of a user ("id" and the stored fields, "" when unset; is_auth "0"). */
    private static Map<String, Object> person(Store.User u, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            Object v = "id".equals(k) ? String.valueOf(u.id) : u.fields.get(k);
            m.put(k, v != null ? str(v) : "is_auth".equals(k) ? "0" : "");
        }
        return m;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
