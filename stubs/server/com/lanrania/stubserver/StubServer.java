// Stand-in for the app's server: an in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers
// the paths the app calls. This class is the frame: routing by path, request parsing, replies and the request log.
// The areas of the API (see Areas) register their paths on it.
package com.lanrania.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    /** Answers one request. An exception becomes HTTP 500 with {"code":0,"msg":"server error: ..."}. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<String, Handler>();
    private HttpServer server;
    /** The data the areas of startDefault share; tests read it and seed users through it. */
    public final Store store = new Store();
    private ExecutorService executor;

    /** Starts a server on 127.0.0.1 with every area of Areas registered on one new Store; port 0 = a free port. */
    public static StubServer startDefault(int port) throws IOException {
        StubServer s = new StubServer();
        for (Area area : Areas.all()) {
            area.register(s, s.store);
        }
        s.start(port);
        return s;
    }

    /** Answers path (after normalize) exactly. A later registration of the same path replaces the earlier one. */
    public synchronized StubServer route(String path, Handler handler) {
        routes.put(normalize(path), handler);
        return this;
    }

    /** Answers every path under prefix ("/img" takes "/img/a.png") that has no exact route; the longest prefix wins. */
    public synchronized StubServer routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(normalize(prefix), handler);
        return this;
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for the server.url property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Collapses repeated '/', adds a leading one and drops a trailing one; the case is kept. */
    public static String normalize(String path) {
        String p = ("/" + (path == null ? "" : path)).replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private synchronized Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            boolean under = path.equals(prefix) || path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
            if (under && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Request req = null;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (uri.getScheme() == null && uri.getAuthority() != null) {
                path = "/" + uri.getAuthority() + path;  // "//Login/index" parses as authority "Login"
            }
            req = Request.parse(exchange.getRequestMethod(), normalize(path), uri.getRawQuery(),
                    exchange.getRequestHeaders(),
                    readAll(exchange.getRequestBody()));
            Handler h = find(req.path());
            reply = h == null ? Reply.unknownPath(req.path()) : h.handle(req);
            if (reply == null) {
                reply = Reply.unknownPath(req.path());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("server error: " + e).status(500);
        }
        System.out.println((req == null ? exchange.getRequestMethod() + " " + exchange.getRequestURI() : req.describe())
                + " -> " + reply.describe());
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        byte[] body = reply.body();
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }

    /** Runs the server alone: StubServer [port] (default 8765); stops with the JVM. */
    public static void main(String[] args) throws IOException {
        StubServer s = startDefault(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server at " + s.url());
    }
}
