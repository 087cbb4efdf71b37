// Stand-in for Qiniu Android SDK 7 (com.qiniu.android.storage.UploadManager): the served SDK reaches fixed public
// hosts, so this one posts the file, key and token as multipart/form-data to the upload path "/qiniu/upload" of the
// server stand-in (system property server.url, applied by ServerUrl; without it the placeholder host
// http://upload.qiniu.example) on a worker thread, reports progress and calls the completion handler on the main
// thread with the JSON answer {"key":…}.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.ServerUrl;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class UploadManager {
    private static final String UPLOAD_URL = "http://upload.qiniu.example/qiniu/upload";
    private static final String BOUNDARY = "----QiniuStandInBoundary7MA4YWxkTrZu0gW";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * Unlike the real SDK, which switches to resumable chunked upload for large files and retries
     * failed requests, this makes one multipart POST per call on a new thread and reports any
     * IOException at once as NetworkError.
     */
    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler completionHandler, UploadOptions options) {
        // checkCrc is never read in this stub, whereas the real SDK adds a crc32 form field when
        // it is true.
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                File file = filePath == null ? null : new File(filePath);
                if (file == null || !file.isFile()) {
                    info = new ResponseInfo(ResponseInfo.InvalidFile, "file not found: " + filePath);
                } else {
                    try {
                        Object[] result = upload(file, key, token, opts);
                        info = (ResponseInfo) result[0];
                        response = (JSONObject) result[1];
                    } catch (IOException e) {
                        info = new ResponseInfo(ResponseInfo.NetworkError, e.toString());
                    }
                }
                final ResponseInfo finalInfo = info;
                final JSONObject finalResponse = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, finalInfo, finalResponse);
                    }
                });
            }
        }).start();
    }

    /** Posts the file; answers {ResponseInfo, JSONObject or null}. */
    private Object[] upload(File file, String key, String token, UploadOptions opts) throws IOException {
        StringBuilder head = new StringBuilder();
        appendField(head, "token", token);
        if (key != null) {
            appendField(head, "key", key);
        }
        for (Map.Entry<String, String> param : opts.params.entrySet()) {
            appendField(head, param.getKey(), param.getValue());
        }
        head.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                .append("Content-Type: ").append(opts.mimeType).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        long total = file.length();

        // The real SDK picks among Qiniu's upload hosts; this stub has one target, the placeholder
        // URL as returned by ServerUrl.rewrite.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrl.rewrite(UPLOAD_URL)).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(headBytes);
                byte[] buffer = new byte[16 * 1024];
                long sent = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                        return new Object[] { new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null };
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / Math.max(total, 1));
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        reportProgress(opts.progressHandler, key, sent / (double) Math.max(total, 1));
                    }
                }
                out.write(tailBytes);
            } finally {
                in.close();
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : readAll(body);
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                // not a JSON answer
            }
            if (status == 200 && json != null) {
                return new Object[] { new ResponseInfo(status, null), json };
            }
            String error = json != null ? json.optString("error", text) : text;
            return new Object[] { new ResponseInfo(status, error.length() > 0 ? error : "HTTP " + status), json };
        } finally {
            connection.disconnect();
        }
    }

    private void reportProgress(final UpProgressHandler handler, final String key, final double percent) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.progress(key, percent);
            }
        });
    }

    private static void appendField(StringBuilder sb, String name, String value) {
        sb.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value == null ? "" : value).append("\r\n");
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
