// Part of the server stand-in (see StubServer): an answer, either the app's envelope {"code":1,"msg":"...","data":...}
// (data written with Gson; omitted when null) or raw bytes with a content type.
package com.lanrania.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {

    /** Shared Gson for replies (no HTML escaping); areas may use it to build data. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private int status = 200;
    private final String contentType;
    private final byte[] body;
    private final String logText;

    private Reply(String contentType, byte[] body, String logText) {
        this.contentType = contentType;
        this.body = body;
        this.logText = logText;
    }

    public static Reply ok(Object data) {
        return envelope(1, "ok", data);
    }

    public static Reply ok(String msg, Object data) {
        return envelope(1, msg, data);
    }

    public static Reply fail(String msg) {
        return envelope(0, msg, null);
    }

    /** The envelope with any code (the app reads 1 as success). */
    public static Reply envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return new Reply("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8),
                code + (code == 1 ? "" : " " + msg));
    }

    /** Any object as JSON, without the envelope (e.g. the upload answer {"key":...}). */
    public static Reply json(Object value) {
        byte[] bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        return new Reply("application/json; charset=utf-8", bytes, "json " + bytes.length + " bytes");
    }

    public static Reply raw(String contentType, byte[] bytes) {
        return new Reply(contentType, bytes, contentType + " " + bytes.length + " bytes");
    }

    public static Reply unknownPath(String path) {
        return fail("unknown path " + path);
    }

    /** Sets the HTTP status (200 by default). */
    public Reply status(int status) {
        this.status = status;
        return this;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    /** The code (and msg when not 1) for the log line; for raw replies the type and size. */
    String describe() {
        return (status == 200 ? "" : "HTTP " + status + " ") + logText;
    }
}
