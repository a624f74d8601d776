/*
 * Builds a fixed loading panel entirely in code: a vertical, centred column holding a square
 * spinner and a localised label, on a rounded translucent background. It keeps no state and has no
 * methods of its own, so callers show or hide it through its visibility.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * A spinner with "Loading…" under it, on a dark rounded panel, shown while a request runs. It
 * takes the touches on it, so what lies under it can't be tapped meanwhile.
 */
public class CommonLoadingView extends LinearLayout {

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int padding = Utils.dp2px(context, 16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: alpha 0xCC (204 of 255, about 80% opaque) over black, so what lies behind
        // stays faintly visible.
        background.setColor(0xCC000000);
        background.setCornerRadius(Utils.dp2px(context, 8));
        setBackground(background);

        int size = Utils.dp2px(context, 36);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView label = new TextView(context);
        // The text is looked up by key once, at construction, so a later language change does not
        // reach a view that already exists.
        label.setText(LanguageUtils.getInstance().getString("gss_res_loading"));
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = Utils.dp2px(context, 8);
        addView(label, labelParams);
    }
}
