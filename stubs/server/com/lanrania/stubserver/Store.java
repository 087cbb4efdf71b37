// Part of the server stand-in (see StubServer): the shared in-memory data. Areas add what they need; all access
// goes through synchronized methods because requests run on several threads.
package com.lanrania.stubserver;

import java.util.LinkedHashMap;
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

    private int lastId = 0;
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
}
