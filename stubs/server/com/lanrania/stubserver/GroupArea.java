// Part of the server stand-in (see StubServer): chat groups (/huanxin/...). A group keeps its owner, members, name,
// description, logo, tags, whether it is public and the recommended and hot marks the app cannot set (add sets the
// recommended one for test data). The groups live in Store.groups. Lists are 10 to a page, recommended first. A join
// request to a public group joins at once; to a private one it is pushed to the owner as a "join_group" reminder.
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupArea implements Area {

    static final int PAGE_SIZE = 10;
    static final List<String> TAGS = Arrays.asList("互联网", "金融", "创业", "投资", "教育", "医疗", "电商", "人工智能", "物联网", "文化");

    static class Group {
        String groupid, groupname, description = "", logo = "", tags = "", is_recommend = "0", is_hot = "0";
        boolean isPublic;
        int owner;
        final List<Integer> members = new ArrayList<Integer>();

        boolean has(int userId) {
            return owner == userId || members.contains(userId);
        }
    }

    private Store store;

    /** Adds a group with no members as the server's data (test data); returns its id. */
    public static String add(Store store, Store.User owner, String name, String desc, String tags, boolean isPublic,
            boolean recommended) {
        Group g = create(store, owner.id, name, desc, "", tags, isPublic);
        g.is_recommend = recommended ? "1" : "0";
        return g.groupid;
    }

    @Override
    public void register(StubServer server, final Store store) {
        this.store = store;
        server.route("/huanxin/tags", req -> me(req) == null ? Reply.fail("请先登录") : Reply.ok(TAGS));
        server.route("/huanxin/get_dbgroup_list", req -> {
            Store.User me = me(req);
            if (me == null) {
                return Reply.fail("请先登录");
            }
            List<Group> list = new ArrayList<Group>();
            synchronized (store) {
                for (String recommend : new String[] {"1", "0"}) {
                    for (Group g : store.groups) {
                        if (recommend.equals(g.is_recommend) && g.groupname.contains(req.param("groupname", ""))) {
                            list.add(g);
                        }
                    }
                }
                return Reply.ok(page(list, req.intParam("p", 1)));
            }
        });
        server.route("/huanxin/get_dbgroup_list_by_userId", req -> {
            Store.User me = me(req);
            if (me == null) {
                return Reply.fail("请先登录");
            }
            List<Group> list = new ArrayList<Group>();
            synchronized (store) {
                for (Group g : store.groups) {
                    if (g.has(me.id)) {
                        list.add(g);
                    }
                }
                return Reply.ok(page(list, req.intParam("p", 1)));
            }
        });
        server.route("/huanxin/info", req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("id"));
                if (me == null || g == null) {
                    return Reply.fail(me == null ? "请先登录" : "群组不存在");
                }
                Map<String, Object> m = base(g);
                Map<String, Object> owner = ContactsArea.item(store.user(g.owner));
                owner.remove("is_auth");
                m.put("owner", owner);
                m.put("members", ContactsArea.items(store, g.members));
                return Reply.ok(m);
            }
        });
        server.route("/huanxin/get_groupname_and_logo", req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("id"));
                if (me == null || g == null) {
                    return Reply.fail(me == null ? "请先登录" : "群组不存在");
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("groupname", g.groupname);
                m.put("logo", g.logo);
                return Reply.ok(m);
            }
        });
        server.route("/huanxin/is_joined", req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("groupid"));
                if (me == null || g == null) {
                    return Reply.fail(me == null ? "请先登录" : "群组不存在");
                }
                return Reply.ok(g.has(me.id) ? 1 : 0);
            }
        });
        server.route("/huanxin/want_join", req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("groupid"));
                if (me == null || g == null || g.has(me.id)) {
                    return Reply.fail(me == null ? "请先登录" : g == null ? "群组不存在" : "你已经是群成员了");
                }
                if (g.isPublic) {
                    g.members.add(me.id);
                    return Reply.ok("已加入群组", null);
                }
                Map<String, Object> push = ContactsArea.reminder(me, "join_group", "申请加入群组" + g.groupname,
                        req.param("remark", ""));
                push.put("groupid", g.groupid);
                push.put("groupname", g.groupname);
                store.push(g.owner, push);
                return Reply.ok("申请已发送，请等待群主同意", null);
            }
        });
        server.route("/huanxin/add_group", req -> {
            Store.User me = me(req);
            String name = req.param("groupname", "");
            List<Integer> members = users(req.param("members", ""));
            if (me == null || name.isEmpty() || members == null || members.isEmpty()) {
                return Reply.fail(me == null ? "请先登录" : name.isEmpty() ? "请填写群组名称" : "请添加群组成员");
            }
            synchronized (store) {
                Group g = create(store, me.id, name, req.param("desc", ""), req.param("logo", ""), req.param("tags", ""),
                        "true".equals(req.param("public")));
                addMembers(g, members);
                return Reply.ok("创建成功", null);
            }
        });
        server.route("/huanxin/modify_group", req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("group_id"));
                String name = req.param("groupname", "");
                if (me == null || g == null || g.owner != me.id || name.isEmpty()) {
                    return Reply.fail(me == null ? "请先登录" : g == null ? "群组不存在"
                            : name.isEmpty() ? "请填写群组名称" : "只有群主可以修改群资料");
                }
                g.groupname = name;
                g.description = req.param("desc", "");
                g.logo = req.param("logo", g.logo);
                g.tags = req.param("tags", "");
                return Reply.ok("修改成功", null);
            }
        });
        StubServer.Handler add = req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("group_id"));
                List<Integer> users = users(req.param("users", ""));
                if (me == null || g == null || g.owner != me.id || users == null || users.isEmpty()) {
                    return Reply.fail(me == null ? "请先登录" : g == null ? "群组不存在"
                            : g.owner != me.id ? "只有群主可以添加成员" : "用户不存在");
                }
                addMembers(g, users);
                return Reply.ok("添加成功", null);
            }
        };
        server.route("/huanxin/add_group_member", add);
        server.route("/huanxin/add_group_member_batch", add);
        server.route("/huanxin/del_group_member", req -> {
            Store.User me = me(req);
            synchronized (store) {
                Group g = group(req.param("group_id"));
                List<Integer> users = users(req.param("users", ""));
                if (me == null || g == null || users == null || users.isEmpty()) {
                    return Reply.fail(me == null ? "请先登录" : g == null ? "群组不存在" : "用户不存在");
                }
                for (int id : users) {
                    if (!g.members.contains(id) || (g.owner != me.id && id != me.id)) {
                        return Reply.fail(g.members.contains(id) ? "只有群主可以删除成员" : "该用户不是群成员");
                    }
                }
                g.members.removeAll(users);
                return Reply.ok(users.contains(me.id) ? "已退出群组" : "删除成功", null);
            }
        });
    }

    private Store.User me(Request req) {
        return store.userByToken(req.param("token"));
    }

    private static Group create(Store store, int owner, String name, String desc, String logo, String tags, boolean isPublic) {
        Group g = new Group();
        g.groupid = String.valueOf(store.nextId());
        g.owner = owner;
        g.groupname = name;
        g.description = desc;
        g.logo = logo;
        g.tags = tags;
        g.isPublic = isPublic;
        synchronized (store) {
            store.groups.add(0, g);
        }
        return g;
    }

    private void addMembers(Group g, List<Integer> users) {
        for (int id : users) {
            if (!g.has(id)) {
                g.members.add(id);
            }
        }
    }

    private Group group(String id) {
        for (Group g : store.groups) {
            if (g.groupid.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The users of a comma-joined id list, or null when one is unknown. */
    private List<Integer> users(String ids) {
        List<Integer> list = new ArrayList<Integer>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                Store.User u = ContactsArea.user(store, id);
                if (u == null) {
                    return null;
                }
                list.add(u.id);
            }
        }
        return list;
    }

    private Map<String, Object> base(Group g) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("groupid", g.groupid);
        m.put("groupname", g.groupname);
        m.put("description", g.description);
        m.put("logo", g.logo);
        m.put("tags", g.tags);
        m.put("affiliations_count", String.valueOf(g.members.size() + 1));
        return m;
    }

    /** One page (1-based) of groups as GroupEntity reads them. */
    private List<Map<String, Object>> page(List<Group> list, int p) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = Math.max(p - 1, 0) * PAGE_SIZE; i < list.size() && out.size() < PAGE_SIZE; i++) {
            Group g = list.get(i);
            Map<String, Object> m = base(g);
            m.put("is_recommend", g.is_recommend);
            m.put("is_hot", g.is_hot);
            m.put("qunzhu", ContactsArea.item(store.user(g.owner)));
            out.add(m);
        }
        return out;
    }
}
