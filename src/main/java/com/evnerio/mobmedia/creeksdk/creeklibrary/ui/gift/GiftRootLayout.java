/*
 * Lays out two Lane banners in a column and feeds them from mQueue. loadGift first tries to extend
 * a combo already on a lane, then one already queued, and only otherwise queues the gift, sorts
 * the queue and fills free lanes. Each lane runs its own timers posted to the view: slide in,
 * stay, fade out, then free itself and call showNext, so the queue drains one banner at a time per
 * lane. Since it touches views and posts to them, loadGift and clearDate must be called on the UI
 * thread.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.Gift;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The gift banners over the player: who sent which gift, with its combo count. Two banners show
 * at a time; further gifts wait in a queue in the order of their sort numbers. A gift that
 * continues the combo of a banner on screen (same sender, same gift) updates its count and keeps
 * it on screen longer.
 */
public class GiftRootLayout extends LinearLayout {

    private static final int LANE_COUNT = 2;
    private static final long SLIDE_MS = 300;
    /**
     * Timings in ms: a fresh banner spends 300 sliding, 3000 shown and 300 fading, 3600 in all
     * before its lane is free.
     */
    private static final long SHOW_MS = 3000;
    private static final long FADE_MS = 300;

    private final List<Gift> mQueue = new ArrayList<>();
    private final List<Lane> mLanes = new ArrayList<>();

    public GiftRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < LANE_COUNT; i++) {
            Lane lane = new Lane(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dp2px(context, 6);
            addView(lane, params);
            mLanes.add(lane);
        }
    }

    public void loadGift(Gift gift) {
        if (gift == null) {
            return;
        }
        for (Lane lane : mLanes) {
            // Lanes are searched before the queue, so a combo that continues a banner on screen
            // never waits behind queued gifts.
            if (lane.gift != null && isSameCombo(lane.gift, gift)) {
                lane.update(gift);
                return;
            }
        }
        for (Gift queued : mQueue) {
            if (isSameCombo(queued, gift)) {
                // Only the count is copied: the queued entry keeps its place and sort number, and
                // the new gift object is dropped.
                queued.setGroup(gift.getGroup());
                return;
            }
        }
        mQueue.add(gift);
        // List.sort is stable, so gifts with equal sort numbers keep their arrival order. Example:
        // with queued sort numbers 5 and 9, a new gift with 7 makes the queue 5, 7, 9.
        mQueue.sort(Comparator.comparingLong(Gift::getSortNum));
        // Fills any free lane right away; when both lanes are busy, the gift waits until a lane's
        // release calls showNext.
        showNext();
    }

    /**
     * Takes every banner off and empties the queue.
     */
    public void clearDate() {
        // The queue is emptied first, and lane.clear does not call showNext, so nothing shows
        // again until the next loadGift.
        mQueue.clear();
        for (Lane lane : mLanes) {
            lane.clear();
        }
    }

    private static boolean isSameCombo(Gift a, Gift b) {
        // TextUtils.equals counts two nulls as equal, so gifts with no sender and the same gift
        // name form one combo.
        return TextUtils.equals(a.getUserName(), b.getUserName()) && TextUtils.equals(a.getGiftName(), b.getGiftName());
    }

    private void showNext() {
        for (Lane lane : mLanes) {
            // Stops once the queue is empty; otherwise each free lane, lane 0 first, takes the
            // gift with the lowest sort number.
            if (mQueue.isEmpty()) {
                return;
            }
            if (lane.gift == null) {
                lane.show(mQueue.remove(0));
            }
        }
    }

    /**
     * One banner: the sender and gift's name, its icon and the combo count.
     */
    private class Lane extends LinearLayout {
        private final TextView mInfo;
        private final ImageView mIcon;
        private final TextView mCount;
        private Gift gift;
        /**
         * Kept as fields so removeCallbacks can cancel exactly these posts in update and clear.
         */
        private final Runnable mFadeOut = this::fadeOut;
        private final Runnable mRelease = () -> {
            // clear comes first: it nulls gift, so the showNext that follows sees this lane as
            // free.
            clear();
            showNext();
        };

        Lane(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = Utils.dp2px(context, 6);
            setPadding(padding * 2, padding, padding * 2, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0x99000000);
            background.setCornerRadius(padding * 4);
            setBackground(background);
            mInfo = new TextView(context);
            mInfo.setTextColor(Color.WHITE);
            mInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(mInfo);
            mIcon = new ImageView(context);
            int iconSize = padding * 6;
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.leftMargin = padding;
            addView(mIcon, iconParams);
            mCount = new TextView(context);
            mCount.setTextColor(getResources().getColor(R.color.gss_rescolor_ffffa94d));
            mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mCount.getPaint().setFakeBoldText(true);
            LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countParams.leftMargin = padding;
            addView(mCount, countParams);
            setVisibility(GONE);
        }

        void show(Gift gift) {
            this.gift = gift;
            mInfo.setText(gift.getUserName() + "\n" + LanguageUtils.getInstance().getString("gss_res_send_out_string") + " " + gift.getGiftName());
            if (TextUtils.isEmpty(gift.getGiftImage())) {
                mIcon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
            } else {
                Picasso.get().load(gift.getGiftImage())
                        .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .error(R.drawable.gss_resicon_gift_lift_item_default)
                        .into(mIcon);
            }
            setCount(gift);
            setVisibility(VISIBLE);
            // Slides in from the left, from -1 to 0 of its own width, keeping its vertical
            // position.
            Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(SLIDE_MS);
            startAnimation(slideIn);
            // The fade starts after the slide plus the shown time, 3300 ms after show.
            postDelayed(mFadeOut, SLIDE_MS + SHOW_MS);
        }

        /**
         * The combo goes on: the new count shows, and the banner stays its full time again.
         */
        void update(Gift next) {
            gift.setGroup(next.getGroup());
            setCount(gift);
            removeCallbacks(mFadeOut);
            // Also cancels a pending release, so a combo that arrives during the fade keeps the
            // lane.
            removeCallbacks(mRelease);
            // Ends a running slide or fade; because the fade uses fillAfter, clearing it brings
            // the banner back to full opacity.
            clearAnimation();
            // No slide this time, so the banner fades 3000 ms after the update. Example: shown at
            // 0 and continued at 2000, it fades at 5000 and frees its lane at 5300.
            postDelayed(mFadeOut, SHOW_MS);
        }

        private void setCount(Gift gift) {
            Long group = gift.getGroup();
            // A missing or non-positive group reads as 1: null gives x1, 0 gives x1, and 5 gives
            // x5.
            mCount.setText("x" + (group == null || group < 1 ? 1 : group));
        }

        private void fadeOut() {
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_MS);
            fade.setFillAfter(true);
            startAnimation(fade);
            // The release is posted for when the 300 ms fade ends; fillAfter keeps the banner
            // transparent until clear hides it.
            postDelayed(mRelease, FADE_MS);
        }

        void clear() {
            // Cancels both timers so a banner cleared by clearDate does not later call showNext
            // from an old post.
            removeCallbacks(mFadeOut);
            removeCallbacks(mRelease);
            clearAnimation();
            setVisibility(GONE);
            gift = null;
        }
    }
}
