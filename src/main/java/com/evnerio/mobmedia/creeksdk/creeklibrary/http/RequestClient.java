/*
 * A lazily built, shared OkHttp client and Retrofit instance, each rebuilt only when needed; every
 * call returns a new service proxy from whichever Retrofit is current.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.BuildConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's Retrofit services. They talk to the current GSSLib.BASE_URL (set by each init; the
 * build's default before any), reply through Gson, and call back on the main thread. AuthApi's
 * paths are absolute, and DataApi passes whole URLs, so only the base's host is used.
 */
public final class RequestClient {
    /**
     * Posts each callback to the main looper, building a new Handler for every command.
     */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private static Context sContext;
    private static OkHttpClient sClient;
    private static String sBaseUrl;
    private static Retrofit sRetrofit;

    private RequestClient() {
    }

    public static synchronized <T> T getApi(Class<T> api, Context context) {
        Context app = context.getApplicationContext();
        // A different application context rebuilds the client and forces a new Retrofit, since the
        // old Retrofit holds the old client.
        if (sClient == null || sContext != app) {
            sContext = app;
            sClient = new OkHttpClient.Builder()
                .addInterceptor(new JWTInterceptor(app))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
            sRetrofit = null;
        }
        String baseUrl = TextUtils.isEmpty(GSSLib.BASE_URL) ? BuildConfig.BASE_URL : GSSLib.BASE_URL;
        // Services made earlier keep the old base; only getApi calls after the change see the new
        // one.
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            // Retrofit needs a base ending in a slash, so one is added when it is missing.
            sRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(sClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
        }
        return sRetrofit.create(api);
    }
}
