/*
 * Builds its own content in code (icon, label and count) and draws the countdown bar over it.
 * showGameComboBtn or a tap calls restart, which records the start time, marks the combo running
 * and posts mEnd after mDuration. dispatchDraw reads the same start time on each frame to shrink
 * the bar. end, reached by that post or by cancelGameComboBtn, clears the running flag, hides the
 * view and tells the listener; taps that come while nothing is running are ignored.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.squareup.picasso.Picasso;

/**
 * The combo button over the send button: after a gift is sent it shows the gift, the combo count
 * and a bar of the time left. Each tap sends one more and starts the time again; when the time
 * runs out, or the combo is cancelled, the button goes and the listener hears of the end.
 */
public class GameComboButton extends FrameLayout {

    public interface GameComboListener {
        void gameComboOnclick();

        void gameComboAnimatorEnd();
    }

    private final ImageView mIcon;
    private final TextView mCount;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBarHeight;
    private GameComboListener mListener;
    /**
     * In ms. Each frame of the bar reads it, and so does the next restart.
     */
    private long mDuration = 3000;
    private long mStartTime;
    private boolean mRunning = false;
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the pending end.
     */
    private final Runnable mEnd = this::end;

    public GameComboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 4 dp is the layout's unit: the bar is 4 dp tall, the corners are 8 dp and the icon is 28
        // dp square.
        int padding = Utils.dp2px(context, 4);
        mBarHeight = padding;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF8A00);
        background.setCornerRadius(padding * 2);
        setBackground(background);
        mBarPaint.setColor(0xFFFFFFFF);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        int iconSize = padding * 7;
        content.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        TextView label = new TextView(context);
        label.setText(LanguageUtils.getInstance().getString("gss_res_gift_combo"));
        label.setTextColor(0xFFFFFFFF);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        texts.addView(label);
        mCount = new TextView(context);
        mCount.setTextColor(0xFFFFFFFF);
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mCount.getPaint().setFakeBoldText(true);
        texts.addView(mCount);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = padding;
        content.addView(texts, textsParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(v -> {
            if (!mRunning) {
                return;
            }
            // Restarted first, so a listener that cancels the combo has the last word.
            restart();
            if (mListener != null) {
                mListener.gameComboOnclick();
            }
        });
    }

    public void setGameComboListener(GameComboListener listener) {
        mListener = listener;
    }

    public void setAnimationDuration(long duration) {
        // A running combo keeps the end it already posted, but the bar is drawn against the new
        // length from the next frame.
        mDuration = duration;
    }

    /**
     * Shows the button for a first send (count 1). A combo still running goes on with it, so its
     * end is not reported.
     */
    public void showGameComboBtn(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            mIcon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
        } else {
            Picasso.get().load(iconUrl)
                    .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                    .error(R.drawable.gss_resicon_gift_lift_item_default)
                    .into(mIcon);
        }
        // The count resets to 1; later counts come from showGiftCount.
        showGiftCount(1);
        setVisibility(VISIBLE);
        // Restarts without calling end, so a running combo goes on and gameComboAnimatorEnd is not
        // sent.
        restart();
    }

    public void showGiftCount(int count) {
        mCount.setText("x" + count);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Ends the combo now: the button goes and the listener hears of the end.
     */
    public void cancelGameComboBtn() {
        if (mRunning) {
            end();
        } else {
            // When nothing is running, the view is only hidden and the listener is not told.
            setVisibility(GONE);
        }
    }

    private void restart() {
        // Drops the end posted by the previous start, so each tap gives a full mDuration counted
        // from that tap.
        removeCallbacks(mEnd);
        // uptimeMillis is the clock that postDelayed and dispatchDraw use, so the bar reaches zero
        // when mEnd fires.
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        postDelayed(mEnd, mDuration);
        // Starts the frame loop in dispatchDraw.
        invalidate();
    }

    private void end() {
        // Needed when cancelGameComboBtn ends the combo early, so the pending end can't report a
        // second time.
        removeCallbacks(mEnd);
        mRunning = false;
        setVisibility(GONE);
        if (mListener != null) {
            mListener.gameComboAnimatorEnd();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No bar is drawn when nothing is running, which also stops the per-frame redraw. A
        // duration of 0 or less would divide by zero.
        if (!mRunning || mDuration <= 0) {
            return;
        }
        // Fraction of the time left: with a 3000 ms duration and 750 ms gone it is 0.75, so a 200
        // px wide button draws 150 px. It is clamped to 0..1 for a frame drawn after the end time.
        float left = 1f - (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration;
        float width = getWidth() * Math.max(0f, Math.min(1f, left));
        canvas.drawRect(0, getHeight() - mBarHeight, width, getHeight(), mBarPaint);
        // Asks for the next frame while the combo runs, so the bar shrinks smoothly.
        postInvalidateOnAnimation();
    }
}
