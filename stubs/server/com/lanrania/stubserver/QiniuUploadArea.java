// Part of the server stand-in (see StubServer): stands in for Qiniu's upload host and image host. POST /qiniu/upload
// (multipart: token, key, file) stores the file's bytes under the key and answers {"key":"<key>"}; a GET of
// "/<key>" (any host, a "!w100" style suffix dropped) serves the stored bytes.
package com.lanrania.stubserver;

import java.util.Collections;

public class QiniuUploadArea implements Area {

    @Override
    public void register(StubServer server, final Store store) {
        server.route("/qiniu/upload", new StubServer.Handler() {
            @Override
            public Reply handle(Request req) {
                Request.Upload file = req.file("file");
                if (req.param("token", "").isEmpty()) {
                    return Reply.json(Collections.singletonMap("error", "token not specified")).status(401);
                }
                if (file == null) {
                    return Reply.json(Collections.singletonMap("error", "file not specified")).status(400);
                }
                String key = req.param("key", "upload/" + store.nextId());
                store.putFile(key, file.bytes);
                return Reply.json(Collections.singletonMap("key", key));
            }
        });
        server.routePrefix("/", new StubServer.Handler() {
            @Override
            public Reply handle(Request req) {
                if (!"GET".equals(req.method())) {
                    return null;
                }
                String key = req.path().substring(1).replaceFirst("![^/]*$", "");
                byte[] bytes = store.file(key);
                return bytes == null ? null : Reply.raw(contentType(bytes), bytes);
            }
        });
    }

    /** image/png or image/jpeg from the first bytes, else application/octet-stream. */
    static String contentType(byte[] b) {
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
