/*
 * filter rebuilds the text the field would hold after the edit, then returns null to accept the
 * edit or "" to drop the typed part.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;

/**
 * Lets only a whole number from min to max into a text field. An edit that would go beyond max
 * is refused and the callback hears of it (after the edit, so it may set the field's text). A
 * number below min is let through while more digits can still raise it (typing 1 on the way to 15
 * with min 10), but not once it has as many digits as min has ("0" or "05" with min 1 or 10).
 * An empty field is let be.
 */
public class InputFilterRange implements InputFilter {

    private final long mMin;
    private final long mMax;
    private final InputBoxDialog.BeyondCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * min and max arrive as int and are widened to long so they compare directly with parsed
     * values of up to 18 digits.
     */
    public InputFilterRange(int min, int max, InputBoxDialog.BeyondCallback callback) {
        mMin = min;
        mMax = max;
        mCallback = callback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For example, with "12" in the field and 5 typed at the end, dstart = dend = 2, so result
        // is "125".
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        // at most 18 digits, so the number fits in a long
        if (!result.matches("[0-9]{1,18}")) {
            // Anything else is refused, such as a sign, a letter or a 19th digit.
            return "";
        }
        long value = Long.parseLong(result);
        if (value > mMax) {
            if (mCallback != null) {
                mHandler.post(mCallback::OnBeyond);
            }
            return "";
        }
        if (value < mMin && result.length() >= String.valueOf(mMin).length()) {
            return "";
        }
        return null;
    }
}
