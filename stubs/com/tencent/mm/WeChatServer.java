package com.tencent.mm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for WeChat's web API (https://api.weixin.qq.com), which can't be reached here. It serves
 * HTTPS on 127.0.0.1:443; the run's JVM settings (pom.xml: jdk.net.hosts.file and the key and trust
 * store made by the build) map api.weixin.qq.com to this machine and trust its certificate.
 * /sns/oauth2/access_token exchanges, once, a code that the WeChat app stand-in got here for the
 * same app id for an access token and the user's openid; /sns/userinfo answers the nickname for a
 * token and its openid if the login granted snsapi_userinfo. Anything else gets WeChat's error JSON
 * {"errcode":..,"errmsg":..}. The app secret is not checked: no app is registered with it here.
 */
public final class WeChatServer {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Code -> {app id, openid, scope}. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    /** Access token -> {openid, scope}. */
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();
    /** Openid -> nickname. */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    private static HttpsServer server;

    /** Waits up to 30 s while another run holds the port. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 443);
        HttpsServer https = null;
        for (int tries = 0; https == null; tries++) {
            try {
                https = HttpsServer.create(address, 0);
            } catch (BindException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        // The grant_type parameter is not read here; WeChat's endpoint wants
        // grant_type=authorization_code.
        https.createContext("/sns/oauth2/access_token", exchange -> answer(exchange, accessToken(query(exchange))));
        https.createContext("/sns/userinfo", exchange -> answer(exchange, userInfo(query(exchange))));
        https.start();
        server = https;
        System.out.println("WeChatServer https://api.weixin.qq.com on " + address);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The WeChat app gets a code here for the user who approved a login; openids differ per app. */
    static String issueCode(String appId, String scope, String nickname) {
        String openid = "o" + UUID.nameUUIDFromBytes((appId + "/" + nickname).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        USERS.put(openid, nickname);
        String code = random();
        // A code here stays valid until it is used, while WeChat's codes lapse after five minutes
        // unused.
        CODES.put(code, new String[] {appId, openid, scope});
        return code;
    }

    private static JSONObject accessToken(Map<String, String> query) {
        String code = query.get("code");
        String[] issued = code == null ? null : CODES.remove(code);
        if (issued == null || !issued[0].equals(query.get("appid"))) {
            return error(40029, "invalid code");
        }
        String token = random();
        TOKENS.put(token, new String[] {issued[1], issued[2]});
        // No refresh_token is given and the token never lapses here, whereas WeChat's answer
        // includes a refresh_token and its token ends after expires_in seconds.
        return json("access_token", token, "expires_in", 7200, "openid", issued[1], "scope", issued[2]);
    }

    private static JSONObject userInfo(Map<String, String> query) {
        String token = query.get("access_token");
        String[] granted = token == null ? null : TOKENS.get(token);
        if (granted == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!granted[0].equals(query.get("openid"))) {
            return error(40003, "invalid openid");
        }
        if (!"snsapi_userinfo".equals(granted[1])) {
            return error(48001, "api unauthorized");
        }
        // WeChat's userinfo also answers sex, province, city, country, headimgurl and privilege;
        // only openid and nickname are given here.
        return json("openid", granted[0], "nickname", USERS.get(granted[0]));
    }

    private static JSONObject error(int code, String message) {
        return json("errcode", code, "errmsg", message);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; encoding=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String random() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
