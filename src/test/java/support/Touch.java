/*
 * Finds and acts on views the way a user would in a Robolectric test. Windows come from
 * WindowManagerGlobal and are searched from the end of its list, taken as the newest, and a view
 * counts only if isShown is true. shown and find look a view up by id name and optional text. tap
 * turns a touch into a click on the nearest clickable ancestor or into an AdapterView item click,
 * back sends a Back key press to the top focusable window, and slide plays out a thumb drag on a
 * SeekBar.
 */
package support;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's touch on what is shown, for UnityHost and the live room's tests: a view is named by
 * its resource id name (and its text, for one row of a list), found on the newest window that
 * shows it.
 */
public final class Touch {

    private Touch() {
    }

    /**
     * The shown view with this resource id name (and this text, when given: one row of a list), on
     * the newest window that has one: what the user sees.
     */
    public static View shown(String idName, String text) {
        View view = find(idName, text);
        if (view == null) {
            throw new IllegalArgumentException("no shown view " + idName + (text == null ? "" : " " + text));
        }
        return view;
    }

    /** As shown, or null when none is shown. */
    public static View find(String idName, String text) {
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = windows.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
            // getIdentifier gives 0 when the window's package has no id of this name, and such a
            // window is skipped.
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : find(root, id, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static View find(View view, int id, String text) {
        // A hidden view is cut off along with its whole subtree, so a match inside a hidden parent
        // is never returned.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id && (text == null
                || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Depth first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A touch on the view: its click, or the nearest parent's that takes clicks (a row's), or on a
     * list row that takes none, the list's item click.
     */
    public static void tap(View view) {
        View row = view;
        // Climbs while the current view is not clickable; meeting an AdapterView parent first
        // means the touch belongs to that list's row.
        for (; row.getParent() instanceof View && !row.isClickable(); row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // If no clickable view was found up to the root, the touched view itself gets
        // performClick.
        View touched = row.isClickable() ? row : view;
        // a disabled view takes the touch without a click
        if (touched.isEnabled()) {
            touched.performClick();
        }
    }

    /** The user presses Back: the key goes to the newest window that takes keys, as the system sends it. */
    public static void back() {
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = windows.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
            // Windows flagged FLAG_NOT_FOCUSABLE take no keys, so Back passes to the next older
            // window; if every window has the flag, nothing is sent.
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // Sent as a full press, down then up, the way a key arrives from the system.
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
    }

    /** The user drags the seek bar's thumb to that progress and lets go. */
    public static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // setProgress from code reaches onProgressChanged with fromUser false, and it falls
        // between the start and stop calls, as during a real drag.
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }
}
