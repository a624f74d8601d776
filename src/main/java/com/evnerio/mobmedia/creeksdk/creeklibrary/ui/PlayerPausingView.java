/*
 * Builds a centred column in code: a paused label, a warning line that starts hidden, and a padded
 * text view that serves as the play button. All texts are set once at construction in the current
 * language. setResumeListener gives one listener to both the overlay and the button, and
 * setWaringText only toggles the warning's visibility.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * The player's paused overlay: the paused notice, a network warning when the pause came from a
 * network break, and a play button. A tap anywhere on it resumes, like the button.
 */
public class PlayerPausingView extends LinearLayout {

    private final TextView mWarningText;
    private final TextView mResumeBtn;

    public PlayerPausingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LanguageUtils language = LanguageUtils.getInstance();
        int margin = Utils.dp2px(context, 8);

        // The label needs no field, as nothing changes it after construction.
        TextView label = newText(context, language.getString("gss_res_live_paused"));
        addView(label);
        mWarningText = newText(context, language.getString("gss_res_networkbreak_when_playing"));
        mWarningText.setTextColor(getResources().getColor(R.color.gss_rescolor_ffffa94d));
        // Hidden until setWaringText(true); GONE rather than INVISIBLE, so the column closes up
        // and the button sits right under the paused notice.
        mWarningText.setVisibility(GONE);
        LayoutParams warningParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        warningParams.topMargin = margin;
        addView(mWarningText, warningParams);

        mResumeBtn = newText(context, language.getString("gss_res_live_player_continue_tips"));
        mResumeBtn.setBackgroundResource(R.drawable.gss_res_btn_bg);
        // The horizontal padding is three times the vertical: with a margin of 8 pixels that gives
        // 24 at each side and 8 at top and bottom.
        mResumeBtn.setPadding(margin * 3, margin, margin * 3, margin);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = margin * 2;
        addView(mResumeBtn, btnParams);
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    public void setResumeListener(OnClickListener listener) {
        // setOnClickListener makes the overlay clickable, so a tap on its empty area resumes and
        // is also kept from the views below it.
        setOnClickListener(listener);
        // With the same listener on the button, a tap on either runs the same code; passing null
        // removes the listener from both.
        mResumeBtn.setOnClickListener(listener);
    }

    /**
     * Shows the network warning under the paused notice, or hides it.
     */
    public void setWaringText(boolean showNetWarning) {
        mWarningText.setVisibility(showNetWarning ? VISIBLE : GONE);
    }
}
