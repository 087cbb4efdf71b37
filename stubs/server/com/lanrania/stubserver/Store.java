// Part of the server stand-in (see StubServer): the shared in-memory data. Areas add what they need; all access
// goes through synchronized methods because requests run on several threads.
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** A registered user; fields holds what the areas store about the user (names as the app's entities read them). */
    public static class User {
        public final int id;
        public String mobile;
        public String password;
        public final Map<String, Object> fields = new LinkedHashMap<String, Object>();

        public User(int id, String mobile, String password) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
        }
    }

    /**
     * A friend relation between two users (ContactsArea writes them; PersonalArea may read them for follows and fans):
     * "from" sent the request (/connection/focus_user) to "to" with a remark. state: "2" pending, "3" friends (accepted),
     * "4" refused by "to", "1" ended (a friend deleted). One relation per pair of users; a new request reuses it.
     */
    public static class Relation {
        public final int id;
        public int from;
        public int to;
        public String remark;
        public String state;
        public long time;

        public Relation(int id) {
            this.id = id;
        }

        /** The other user of the pair. */
        public int other(int userId) {
            return userId == from ? to : from;
        }
    }

    private int lastId = 0;
    private final List<Relation> relations = new ArrayList<Relation>();
    private final Map<Integer, Integer> contactsTimes = new LinkedHashMap<Integer, Integer>();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> tokens = new LinkedHashMap<String, Integer>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    /** A new id, unique across everything stored. */
    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized User addUser(String mobile, String password) {
        User u = new User(nextId(), mobile, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A new token for the user (a user may hold several). */
    public synchronized String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user a token belongs to, or null for a missing or unknown token. */
    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Stores an uploaded file's bytes under its key (QiniuUploadArea). */
    public synchronized void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    /** The bytes stored under a key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** The relation between two users (either direction), or null. */
    public synchronized Relation relation(int a, int b) {
        for (Relation r : relations) {
            if ((r.from == a && r.to == b) || (r.from == b && r.to == a)) {
                return r;
            }
        }
        return null;
    }

    /** The relations a user sent or received, newest first. */
    public synchronized List<Relation> relations(int userId) {
        List<Relation> list = new ArrayList<Relation>();
        for (Relation r : relations) {
            if (r.from == userId || r.to == userId) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** Stores a pending request from -> to (reusing the pair's relation) and returns it. */
    public synchronized Relation request(int from, int to, String remark) {
        Relation r = relation(from, to);
        if (r == null) {
            r = new Relation(nextId());
        }
        relations.remove(r);
        relations.add(r);
        r.from = from;
        r.to = to;
        r.remark = remark;
        r.state = "2";
        r.time = System.currentTimeMillis() / 1000;
        return r;
    }

    /** Sets a relation's state ("3" accepted, "4" refused, "1" ended); the friend lists of both users change. */
    public synchronized void setState(Relation r, String state) {
        r.state = state;
        r.time = System.currentTimeMillis() / 1000;
        contactsTimes.put(r.from, contactsTime(r.from) + 1);
        contactsTimes.put(r.to, contactsTime(r.to) + 1);
    }

    /** The ids of a user's friends (relations in state "3"), in the order they were made. */
    public synchronized List<Integer> friendIds(int userId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Relation r : relations) {
            if ("3".equals(r.state) && (r.from == userId || r.to == userId)) {
                ids.add(r.other(userId));
            }
        }
        return ids;
    }

    /** A counter that changes whenever the user's friend list changes (/User/get_userlist_update_time). */
    public synchronized int contactsTime(int userId) {
        Integer t = contactsTimes.get(userId);
        return t == null ? 1 : t;
    }

    /** Every user, in the order they were added. */
    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    private final Map<Integer, List<Map<String, Object>>> pushes = new LinkedHashMap<Integer, List<Map<String, Object>>>();

    /** Queues a push message for a user (its keys as MessageReminderEntity reads them, "p_type" first). */
    public synchronized void push(int userId, Map<String, Object> message) {
        if (!pushes.containsKey(userId)) {
            pushes.put(userId, new ArrayList<Map<String, Object>>());
        }
        pushes.get(userId).add(message);
    }

    /** Takes the push messages queued for a user, oldest first; a tester delivers them as the push service would. */
    public synchronized List<Map<String, Object>> pushes(int userId) {
        List<Map<String, Object>> list = pushes.remove(userId);
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    /** Projects, oldest first: maps keyed as the app's entities read them (p_id, user_id, project_name, intro, logo, ...). */
    private final List<Map<String, Object>> projects = new ArrayList<Map<String, Object>>();

    /** Stores a project (ProjectArea); its "p_id" must be set. */
    public synchronized void addProject(Map<String, Object> project) {
        projects.add(project);
    }

    /** The project with this p_id, or null. */
    public synchronized Map<String, Object> project(String pid) {
        for (Map<String, Object> p : projects) {
            if (String.valueOf(p.get("p_id")).equals(pid)) {
                return p;
            }
        }
        return null;
    }

    /** A copy of the project list, oldest first. */
    public synchronized List<Map<String, Object>> projects() {
        return new ArrayList<Map<String, Object>>(projects);
    }

    /** The communities of seed.json with their topics (CommunityArea); hold the store's lock while reading or changing them. */
    public final List<CommunityArea.Community> communities = new ArrayList<CommunityArea.Community>();

    /** The chat groups (GroupArea), newest first; hold the store's lock while reading or changing them. */
    final List<GroupArea.Group> groups = new ArrayList<GroupArea.Group>();

    /** Posts of the venture circle (TopicArea), newest first; see TopicArea.add for their keys. Hold the store's lock while reading or changing them. */
    public final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();

    /** The SMS code last sent to each mobile number (LoginArea); a tester reads it from the server's log or here. */
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();

    public synchronized void setSmsCode(String mobile, String code) {
        if (code == null) {
            smsCodes.remove(mobile);
        } else {
            smsCodes.put(mobile, code);
        }
    }

    /** The code sent to this mobile number and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The projects each user collected (/item/focus), newest first: maps with id, project_name, logo, intro (UserArea lists them). */
    private final Map<Integer, List<Map<String, Object>>> collects = new LinkedHashMap<Integer, List<Map<String, Object>>>();

    /** Adds a project to the user's collection (first; an earlier entry with the same id is dropped). */
    public synchronized void collect(int userId, Map<String, Object> project) {
        List<Map<String, Object>> list = collects.get(userId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            collects.put(userId, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (String.valueOf(list.get(i).get("id")).equals(String.valueOf(project.get("id")))) {
                list.remove(i);
            }
        }
        list.add(0, project);
    }

    /** A copy of the user's collected projects, newest first. */
    public synchronized List<Map<String, Object>> collects(int userId) {
        List<Map<String, Object>> list = collects.get(userId);
        return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
    }
}
