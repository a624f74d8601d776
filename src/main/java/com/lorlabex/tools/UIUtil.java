/*
 * Resource and screen helpers: looks up a string by its resource name and computes a fit scale
 * from a design resolution.
 */
package com.lorlabex.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class UIUtil {

    /**
     * A string resource looked up by its name.
     */
    public static String getString(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getString(id);
    }

    /**
     * How much larger the screen is than the design size (long side, short side), so that the
     * design fits: 1.5 on 1920x1080 against 1280x720.
     */
    public static float calculateScale(int[] designSize) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Sorting the sides makes portrait and landscape give the same scale.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The smaller ratio wins, so both sides fit: 2400x1080 against 1280x720 gives min(1.875,
        // 1.5) = 1.5.
        return Math.min((float) longSide / designSize[0], (float) shortSide / designSize[1]);
    }
}
