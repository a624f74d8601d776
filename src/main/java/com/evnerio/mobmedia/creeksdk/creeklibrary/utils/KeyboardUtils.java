/*
 * Shows or hides the input method for one EditText through InputMethodManager, and judges whether
 * it is open from the view's root window.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard for an input box.
 */
public class KeyboardUtils {

    public static void showKeyboard(EditText editText) {
        // Focus is requested first so that showSoftInput targets this field.
        editText.requestFocus();
        InputMethodManager imm = imm(editText);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = imm(editText);
        if (imm != null) {
            // Hiding goes through the window token, so the field has to be attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * From the window insets (API 30 and later), or else from the window area the keyboard covers
     * (more than a fifth of the screen).
     */
    public static boolean keyboardIsShowing(EditText editText) {
        View root = editText.getRootView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = root.getRootWindowInsets();
            return insets != null && insets.isVisible(WindowInsets.Type.ime());
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        // For example, a root height of 2000 with the visible frame ending at 1200 gives 800 >
        // 400, so the keyboard counts as showing. A height of 0, before layout, gives false.
        return height > 0 && height - visible.bottom > height / 5;
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
