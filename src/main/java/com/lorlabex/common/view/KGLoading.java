/*
 * An indeterminate progress spinner tied to the activity from KGTools, with a black background
 * whose opacity the caller picks.
 */
package com.lorlabex.common.view;

import android.graphics.Color;
import android.widget.ProgressBar;

import com.lorlabex.tools.KGTools;

/**
 * A spinning loading indicator for the current activity.
 */
public class KGLoading extends ProgressBar {

    private KGLoading() {
        super(KGTools.getActivity());
        setIndeterminate(true);
    }

    /**
     * dimAmount (0 to 1) darkens the indicator's background; 0 leaves it clear.
     */
    public static KGLoading create(float dimAmount) {
        KGLoading loading = new KGLoading();
        // Alpha is dimAmount times 255, truncated: 0.4 gives 102.
        loading.setBackgroundColor(Color.argb((int) (dimAmount * 255), 0, 0, 0));
        return loading;
    }
}
