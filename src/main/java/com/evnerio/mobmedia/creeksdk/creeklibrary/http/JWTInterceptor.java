/*
 * An OkHttp interceptor that builds a fresh token for each request, puts it on the request as a
 * header and lets the chain go on. The same map backs web page headers, so both paths send the
 * same claims for a given moment.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.content.Context;
import android.util.Base64;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the SDK's signed identity to every request, beside the Authorization header each call
 * passes: a JWT (HS256, signed through SignatureUtils.hs256) whose claims name the app, its
 * channel and environment, the region, language, device and SDK version. Web pages the SDK opens
 * get the same header from getAdditionalHttpHeaders.
 */
public class JWTInterceptor implements Interceptor {
    /**
     * The one header the identity travels in.
     */
    public static final String HEADER_SDK_TOKEN = "X-Gss-Token";
    /**
     * Flags for base64url with no trailing = padding and no line breaks, the form every token part
     * needs.
     */
    private static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private final Context mContext;

    public JWTInterceptor(Context context) {
        // Only the application context is kept, so the interceptor does not keep an activity
        // alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        for (Map.Entry<String, String> header : getAdditionalHttpHeaders(mContext).entrySet()) {
            // header() replaces any value the request already has under that name instead of
            // adding a second one.
            request.header(header.getKey(), header.getValue());
        }
        return chain.proceed(request.build());
    }

    public static Map<String, String> getAdditionalHttpHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_SDK_TOKEN, token(context));
        return headers;
    }

    /**
     * header.claims.signature, each part base64url without padding as JWT wants; hs256 gives
     * standard Base64, so its signature is re-encoded.
     */
    private static String token(Context context) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("bundleId", GSSLib.getBundleID());
            claims.put("pkgChannel", GSSLib.getPkgChannel());
            claims.put("env", GSSLib.ENV);
            claims.put("regionId", GSSLib.getRegionId());
            claims.put("lang", GSSLib.getLanguage());
            claims.put("gaid", GSSLib.sGaid);
            claims.put("deviceId", DeviceUtils.getAndroidId(context));
            claims.put("os", "android");
            claims.put("sdk", DeviceUtils.getSDKversionName());
            claims.put("sdkCode", DeviceUtils.getSDKversionCode());
            // The issued-at time is in whole seconds, so tokens made within the same second carry
            // the same claims.
            claims.put("iat", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // only strings and numbers
        }
        // The signature covers exactly the encoded header and claims joined by a dot; changing the
        // encoding or the order of these parts changes what is signed.
        String signed = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + encode(claims.toString());
        String signature = SignatureUtils.hs256(signed);
        // Decoding the standard form and re-encoding it with URL_SAFE swaps + and / for - and _
        // and drops the = padding.
        return signed + "." + Base64.encodeToString(Base64.decode(signature, Base64.DEFAULT), URL_SAFE);
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), URL_SAFE);
    }
}
