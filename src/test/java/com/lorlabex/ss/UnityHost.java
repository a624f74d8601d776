/*
 * Runs a scripted session that takes Unity's place. main either relaunches itself in a new JVM
 * with the given JVM options, or runs the one JUnit test, run. run builds the host activity,
 * installs a WeChat package recent enough to pay, registers the Play Store, and reads commands
 * line by line from standard input. Each command is echoed with "> ", handled as a user action or
 * a reflective call, and followed by pass. pass runs the clock, starts requested activities and
 * prints new toasts. asked and asker carry a pending outside request from startActivities to
 * permit or pick.
 */
package com.lorlabex.ss;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import support.Browser;
import support.Touch;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part: starts KGUnityPlayerActivity, then runs the calls read from standard input,
 * one a line, as AndroidJavaClass.CallStatic / AndroidJavaObject.Call make them:
 * {@code <fully.qualified.Class> <method> [arg ...]} - a static method, else the method on
 * getInstance(); each arg a JSON value, {@code activity} or {@code proxy} (an interface that prints
 * every call, as an AndroidJavaProxy). {@code wait <ms>} lets the main looper and background work
 * run; {@code screen} prints the texts shown on every window; {@code #} starts a comment. Messages
 * sent back are printed by the Unity player stand-in, a toast shown as {@code toast <text>}.
 * The user's answers to what an activity opened: {@code permit true|false} in a permission dialog,
 * {@code pick <w> <h>} or {@code pick cancel} in a gallery or camera; {@code back} (the Back key),
 * {@code network off|on} (the device's), {@code idle <ms>} (the device left alone: its clock runs on
 * at once), {@code app <step> ...} (the host activity's lifecycle steps, e.g. pause stop); the user's touch:
 * {@code tap <view id> [<text>]} (the shown view with that id, and that text when given: a list's row)
 * and {@code type <view id> <text>} on the shown view with that id. A page's
 * script: {@code page <view id> <bridge>.<method> [arg ...]} calls its JavaScript bridge (support.Browser
 * prints the scripts the app runs back in pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.class)
public class UnityHost {

    /**
     * The extras Android's permission request intent carries; permit reads the names and writes
     * the results back under the same keys.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Kept so the app command can run lifecycle steps on the host.
     */
    private ActivityController<KGUnityPlayerActivity> host;
    private Activity activity;
    /** The device's network while it is off. */
    private NetworkInfo network;
    /** The intent an activity of the app started for another app (permission dialog, gallery, camera), and that activity. */
    private Intent asked;
    /**
     * The activity believed to have made the asked request; permit and pick deliver their result
     * to it.
     */
    private Activity asker;
    /** The activities started for the app, until they finish. */
    private final List<ActivityController<? extends Activity>> others = new ArrayList<>();
    /** The toasts shown so far (each new one is printed). */
    private int toasts;

    /**
     * Given JVM settings (Maven's exec:java@host hands them on), it runs itself in a JVM of its own
     * that holds them from its start, on this class path and with this standard input: Maven's
     * JVM may already have looked up hosts and made its HTTPS context.
     */
    public static void main(String[] args) throws Exception {
        // With arguments, every argument becomes a JVM option of a child java process taken from
        // java.home. The class path is rebuilt from the class loader's URLs, and substring(1)
        // drops the separator in front of the first one. The child gets no arguments, so it takes
        // the branch that runs the test.
        if (args.length > 0) {
            List<String> command = new ArrayList<>();
            command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
            command.addAll(Arrays.asList(args));
            StringBuilder classPath = new StringBuilder();
            for (URL url : ((URLClassLoader) UnityHost.class.getClassLoader()).getURLs()) {
                classPath.append(File.pathSeparator).append(Paths.get(url.toURI()));
            }
            command.addAll(Arrays.asList("-cp", classPath.substring(1), UnityHost.class.getName()));
            // inheritIO hands the child this process's standard input and output, and the exit
            // code is passed on.
            System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        // Exit code 0 only when the test had no failures, else 1.
        int failures = JUnitCore.runClasses(UnityHost.class).getFailureCount();
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Frames come at the display's pace as time passes: an animation that runs on (a beating
        // button) does not run the clock on by itself
        ShadowChoreographer.setPaused(true);
        // The device has been on for an hour (Robolectric starts the time since boot near 0)
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(1));
        // setup takes the activity through create, start and resume before any command runs.
        host = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup();
        activity = host.get();
        // The device has WeChat (the stand-in com.tencent.mm.WeChatApp), recent enough to pay
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The same pay API level the WeChat helper tests install.
        wechat.setLongVersionCode(570425345);
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The device has the Play Store (its billing service stand-in) for the store's bind intent
        PlayStore.register();
        // Standard input is read as UTF-8 so text in any script comes through intact.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and # comments are skipped before the echo, so they leave no trace in
            // the output.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Split into at most three parts: the command, its first word and the rest, so
                // JSON arguments or texts with spaces stay whole in head[2].
                String[] head = line.split("\\s+", 3);
                if (head[0].equals("wait")) {
                    pass(Long.parseLong(head[1]));
                } else if (head[0].equals("screen")) {
                    for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
                        screen(WindowManagerGlobal.getInstance().getRootView(window));
                    }
                } else if (head[0].equals("tap")) {
                    // An optional text picks the row of a list; it may hold spaces because it is
                    // head[2].
                    Touch.tap(Touch.shown(head[1], head.length > 2 ? head[2] : null));
                    pass(0);
                } else if (head[0].equals("type")) {
                    ((TextView) Touch.shown(head[1], null)).setText(head.length > 2 ? head[2] : "");
                    pass(0);
                } else if (head[0].equals("slide")) {
                    // slide sets the SeekBar with that id to the given integer position.
                    Touch.slide((SeekBar) Touch.shown(head[1], null), Integer.parseInt(head[2]));
                    pass(0);
                } else if (head[0].equals("back")) {
                    Touch.back();
                    pass(0);
                } else if (head[0].equals("network")) {
                    network(head[1].equals("on"));
                    pass(0);
                } else if (head[0].equals("idle")) {
                    // the user leaves the device alone: its clock runs on that long at once
                    idle(Long.parseLong(head[1]));
                    pass(0);
                } else if (head[0].equals("app")) {
                    // the host activity's lifecycle steps, as Android takes them
                    for (String step : line.substring(4).trim().split("\\s+")) {
                        // Each word calls the ActivityController method of that name with no
                        // arguments, e.g. "app pause stop" calls pause() then stop(). An unknown
                        // word throws, and the error is printed below.
                        host.getClass().getMethod(step).invoke(host);
                    }
                    // Re-read because a step such as recreate can put a new activity in the
                    // controller.
                    activity = host.get();
                    pass(0);
                } else if (head[0].equals("page")) {
                    // The view id is the second word of the line; head[2] holds the bridge call
                    // and its arguments.
                    page(line.split("\\s+", 3)[1], head.length > 2 ? head[2] : "");
                    pass(0);
                } else if (head[0].equals("permit")) {
                    permit(Boolean.parseBoolean(head[1]));
                    pass(0);
                } else if (head[0].equals("pick")) {
                    pick(head);
                    pass(0);
                } else {
                    // Any other first word is a fully qualified class name, followed by a method
                    // name and arguments.
                    call(head[0], head[1], head.length > 2 ? head[2] : "");
                    pass(0);
                }
            } catch (InvocationTargetException e) {
                // The cause is printed rather than the reflection wrapper, so the output shows
                // what the called method threw.
                System.out.println("error " + e.getCause());
            } catch (Exception e) {
                System.out.println("error " + e);
            }
        }
    }

    /**
     * Lets background threads work for ms while the main looper runs what they post; starts the
     * activities asked for, as Android would.
     */
    private void pass(long ms) throws Exception {
        // The do-while makes one round even for 0 ms, so posted work always runs once.
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round runs 10 ms of device time and starts what was asked for, then sleeps 10
            // ms of real time so background threads can progress.
            idle(10);
            startActivities();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // the frame the display was asked for comes before the next line (a user is never quicker):
        // what was posted behind its layout's sync barrier runs
        idle(Math.max(0, nextFrame() - SystemClock.uptimeMillis()));
        startActivities();
        // When several toasts came since the last check, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Runs the device's clock on by ms as Android's runs: each message when it falls due, and each
     * frame the display was asked for on time. Robolectric's idleFor jumps from one runnable message
     * to the next: while a layout's sync barrier held the messages back, its frame, and they, came
     * only with a later message or at the end.
     */
    private static void idle(long ms) {
        // The end is measured in device uptime, which only this method and simulateDeepSleep move.
        long end = SystemClock.uptimeMillis() + ms;
        // Runs what is already due before any time passes.
        shadowOf(Looper.getMainLooper()).idle();
        long now;
        while ((now = SystemClock.uptimeMillis()) < end) {
            long next = end;
            // The next step stops at the earliest of end, the next message and the next frame,
            // counting only times later than now. For example, with now 100, end 200, a message at
            // 130 and a frame at 116, it advances 16 ms, runs the frame, then loops.
            long message = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (message > now && message < next) {
                next = message;
            }
            long frame = nextFrame();
            if (frame > now && frame < next) {
                next = frame;
            }
            // Advancing lets due messages and the frame run at their own times, not all together
            // at the end.
            ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** When the display's next frame comes (ms of uptime), or 0 when none was asked for. */
    private static long nextFrame() {
        // Nanoseconds are rounded up to whole ms: 1_000_000_001 ns gives 1001 and 0 stays 0, which
        // pass reads as no frame.
        return (ShadowChoreographer.getNextVsyncTimeNanos() + 999_999) / 1_000_000;
    }

    private void startActivities() throws ClassNotFoundException {
        Intent intent;
        // A request without a component is charged to the last activity this loop started, else to
        // the host activity. Only the host's queue of started intents is read.
        Activity started = activity;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // An explicit intent names an app activity, which is built, set up and tracked; an
            // implicit one goes to another app and is kept for permit or pick.
            if (intent.getComponent() != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                others.add(controller);
                started = controller.get();
            } else {
                asked = intent;
                asker = started;
            }
        }
        // a started activity that finished is destroyed, its window goes
        for (Iterator<ActivityController<? extends Activity>> i = others.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> controller = i.next();
            // Finishing activities are taken through pause, stop and destroy and dropped, so their
            // windows leave the screen.
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** Prints the texts the user sees on a window (the activity's, a dialog's), each with its view's id. */
    private void screen(View view) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // an id set in code (or none) names no resource
            int id = view.getId();
            // Resource ids have a non-zero package byte in their top 8 bits; an id set in code has
            // 0 there and would make getResourceEntryName throw, so it prints no name.
            String name = id == View.NO_ID || id >>> 24 == 0 ? "" : view.getResources().getResourceEntryName(id);
            System.out.println("screen " + name + " " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                screen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The script of the page in the shown web view with this id (or in the view with this id) calls
     * its JavaScript bridge: {@code <bridge>.<method> [arg ...]}, each arg a JSON value, an object as
     * its JSON text.
     */
    private void page(String idName, String call) throws Exception {
        // Goes down through first children until a WebView is found, so the id may name a
        // container wrapping it.
        View view = Touch.shown(idName, null);
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        String[] target = call.split("\\s+", 2);
        // The part before the dot names the interface registered on the web view; the part after
        // it, below, names the method.
        Object bridge = shadowOf((WebView) view).getJavascriptInterface(target[0].split("\\.")[0]);
        List<Object> args = parseArgs(target.length > 1 ? target[1] : "");
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            // Every argument is passed as a string, as page script hands values across the bridge;
            // an object becomes its JSON text.
            values[i] = convert(args.get(i), String.class);
        }
        for (Method method : bridge.getClass().getMethods()) {
            // The first public method with that name and argument count is called.
            if (method.getName().equals(target[0].split("\\.")[1]) && method.getParameterCount() == values.length) {
                method.invoke(bridge, values);
                return;
            }
        }
        throw new NoSuchMethodException(target[0]);
    }

    /** The device's network goes off (no active network) or comes back. */
    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved only while there is one, so a second off keeps the first
        // saved value.
        if (!on && manager.getActiveNetworkInfo() != null) {
            network = manager.getActiveNetworkInfo();
        }
        // On restores the saved network; if none was saved, the device stays without a network.
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** The user answers the permission dialog an activity opened: all granted (true) or all denied. */
    private void permit(boolean granted) {
        String[] names = asked.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        // Every permission gets the same answer, granted or denied.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Granting also updates the app's permission state, so later permission checks agree
            // with the dialog.
            shadowOf(asker.getApplication()).grantPermissions(names);
        }
        // The result comes back as Android's dialog returns it: the names and results under the
        // same extras, with RESULT_OK.
        shadowOf(asker).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /**
     * The user picks a new w x h image in the gallery (one of its images comes back) or the camera
     * (the photo is written where it was asked), or backs out ({@code pick cancel}).
     */
    private void pick(String[] answer) throws Exception {
        if (answer[1].equals("cancel")) {
            // A cancelled pick returns RESULT_CANCELED with no data, for both gallery and camera.
            shadowOf(asker).receiveResult(asked, Activity.RESULT_CANCELED, null);
            return;
        }
        Bitmap image = Bitmap.createBitmap(Integer.parseInt(answer[1]), Integer.parseInt(answer[2].trim()),
                Bitmap.Config.ARGB_8888);
        // Filled with one colour so the picture is not left blank.
        image.eraseColor(Color.rgb(30, 144, 255));
        // A camera request names where the photo goes in EXTRA_OUTPUT. A gallery request does not,
        // so a new MediaStore image is made and its URI is returned as the intent's data.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = null;
        if (output == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
            output = asker.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            result = new Intent().setData(output);
        }
        // The PNG is written to the chosen URI; for the camera the result carries no data intent,
        // since the photo is where it was asked.
        try (OutputStream out = asker.getContentResolver().openOutputStream(output)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, result);
    }

    private void call(String className, String methodName, String argText) throws Exception {
        Class<?> cls = Class.forName(className);
        List<Object> args = parseArgs(argText);
        // The first public method with a matching name and argument count wins; overloads with the
        // same count are not told apart.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                // A static method is called with no target; any other method is called on the
                // object the class's getInstance returns.
                Object target = Modifier.isStatic(method.getModifiers())
                        ? null : cls.getMethod("getInstance").invoke(null);
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                Object result = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    // Strings, numbers, booleans and null are printed as they are; anything else
                    // is printed as Gson JSON.
                    boolean plain = result == null || result instanceof CharSequence || result instanceof Number
                            || result instanceof Boolean;
                    System.out.println("return " + (plain ? result : new Gson().toJson(result)));
                }
                return;
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " args");
    }

    /** JSON values one after another; the bare words activity and proxy stay as markers. */
    private static List<Object> parseArgs(String text) throws Exception {
        List<Object> args = new ArrayList<>();
        // Reads JSON values one after another from the argument text.
        JSONTokener tokener = new JSONTokener(text);
        while (tokener.more()) {
            char c = tokener.nextClean();
            // nextClean returns 0 at the end of the text.
            if (c == 0) {
                break;
            }
            // Steps back so the value or word reader sees the first character.
            tokener.back();
            // Strings, objects and arrays are read as JSON values, so they may hold spaces. Bare
            // words end at whitespace and are parsed alone: numbers, true, false and null become
            // those values, and other words become strings.
            if (c == '"' || c == '{' || c == '[') {
                args.add(tokener.nextValue());
            } else {
                StringBuilder word = new StringBuilder();
                while (tokener.more()) {
                    char w = tokener.next();
                    if (Character.isWhitespace(w)) {
                        break;
                    }
                    word.append(w);
                }
                String bare = word.toString();
                // For example, "activity 3 proxy" gives a Marker, the number 3 and a Marker.
                args.add(bare.equals("activity") || bare.equals("proxy")
                        ? new Marker(bare) : new JSONTokener(bare).nextValue());
            }
        }
        return args;
    }

    private Object convert(Object arg, Class<?> type) {
        // The activity marker becomes the current activity; the proxy marker becomes a dynamic
        // proxy of the parameter's type.
        if (arg instanceof Marker) {
            if (((Marker) arg).name.equals("activity")) {
                return activity;
            }
            // The proxy prints every interface call with its arguments and returns a default
            // value, like a proxy that records calls.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, values) -> {
                // Object's methods are answered locally and not printed: equals by identity,
                // hashCode by identity and toString with the type's name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == values[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                System.out.println("proxy " + type.getSimpleName() + "." + method.getName() + " "
                        + (values == null ? "" : Arrays.deepToString(values)));
                return defaultValue(method.getReturnType());
            });
        }
        // JSON null becomes Java null for any parameter type.
        if (arg == JSONObject.NULL) {
            return null;
        }
        // A non-string passed to a String parameter becomes its text, e.g. 5 becomes "5" and an
        // object becomes its JSON.
        if (type == String.class && !(arg instanceof String)) {
            return arg.toString();
        }
        // Numbers are converted to the parameter's numeric type, e.g. 2.5 for an int becomes 2.
        if (arg instanceof Number) {
            Number n = (Number) arg;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        // Anything else, such as a Boolean or a JSONObject, is passed as parsed.
        return arg;
    }

    /**
     * Returns false for boolean, null for void and object types, '\0' for char and 0 for the other
     * primitives.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == void.class || !type.isPrimitive()) return null;
        if (type == char.class) return '\0';
        return 0;
    }

    /**
     * Keeps the bare words activity and proxy apart from the quoted strings "activity" and
     * "proxy", which stay ordinary strings.
     */
    private static final class Marker {
        final String name;

        Marker(String name) {
            this.name = name;
        }
    }
}
