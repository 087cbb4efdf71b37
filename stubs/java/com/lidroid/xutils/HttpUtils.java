// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): sends a request on a worker thread with HttpURLConnection
// and calls the RequestCallBack on the main thread. Honours the server.url setting (see http.ServerUrl).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ServerUrl;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    /** Three worker threads, as xUtils' default pool; daemons so that they never keep the JVM alive. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private static final int TIMEOUT_MS = 15000;

    public HttpUtils() {
    }

    /**
     * Returns nothing, so a request cannot be cancelled and onCancelled never runs, unlike xUtils,
     * whose send returns a handler that can cancel the request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        String target = ServerUrl.rewrite(url);
        final String fullUrl = params == null ? target : params.appendQuery(target);
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Makes only one attempt, whereas xUtils retries a failed request up to its
                // configured retry count.
                try {
                    final byte[] body = request(method, fullUrl, params);
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            // Progress is reported once, with the whole body, after reading has
                            // ended, whereas xUtils calls onLoading repeatedly while the response
                            // arrives.
                            callBack.onLoading(body.length, body.length, false);
                            callBack.onSuccess(new ResponseInfo<T>((T) utf8(body)));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static byte[] request(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.toString());
            if (method == HttpRequest.HttpMethod.POST && params != null && params.hasBody()) {
                byte[] body = params.getBody();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(status, reason == null ? "HTTP " + status : reason);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (RuntimeException e) {
            throw new HttpException(e);  // e.g. a malformed URL from the code
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String utf8(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
