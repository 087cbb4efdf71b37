// Part of the server stand-in (see StubServer): /up/get_token, the upload token the app asks for before a Qiniu
// upload. data is a new token string for a logged-in user; QiniuUploadArea takes any non-empty token.
package com.lanrania.stubserver;

public class UploadTokenArea implements Area {

    @Override
    public void register(StubServer server, final Store store) {
        server.route("/up/get_token", req -> {
            Store.User u = store.userByToken(req.param("token"));
            return u == null ? Reply.fail("登录已过期，请重新登录") : Reply.ok("upload-" + u.id + "-" + store.nextId());
        });
    }
}
