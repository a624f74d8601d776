/*
 * Wraps ToastUtils.show with LENGTH_SHORT, centre gravity and no offset, so callers pass only the
 * text.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts in the middle of the screen, for the treasure boxes.
 */
public class FunToast {

    public static void showShortToast(Context context, String message) {
        ToastUtils.show(context, message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
}
