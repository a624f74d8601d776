/*
 * Robolectric tests of KGUnityPlayerActivity as the SDK's host activity. They check that lifecycle
 * steps reach the IActivityCallback set on KGSDK and the Unity player, whose calls print lines
 * captured by StdoutRule. They also check that push intents are written to the MessageWriter
 * storage file only when they carry a message id. Further tests cover the Back key closing an SDK
 * window before Unity sees it, and permission results reaching the callback registered with
 * KGPermissions. RecordingCallback turns each callback into a word, so the order can be compared
 * as a list.
 */
package com.lorlabex.ss;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.firebase.messaging.cpp.MessageWriter;
import com.lorlabex.sdk.IActivityCallback;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.KGPermissions;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.widget.KGViewGroup;

import org.json.JSONObject;
import support.StdoutRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KGUnityPlayerActivityTest {

    @Rule
    public final StdoutRule out = new StdoutRule();

    @Test
    public void lifecycleReachesSdkCallbacksAndUnity() {
        List<String> calls = new ArrayList<>();
        // The callback is set before the activity is built, so onCreate and the first start and
        // resume are recorded.
        KGSDK.getInstance().setActivityCallback(new RecordingCallback(calls));

        ActivityController<KGUnityPlayerActivity> controller =
                Robolectric.buildActivity(KGUnityPlayerActivity.class).setup();
        // Once set up, the activity is both the SDK's context and the one KGTools hands out.
        assertEquals(controller.get(), KGSDK.getInstance().getContext());
        assertEquals(controller.get(), KGTools.getActivity());
        // restart is followed by start and resume, so the expected list has a second start after
        // restart.
        controller.pause().stop().restart().resume();
        controller.get().onActivityResult(7, 1, null);
        controller.get().onNewIntent(new Intent());
        controller.pause().stop().destroy();

        // The direct onActivityResult and onNewIntent calls sit between the last resume and pause;
        // back, configuration and permission never appear.
        assertEquals(java.util.Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start",
                "resume", "result 7 1", "newIntent", "pause", "stop", "destroy"), calls);
        // Unity sees only resumes, pauses and a quit at destroy: two of each, then quit.
        assertEquals(java.util.Arrays.asList("UnityPlayer resume", "UnityPlayer pause", "UnityPlayer resume",
                "UnityPlayer pause", "UnityPlayer quit"), out.linesStartingWith("UnityPlayer resume",
                "UnityPlayer pause", "UnityPlayer quit"));
    }

    @Test
    public void pushIntentWithIdsIsWrittenAndOneWithoutIsNot() throws Exception {
        KGUnityPlayerActivity activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        // The push message store sits in the app's files directory.
        File store = new File(activity.getFilesDir(), MessageWriter.STORAGE_FILE);

        // An intent without google.message_id must not be written. The 200 ms wait gives a
        // background writer time, so a missing file means none was written.
        activity.onNewIntent(new Intent().putExtra("from", "sender").putExtra("title", "no id"));
        Thread.sleep(200);
        assertFalse(store.exists());

        activity.onNewIntent(new Intent().putExtra("from", "sender-1")
                .putExtra("google.message_id", "m-1").putExtra("gift", "rose"));
        // The write may happen off the test thread, so this polls up to 100 × 20 ms for the file.
        for (int i = 0; i < 100 && !store.exists(); i++) {
            Thread.sleep(20);
        }
        // The file holds one JSON object; trim drops surrounding whitespace such as a final
        // newline.
        JSONObject written = new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8).trim());
        assertEquals("sender-1", written.getString("from"));
        // google.message_id is stored as message_id, other extras go under data, and
        // notification_opened is true.
        assertEquals("m-1", written.getString("message_id"));
        assertEquals("rose", written.getJSONObject("data").getString("gift"));
        assertTrue(written.getBoolean("notification_opened"));
    }

    @Test
    public void backIsConsumedWhileAnSdkWindowIsOpen() {
        KGUnityPlayerActivity activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        KGViewGroup window = new KGViewGroup(activity);
        KGTools.showKGView(window);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With an SDK window open, Back is consumed: it closes the window, and no key event is
        // injected into Unity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(window.getParent());
        assertTrue(out.linesStartingWith("UnityPlayer injectEvent").isEmpty());

        // With no window left, Back is passed on to Unity as exactly one injected event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, out.linesStartingWith("UnityPlayer injectEvent").size());
    }

    @Test
    public void permissionResultReachesRegisteredCallback() {
        KGUnityPlayerActivity activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Only the first permission and result are recorded, enough for the single-element arrays
        // below.
        KGPermissions.registerRequestPermissionsResultCallback((requestCode, permissions, grantResults) ->
                results.add(requestCode + " " + permissions[0] + " " + grantResults[0]));

        // Request code 1005 with result -1, which is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1005, new String[] {"p"}, new int[] {-1});
        // The result reaches the callback through the main looper, so it is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Collections.singletonList("1005 p -1"), results);
    }

    /**
     * Records each IActivityCallback call as a short word into the shared list, in the order the
     * calls arrive.
     */
    private static final class RecordingCallback implements IActivityCallback {
        private final List<String> calls;

        RecordingCallback(List<String> calls) {
            this.calls = calls;
        }

        @Override public void onCreate() { calls.add("create"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onBackPressed() { calls.add("back"); }
        @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode + " " + resultCode);
        }
        @Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        @Override public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permission");
        }
    }
}
