package com.dianping.logan;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Logan log library (not served here). w keeps each entry in memory as a JSON
 * line {"t": ms, "type": n, "thread": name, "log": text}; f appends them to the day's file,
 * <path>/<yyyy-MM-dd>; s flushes and uploads one day's file with an HTTP POST (the file as the
 * body, the ids as headers) on its own thread and reports the HTTP status to the callback. The
 * files are plain text. Entries written before init wait in memory for the first flush after it.
 */
public class Logan {
    private static final List<String> sPending = new ArrayList<>();
    private static LoganConfig sConfig;

    public static synchronized void init(LoganConfig config) {
        sConfig = config;
        new File(config.path).mkdirs();
    }

    /**
     * Entries are taken here even before init. Logan's w, by contrast, throws when Logan has not
     * been initialised.
     */
    public static synchronized void w(String log, int type) {
        JsonObject line = new JsonObject();
        line.addProperty("t", System.currentTimeMillis());
        line.addProperty("type", type);
        line.addProperty("thread", Thread.currentThread().getName());
        line.addProperty("log", log);
        sPending.add(line.toString());
    }

    public static synchronized void f() {
        if (sConfig == null || sPending.isEmpty()) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(sConfig.path, day), true), StandardCharsets.UTF_8)) {
            for (String line : sPending) {
                out.write(line);
                out.write('\n');
            }
            sPending.clear();
        } catch (IOException e) {
            // kept in memory for the next flush
        }
    }

    /**
     * Nothing is sent, and the callback not called, when there is no file for that date.
     */
    public static void s(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        File file;
        synchronized (Logan.class) {
            f();
            if (sConfig == null) {
                return;
            }
            file = new File(sConfig.path, date);
        }
        if (!file.isFile()) {
            return;
        }
        Thread upload = new Thread(() -> {
            int status = -1;
            byte[] reply = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setRequestProperty("fileDate", date);
                connection.setRequestProperty("appId", appId);
                connection.setRequestProperty("unionId", unionId);
                connection.setRequestProperty("deviceId", deviceId);
                connection.setRequestProperty("buildVersion", buildVersion);
                connection.setRequestProperty("appVersion", appVersion);
                connection.setRequestProperty("platform", "1");
                try (OutputStream out = connection.getOutputStream()) {
                    synchronized (Logan.class) {
                        out.write(Files.readAllBytes(file.toPath()));
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    reply = body.toByteArray();
                }
            } catch (IOException e) {
                // reported as -1
            }
            if (callback != null) {
                callback.onLogSendCompleted(status, reply);
            }
        }, "logan-upload");
        upload.setDaemon(true);
        upload.start();
    }
}
