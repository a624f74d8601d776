/*
 * Stack of SDK windows in the order they were shown. KGTools.showKGView pushes, remove drops any
 * entry, the back handler closes the top one, and lookups go by a window's identifier or group.
 */
package com.lorlabex.tools;

import com.lorlabex.tools.widget.KGViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK windows open over the activity, the newest last.
 */
public final class KGWindowManager {

    private static final List<KGViewGroup> WINDOWS = new ArrayList<>();

    static void add(KGViewGroup window) {
        WINDOWS.add(window);
    }

    public static void remove(KGViewGroup window) {
        WINDOWS.remove(window);
    }

    /**
     * Back closes the newest open window and goes no further.
     */
    public static boolean isConsumeBackPressed() {
        if (WINDOWS.isEmpty()) {
            return false;
        }
        // This only asks the window to close; it stays in the list until remove is called for it.
        WINDOWS.get(WINDOWS.size() - 1).closeCurrentWindow();
        return true;
    }

    public static KGViewGroup getNativeWindow(Class<?> cls) {
        for (KGViewGroup window : WINDOWS) {
            // Compares with the class's fully qualified name and returns the oldest matching
            // window.
            if (cls.getName().equals(window.getWindowIdentifier())) {
                return window;
            }
        }
        return null;
    }

    public static void closeWindowsByGroup(final String group) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy because closing a window may call remove on the list.
                for (KGViewGroup window : new ArrayList<>(WINDOWS)) {
                    if (group.equals(window.getWindowGroup())) {
                        window.closeCurrentWindow();
                    }
                }
            }
        });
    }
}
