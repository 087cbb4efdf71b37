// Part of the server stand-in (see StubServer): the home tab and the lists it opens: /project/getlatest, the filter
// lists (/project/get_area), events (/activity/...), financing news (/rongzi/...), articles (/article/...), investors
// (/connection/get_investot_list) and the project list (/project/get_projects). Events, news, articles, filter lists
// and a few investor users (user_type "1") come from the "home" key of seed.json; projects (Store.projects), posts
// (Store.topics, as VentureArea shows them) and communities (Store.communities) are what the other areas stored.
// Applications, praises and comments are kept here.
package com.lanrania.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeArea implements Area {

    private static final int PAGE = 10;
    private static final long DAY = 86400;

    private Store store;
    private JsonObject areas;
    private JsonObject newsTypes;
    private final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
    /** Per "activity <id>", "news <id>" or "article <id>": the users who applied or praised. */
    private final Map<String, List<Integer>> users = new LinkedHashMap<String, List<Integer>>();
    /** Per news id: its comments, newest first. */
    private final Map<String, List<Map<String, Object>>> comments =
            new LinkedHashMap<String, List<Map<String, Object>>>();

    @Override
    public void register(StubServer server, final Store store) {
        this.store = store;
        JsonObject seed = Seed.area("home");
        areas = seed.has("areas") ? seed.getAsJsonObject("areas") : new JsonObject();
        newsTypes = seed.has("news_types") ? seed.getAsJsonObject("news_types") : new JsonObject();
        long today = startOfToday();
        for (Map<String, Object> a : items(seed, "activities")) {
            // start and deadline are given in days from today, so the seeded events stay current
            a.put("start_time", String.valueOf(today + days(a.remove("start_in_days")) * DAY + 10 * 3600));
            a.put("apply_et", String.valueOf(today + days(a.remove("apply_in_days")) * DAY + DAY - 1));
            activities.add(a);
        }
        news.addAll(items(seed, "news"));
        articles.addAll(items(seed, "articles"));
        for (Map<String, Object> i : items(seed, "investors")) {
            Store.User u = store.userByMobile((String) i.get("mobile"));
            if (u == null) {
                u = store.addUser((String) i.remove("mobile"), "");
            }
            i.remove("mobile");
            u.fields.putAll(i);
            u.fields.put("user_type", "1");
        }

        route(server, "/project/getlatest", new Handler() {
            public Reply handle(Request req, Store.User u) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                List<Object> actives = new ArrayList<Object>();
                for (Map<String, Object> a : first(activities, 3)) {
                    actives.add(pick(activity(a), "act_id", "pic", "title", "apply_person", "limit_person"));
                }
                data.put("actives", actives);
                List<Object> invests = new ArrayList<Object>();
                for (Store.User i : first(investors(), 3)) {
                    invests.add(investor(i));
                }
                data.put("invests", invests);
                List<Object> pros = new ArrayList<Object>();
                for (Map<String, Object> p : first(projects(), 3)) {
                    Map<String, Object> m = pick(p, "logo", "project_name", "intro", "area");
                    m.put("id", str(p, "p_id"));
                    m.put("product_status", str(p, "p_status"));
                    pros.add(m);
                }
                data.put("pros", pros);
                List<Object> communities = new ArrayList<Object>();
                synchronized (store) {
                    for (CommunityArea.Community c : first(store.communities, 3)) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>();
                        m.put("co_id", c.co_id);
                        m.put("co_name", c.co_name);
                        m.put("intro", c.intro);
                        m.put("co_logo", c.co_logo);
                        communities.add(m);
                    }
                }
                data.put("topics", first(VentureArea.page(store, u, null, 1), 5));
                data.put("communities", communities);
                return Reply.ok(data);
            }
        });
        route(server, "/project/get_area", new Handler() {
            public Reply handle(Request req, Store.User u) {
                return Reply.ok(areas);
            }
        });

        // events
        route(server, "/activity/index", new Handler() {
            public Reply handle(Request req, Store.User u) {
                String area = req.param("area", "");
                String times = req.param("times", "");
                long today = startOfToday();
                long from = today;
                long to = "today".equals(times) ? today + DAY : "tomo".equals(times) ? today + 2 * DAY
                        : "week".equals(times) ? today + 7 * DAY : today + 30 * DAY;
                if ("tomo".equals(times)) {
                    from = today + DAY;
                }
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> a : activities) {
                    long start = Long.parseLong(str(a, "start_time"));
                    if ((area.isEmpty() || area.equals(a.get("area")))
                            && (times.isEmpty() || (start >= from && start < to))) {
                        list.add(pick(activity(a), "act_id", "start_time", "title", "summary", "area",
                                "apply_person", "limit_person", "pic"));
                    }
                }
                return Reply.ok(page(list, req));
            }
        });
        route(server, "/activity/info", new Handler() {
            public Reply handle(Request req, Store.User u) {
                Map<String, Object> a = find(activities, "act_id", req.param("id"));
                if (a == null) {
                    return Reply.fail("活动不存在");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("is_applied", users("activity " + str(a, "act_id")).contains(u.id) ? "1" : "0");
                data.put("activity", activity(a));
                return Reply.ok(data);
            }
        });
        route(server, "/activity/apply_activity", new Handler() {
            public Reply handle(Request req, Store.User u) {
                Map<String, Object> a = find(activities, "act_id", req.param("aid"));
                if (a == null) {
                    return Reply.fail("活动不存在");
                }
                Map<String, Object> shown = activity(a);
                int limit = Integer.parseInt(str(a, "limit_person"));
                List<Integer> applied = users("activity " + str(a, "act_id"));
                if (System.currentTimeMillis() / 1000 > Long.parseLong(str(a, "apply_et"))) {
                    return Reply.fail("报名已结束");
                }
                if (applied.contains(u.id)) {
                    return Reply.fail("我已报名");
                }
                if (limit > 0 && Integer.parseInt(str(shown, "apply_person")) >= limit) {
                    return Reply.fail("报名已满");
                }
                applied.add(u.id);
                return Reply.ok(null);
            }
        });

        // financing news
        route(server, "/rongzi/type", new Handler() {
            public Reply handle(Request req, Store.User u) {
                return Reply.ok(newsTypes);
            }
        });
        route(server, "/rongzi/list", new Handler() {
            public Reply handle(Request req, Store.User u) {
                List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> n : news) {
                    if (matches(n, "category", req.param("type", ""))
                            && matches(n, "rounds_detail", req.param("rounds", ""))
                            && matches(n, "country", req.param("country", ""))) {
                        sorted.add(n);
                    }
                }
                Collections.sort(sorted, new java.util.Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return str(b, "date").compareTo(str(a, "date"));
                    }
                });
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> n : sorted) {
                    Map<String, Object> m = pick(n, "id", "date", "title", "category", "country", "rounds_detail",
                            "company_description");
                    m.put("praise_count", String.valueOf(users("news " + str(n, "id")).size()));
                    list.add(m);
                }
                return Reply.ok(page(list, req));
            }
        });
        route(server, "/rongzi/info", new Handler() {
            public Reply handle(Request req, Store.User u) {
                Map<String, Object> n = find(news, "id", req.param("id"));
                if (n == null) {
                    return Reply.fail("快讯不存在");
                }
                n.put("hits", String.valueOf(Integer.parseInt(str(n, "hits")) + 1));
                Map<String, Object> m = pick(n, "category", "date", "title", "company_description", "hits");
                List<Integer> praised = users("news " + str(n, "id"));
                m.put("praise_count", String.valueOf(praised.size()));
                m.put("is_praise", praised.contains(u.id) ? "1" : "0");
                List<Object> praise = new ArrayList<Object>();
                for (int i = praised.size() - 1; i >= 0; i--) {
                    Store.User p = store.user(praised.get(i));
                    Map<String, Object> pm = new LinkedHashMap<String, Object>();
                    pm.put("user_id", String.valueOf(p.id));
                    pm.put("real_name", TopicArea.field(p, "real_name"));
                    pm.put("logo", TopicArea.field(p, "logo"));
                    praise.add(pm);
                }
                m.put("praise", praise);
                List<Map<String, Object>> coment = comments(str(n, "id"));
                m.put("comment_count", String.valueOf(coment.size()));
                m.put("coment", coment);
                return Reply.ok(m);
            }
        });
        route(server, "/rongzi/praise", new Handler() {
            public Reply handle(Request req, Store.User u) {
                if (find(news, "id", req.param("id")) == null) {
                    return Reply.fail("快讯不存在");
                }
                List<Integer> praised = users("news " + req.param("id"));
                if (praised.contains(u.id)) {
                    return Reply.fail("已赞过");
                }
                praised.add(u.id);
                return Reply.ok(null);
            }
        });
        route(server, "/rongzi/deletepraise", new Handler() {
            public Reply handle(Request req, Store.User u) {
                if (find(news, "id", req.param("id")) == null) {
                    return Reply.fail("快讯不存在");
                }
                if (!users("news " + req.param("id")).remove(Integer.valueOf(u.id))) {
                    return Reply.fail("还没有赞过");
                }
                return Reply.ok(null);
            }
        });
        route(server, "/rongzi/comment", new Handler() {
            public Reply handle(Request req, Store.User u) {
                if (find(news, "id", req.param("id")) == null) {
                    return Reply.fail("快讯不存在");
                }
                if (req.param("content", "").isEmpty()) {
                    return Reply.fail("内容不能为空");
                }
                List<Map<String, Object>> list = comments(req.param("id"));
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("ac_id", String.valueOf(store.nextId()));
                c.put("user_id", String.valueOf(u.id));
                for (String k : new String[] {"real_name", "logo", "is_auth", "company", "title"}) {
                    c.put(k, TopicArea.field(u, k));
                }
                c.put("content", req.param("content"));
                String recId = req.param("rec_id", "");
                c.put("is_rec", !recId.isEmpty());
                if (!recId.isEmpty()) {
                    Map<String, Object> replied = find(list, "ac_id", recId);
                    if (replied == null) {
                        return Reply.fail("评论不存在");
                    }
                    c.put("rec_user_name", replied.get("real_name"));
                }
                list.add(0, c);
                return Reply.ok(c);
            }
        });

        // articles
        route(server, "/article/getmore", new Handler() {
            public Reply handle(Request req, Store.User u) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> a : articles) {
                    list.add(article(a));
                }
                return Reply.ok(page(list, req));
            }
        });
        route(server, "/article/praisearticle", new Handler() {
            public Reply handle(Request req, Store.User u) {
                if (find(articles, "art_id", req.param("aid")) == null) {
                    return Reply.fail("资讯不存在");
                }
                List<Integer> praised = users("article " + req.param("aid"));
                if (praised.contains(u.id)) {
                    return Reply.fail("已赞过");
                }
                praised.add(u.id);
                return Reply.ok(null);
            }
        });
        route(server, "/article/appinfo", new Handler() {
            public Reply handle(Request req, Store.User u) {
                Map<String, Object> a = find(articles, "art_id", req.param("id"));
                if (a == null) {
                    return Reply.fail("资讯不存在");
                }
                a.put("hits", String.valueOf(Integer.parseInt(str(a, "hits")) + 1));
                return Reply.ok(Collections.singletonMap("content", str(a, "content")));
            }
        });

        // investors and projects
        route(server, "/connection/get_investot_list", new Handler() {
            public Reply handle(Request req, Store.User u) {
                String area = req.param("area", "");
                String industry = req.param("industry", "");
                List<Object> list = new ArrayList<Object>();
                for (Store.User i : investors()) {
                    if ((area.isEmpty() || area.equals(i.fields.get("area")))
                            && (industry.isEmpty() || words(TopicArea.field(i, "industry")).contains(industry))) {
                        list.add(investor(i));
                    }
                }
                return Reply.ok(page(list, req));
            }
        });
        route(server, "/project/get_projects", new Handler() {
            public Reply handle(Request req, Store.User u) {
                String name = req.param("project_name", "");
                String area = req.param("area", "");
                String industry = req.param("industry", "");
                String status = String.valueOf(names("project_status").indexOf(req.param("status", "")));
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> p : projects()) {
                    if (str(p, "project_name").contains(name)
                            && (area.isEmpty() || area.equals(p.get("area")) || area.equals(p.get("province")))
                            && (industry.isEmpty() || words(str(p, "industry")).contains(industry))
                            && (req.param("status", "").isEmpty() || status.equals(str(p, "p_status")))) {
                        list.add(project(p));
                    }
                }
                return Reply.ok(page(list, req));
            }
        });
    }

    /** An event as the app reads it, with the applicants counted. */
    private Map<String, Object> activity(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(a);
        int base = Integer.parseInt(str(a, "apply_person").isEmpty() ? "0" : str(a, "apply_person"));
        m.put("apply_person", String.valueOf(base + users("activity " + str(a, "act_id")).size()));
        return m;
    }

    private Map<String, Object> article(Map<String, Object> a) {
        Map<String, Object> m = pick(a, "art_id", "title", "create_time", "origin", "picture", "hits");
        int base = Integer.parseInt(str(a, "praise_count").isEmpty() ? "0" : str(a, "praise_count"));
        m.put("praise_count", String.valueOf(base + users("article " + str(a, "art_id")).size()));
        return m;
    }

    private static Map<String, Object> investor(Store.User i) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(i.id));
        for (String k : new String[] {"real_name", "is_auth", "company", "title", "industry", "logo"}) {
            m.put(k, TopicArea.field(i, k));
        }
        return m;
    }

    /** A stored project as ProjectFindEntity reads it. */
    private static Map<String, Object> project(Map<String, Object> p) {
        Map<String, Object> m = pick(p, "p_id", "project_name", "intro", "industry", "area", "logo");
        m.put("need_finance", !str(p, "amount_financed").isEmpty());
        m.put("need_par", !count(p, "", "par").equals("0"));
        Map<String, Object> counts = new LinkedHashMap<String, Object>();
        counts.put("project_id", str(p, "p_id"));
        counts.put("pv", count(p, "pv", null));
        counts.put("praise_count", count(p, "praise_count", "praise"));
        counts.put("focus_count", count(p, "focus_count", "focus"));
        counts.put("talk_count", count(p, "comment_count", "comment"));
        counts.put("refer_count", "0");
        counts.put("vcomment_count", "0");
        m.put("counts", counts);
        return m;
    }

    /** A count the project holds as a number, or as the size of a list, else "0". */
    private static String count(Map<String, Object> p, String key, String listKey) {
        if (listKey != null && p.get(listKey) instanceof java.util.Collection) {
            return String.valueOf(((java.util.Collection<?>) p.get(listKey)).size());
        }
        return str(p, key).isEmpty() ? "0" : str(p, key).replaceAll("\\.0$", "");
    }

    /** Stored projects, newest first. */
    private List<Map<String, Object>> projects() {
        List<Map<String, Object>> list = store.projects();
        Collections.reverse(list);
        return list;
    }

    private List<Store.User> investors() {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : store.users()) {
            if ("1".equals(u.fields.get("user_type"))) {
                list.add(u);
            }
        }
        return list;
    }

    private List<String> names(String key) {
        List<String> list = new ArrayList<String>();
        if (areas.has(key)) {
            for (JsonElement e : areas.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private synchronized List<Integer> users(String id) {
        if (!users.containsKey(id)) {
            users.put(id, Collections.synchronizedList(new ArrayList<Integer>()));
        }
        return users.get(id);
    }

    private synchronized List<Map<String, Object>> comments(String id) {
        if (!comments.containsKey(id)) {
            comments.put(id, new ArrayList<Map<String, Object>>());
        }
        return comments.get(id);
    }

    private static List<String> words(String s) {
        List<String> list = new ArrayList<String>();
        for (String w : s.trim().split("[\\s,;]+")) {
            list.add(w);
        }
        return list;
    }

    private static boolean matches(Map<String, Object> m, String key, String value) {
        return value.isEmpty() || value.equals(m.get(key));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String id) {
        for (Map<String, Object> m : list) {
            if (str(m, key).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            m.put(k, str(from, k));
        }
        return m;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static <T> List<T> first(List<T> list, int n) {
        return new ArrayList<T>(list.subList(0, Math.min(n, list.size())));
    }

    /** The page named by the "p" parameter (1-based) of PAGE items. */
    private static List<Object> page(List<Object> list, Request req) {
        int from = (Math.max(1, req.intParam("p", 1)) - 1) * PAGE;
        return from >= list.size() ? new ArrayList<Object>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(JsonObject seed, String key) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(Reply.GSON.fromJson(e, LinkedHashMap.class));
            }
        }
        return list;
    }

    private static long days(Object v) {
        return v == null ? 0 : Math.round(((Number) v).doubleValue());
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A handler that gets the token's user; a missing or unknown token answers code 0. */
    interface Handler {
        Reply handle(Request req, Store.User u);
    }

    private void route(StubServer server, String path, final Handler h) {
        server.route(path, new StubServer.Handler() {
            @Override
            public Reply handle(Request req) {
                Store.User u = store.userByToken(req.param("token"));
                if (u == null) {
                    return Reply.fail("请先登录");
                }
                synchronized (HomeArea.this) {
                    return h.handle(req, u);
                }
            }
        });
    }
}
