/*
 * Builder for a GET request. url and callback set its state, start hands execute to ThreadPools,
 * and the finished KGResponse is delivered through ThreadUtil.runOnUI. The builder fields are read
 * on the pool thread, so they must be set before start and not changed after it.
 */
package com.lorlabex.tools.http;

import com.lorlabex.tools.ThreadPools;
import com.lorlabex.tools.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request made on a pool thread; its callback runs on the main thread.
 */
public class KGRequest {

    /**
     * Applies to both connecting and reading, so a stalled server is dropped after 15 s at either
     * stage, and the response then has code -1.
     */
    private static final int TIMEOUT_MS = 15000;

    private String method = "GET";
    private String url;
    private Callback callback;

    public KGRequest get() {
        this.method = "GET";
        return this;
    }

    public KGRequest url(String url) {
        this.url = url;
        return this;
    }

    public KGRequest callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        ThreadPools.getInstance().start(() -> {
            KGResponse response = execute();
            // With no callback, the request still runs and its response is dropped.
            if (callback != null) {
                ThreadUtil.runOnUI(() -> {
                    if (response.isSuccessful()) {
                        callback.onResponse(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }
        });
    }

    private KGResponse execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; a failure here or while opening the URL lands in
            // the catch as code -1.
            int code = connection.getResponseCode();
            // For 4xx and 5xx, getInputStream throws, so the error stream is read instead; it is
            // null when there is no body, leaving body null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new KGResponse(code, in == null ? null : read(in), null);
        } catch (Exception e) {
            return new KGResponse(-1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
