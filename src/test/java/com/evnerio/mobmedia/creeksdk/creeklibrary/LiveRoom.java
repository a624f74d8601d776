package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the live room for a test: the game server stand-in on a free port, an activity,
 * GSSDK's listener recording every event, and the host's messages as Unity sends them.
 */
public class LiveRoom extends ExternalResource {

    /**
     * The SDK's listener writes here and the polling conditions read it; a copy-on-write list lets
     * contains iterate while new events are being added.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public Activity activity;
    /** The host activity's lifecycle. */
    public ActivityController<Activity> host;
    public String url;

    @Override
    protected void before() throws Throwable {
        url = GameServer.start(0);
        // a fresh device: the animation downloads an earlier test's app kept are not this one's
        Field downloads = DownloadTaskManage.class.getDeclaredField("sInstance");
        downloads.setAccessible(true);
        // The field is static, so the receiver is null; setting it to null drops the earlier
        // test's manager.
        downloads.set(null, null);
        // the live room's gift button beats on: frames come as the clock goes, not each on the last
        ShadowChoreographer.setPaused(true);
        // the device has been on for an hour (Robolectric starts the time since boot near 0)
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(1));
        // setup drives the activity through create, start and resume, so it is visible before the
        // SDK gets it.
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        // The listener is registered before any init, so initStatus is already recorded when open
        // waits for it.
        GSSDK.initSDKListener(events::add);
    }

    @Override
    protected void after() {
        try {
            // Only a room that is still open gets a close message; the wait for GSSLib to drop the
            // view keeps the next test from starting with it still there.
            if (GSSLib.getLiveView() != null) {
                send("close", "{}");
                Await.until("the live room closed", () -> GSSLib.getLiveView() == null);
            }
            GameServer.stop();
        } catch (Exception e) {
            // after cannot throw checked exceptions, so an interrupted wait or a failed stop is
            // wrapped here.
            throw new IllegalStateException(e);
        }
    }

    /** The open live room, as GSSLib holds it. */
    public GSSLiveView view() {
        return GSSLib.getLiveView();
    }

    /** The host's init, its gameEnv pointing the SDK at the game server stand-in. */
    public void init(String appKey, String region, String language) {
        JsonObject liveData = new JsonObject();
        liveData.addProperty("BASE_URL", url);
        liveData.addProperty("DATA_URL", url + "/data");
        liveData.addProperty("LOGAN_URL", url);
        liveData.addProperty("H5_BASE_URL", url + "/h5");
        liveData.addProperty("env", "local");
        JsonObject gameEnv = new JsonObject();
        // live_data is nested as a string, and gameEnv is again a string inside parameters, so the
        // SDK has to parse two layers of encoded JSON.
        gameEnv.addProperty("live_data", liveData.toString());
        JsonObject parameters = new JsonObject();
        parameters.addProperty("appKey", appKey);
        parameters.addProperty("gameToken", "game-token");
        parameters.addProperty("gameEnv", gameEnv.toString());
        parameters.addProperty("pkgChannel", "google");
        parameters.addProperty("regionID", region);
        parameters.addProperty("abFactor", "a");
        parameters.addProperty("language", language);
        parameters.addProperty("notch", 0);
        JsonObject message = new JsonObject();
        message.addProperty("method", "init");
        message.add("parameters", parameters);
        GSSDK.onResponse(activity, message.toString());
    }

    public void send(String method, String parameters) {
        // parameters is spliced in raw and must already be JSON; send("close", "{}") gives
        // {"method":"close","parameters":{}}. method is quoted but not escaped.
        GSSDK.onResponse(activity, "{\"method\":\"" + method + "\",\"parameters\":" + parameters + "}");
    }

    public void awaitEvent(String event) throws InterruptedException {
        // Events are matched as whole strings, so the text must equal the listener's text exactly.
        Await.until(event, () -> events.contains(event));
    }

    public static String status(String type, String code) {
        // For example, status("initStatus", "1001") gives
        // {"type":"initStatus","parameters":{"status":"1001"}}, with key order and spacing as the
        // listener emits them.
        return "{\"type\":\"" + type + "\",\"parameters\":{\"status\":\"" + code + "\"}}";
    }

    /** init, then open from a 100x50 entry at (10, 20) until the room plays video (2003). */
    public void open() throws InterruptedException {
        open("US", "2003");
    }

    /** init in a region, then open from a 100x50 entry at (10, 20) until the stream status comes. */
    public void open(String region, String streamStatus) throws InterruptedException {
        init("gss-demo-app-key", region, "en");
        // Waiting for initStatus 1001 keeps the open message from arriving before init has
        // finished.
        awaitEvent(status("initStatus", "1001"));
        send("open", "{\"entryX\":10,\"entryY\":20,\"entryWidth\":100,\"entryHeight\":50,\"path\":\"\"}");
        awaitEvent(status("streamStatus", streamStatus));
    }

    /** open, then the first channel joined and its RTM room entered (the user's welcome line shown). */
    public void openInChannel() throws InterruptedException {
        open();
        awaitShown("Welcome Player One [US] to the chat room!");
    }

    public void awaitText(int id, String text) throws InterruptedException {
        // The id must name a TextView in the activity's own view tree; views in dialogs are not
        // reached.
        Await.until(text, () -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    /** The texts shown on every window (the activity's, its dialogs' and pop-ups'), as the user sees them. */
    public static List<String> screen() {
        List<String> texts = new ArrayList<>();
        // Each root name is one window, so the activity, its dialogs and its pop-ups are all
        // walked.
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            texts(WindowManagerGlobal.getInstance().getRootView(window), texts);
        }
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        // isShown also checks the ancestors, so one hidden view prunes its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; the others are collected depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // For a view that is not a ViewGroup the condition fails at once, so the loop runs zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static void awaitShown(String text) throws InterruptedException {
        // The screen is rebuilt on every poll, and the text must equal one TextView's whole text.
        Await.until(text, () -> screen().contains(text));
    }

    public static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast already replaced by a later one is never
        // seen.
        Await.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The script of the page in this web view calls the app's bridge, as the page would; what the
     * app runs back in the page is the web view's last evaluated script (support.Browser).
     */
    public static void page(View webView, String module, String function, String parameters, String callback) {
        ((JavascriptInter) shadowOf((WebView) webView).getJavascriptInterface("javascriptInter"))
                .callNativeWithCallback(module, function, parameters, callback);
    }

    /** The JSON the app handed back to the page's function, once it did. */
    public static JSONObject pageAnswer(View webView, String function) throws Exception {
        // String.valueOf turns a null script (nothing evaluated yet) into "null", so the check
        // fails instead of throwing.
        Await.until(function, () -> String.valueOf(shadowOf((WebView) webView).getLastEvaluatedJavascript())
                .startsWith(function + "("));
        String script = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        // The first argument must be 0. For onShow(0,"{\"channelId\":101}"), the text after the
        // first comma, less the closing parenthesis, is a quoted string; nextValue unquotes it and
        // JSONObject parses it. An unquoted object there would fail the String cast.
        assertTrue(script, script.startsWith(function + "(0,"));
        return new JSONObject((String) new JSONTokener(script.substring(script.indexOf(',') + 1, script.length() - 1)).nextValue());
    }

    /** Posts an RTM message to the game server's admin path (README: "RTM"), as the server would push it. */
    public int push(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/admin/rtm").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Closing the stream finishes the body before getResponseCode sends the request and
            // reads the status.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }
}
