// Stand-in helper for xUtils 2 (no xUtils class): the "server.url" setting shared by the HTTP and upload stand-ins.
package com.lidroid.xutils.http;

/**
 * When the system property {@code server.url} is set (e.g. http://127.0.0.1:8765), every request goes to that
 * server, keeping the path and query of the URL the code gave; otherwise the URL is used as written.
 */
public final class ServerUrl {

    private ServerUrl() {
    }

    /** The base of the server stand-in, without a trailing '/', or null when the property is unset. */
    public static String base() {
        String base = System.getProperty("server.url");
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /** "https://api.host.example/Login/index?a=1" becomes base + "/Login/index?a=1" when server.url is set. */
    public static String rewrite(String url) {
        String base = base();
        if (base == null || url == null) {
            return url;
        }
        return base + pathAndQuery(url);
    }

    /** The path and query of a URL (scheme, host and fragment dropped, repeated '/' of the path collapsed); starts with '/'. */
    public static String pathAndQuery(String url) {
        String rest = url.trim();
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        } else if (rest.startsWith("//")) {
            rest = rest.substring(2);
        } else {
            rest = "/" + rest;  // no host: all of it is the path
        }
        int slash = rest.indexOf('/');
        int question = rest.indexOf('?');
        int start = slash < 0 ? question : (question < 0 ? slash : Math.min(slash, question));
        rest = start < 0 ? "" : rest.substring(start);
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int query = rest.indexOf('?');
        String path = query < 0 ? rest : rest.substring(0, query);
        path = ("/" + path).replaceAll("/{2,}", "/");
        return query < 0 ? path : path + rest.substring(query);
    }
}
