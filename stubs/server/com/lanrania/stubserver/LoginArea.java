// Part of the server stand-in (see StubServer): logging in, registering, resetting the password and third-party login
// (/up/get_token is UploadTokenArea's). Passwords are kept as given; Login/index checks md5(password + SALT). SMS codes
// are random, written to the log (System.out) and kept in Store.smsCode; a code is good once, for its own number.
package com.lanrania.stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LoginArea implements Area {

    /** The salt the app adds to the password before md5 (LoginActivity, RegisterThreeActivity). */
    static final String SALT = "lanrania";

    private final SecureRandom random = new SecureRandom();
    /** Third-party users: "<type>:<uid>" -> user id. */
    private final Map<String, Integer> openUsers = new HashMap<String, Integer>();

    @Override
    public void register(StubServer server, final Store store) {
        server.route("/Register/reg_first", req -> {
            String mobile = req.param("mobile", "");
            if (!isMobile(mobile)) {
                return Reply.fail("请输入正确的手机号");
            }
            return store.userByMobile(mobile) != null ? Reply.fail("该手机号已注册") : Reply.ok("可以注册", null);
        });
        server.route("/Register/mobile_verify_randnum", req -> {
            String mobile = req.param("mobile", "");
            if (!isMobile(mobile)) {
                return Reply.fail("请输入正确的手机号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            store.setSmsCode(mobile, code);
            System.out.println("[sms] code for " + mobile + ": " + code);
            return Reply.ok("验证码已发送", null);
        });
        server.route("/Register/reg_second", req -> {
            String mobile = req.param("mobile", "");
            String password = req.param("password", "");
            if (!useCode(store, mobile, req.param("code"))) {
                return Reply.fail("验证码错误");
            }
            if (password.isEmpty()) {
                return Reply.fail("请输入密码");
            }
            Store.User u;
            synchronized (store) {
                if (store.userByMobile(mobile) != null) {
                    return Reply.fail("该手机号已注册");
                }
                u = store.addUser(mobile, password);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("user_token", store.newToken(u.id));
            data.put("pic_token", uploadToken());
            return Reply.ok("注册成功", data);
        });
        server.route("/Register/user_info", req -> {
            Store.User u = store.userByToken(req.param("token"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            synchronized (store) {
                for (String k : new String[] {"real_name", "gender", "company", "title", "area", "province", "logo"}) {
                    u.fields.put(k, req.param(k, ""));
                }
                u.fields.put("nick_name", req.param("real_name", ""));
            }
            return Reply.ok("资料已保存", null);
        });
        server.route("/Login/index", req -> {
            Store.User u = store.userByMobile(req.param("mobile", ""));
            if (u == null || u.password == null || !md5(u.password + SALT).equals(req.param("password"))) {
                return Reply.fail("账号或密码错误");
            }
            return Reply.ok("登录成功", Users.login(u, store.newToken(u.id), 1));
        });
        server.route("/login/open", req -> {
            String uid = req.param("uid", "");
            String type = req.param("type", "");
            if (uid.isEmpty() || !("1".equals(type) || "4".equals(type))) {
                return Reply.fail("授权失败");
            }
            Store.User u;
            synchronized (store) {
                Integer id = openUsers.get(type + ":" + uid);
                u = id == null ? null : store.user(id);
                if (u == null) {
                    u = store.addUser(null, null);
                    u.fields.put("real_name", req.param("nickname", ""));
                    u.fields.put("nick_name", req.param("nickname", ""));
                    u.fields.put("logo", req.param("pic", ""));
                    openUsers.put(type + ":" + uid, u.id);
                }
            }
            return Reply.ok("登录成功", Users.login(u, store.newToken(u.id), 2));
        });
        server.route("/Login/forget", req -> {
            String mobile = req.param("mobile", "");
            Store.User u = store.userByMobile(mobile);
            if (u == null) {
                return Reply.fail("该手机号未注册");
            }
            if (!useCode(store, mobile, req.param("code"))) {
                return Reply.fail("验证码错误");
            }
            if (req.param("password", "").isEmpty()) {
                return Reply.fail("请输入密码");
            }
            synchronized (store) {
                u.password = req.param("password");
            }
            return Reply.ok("密码重置成功", null);
        });
    }

    /** True when the code is the one sent to this number; the code is then used up. */
    private static boolean useCode(Store store, String mobile, String code) {
        synchronized (store) {
            String sent = store.smsCode(mobile);
            if (sent == null || !sent.equals(code)) {
                return false;
            }
            store.setSmsCode(mobile, null);
            return true;
        }
    }

    /** An upload token for the new user's avatar (QiniuUploadArea takes any non-empty token). */
    private static String uploadToken() {
        return "upload-" + UUID.randomUUID().toString().replace("-", "");
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
