/*
 * Displays one timed gift: startTimer(RewardBean) spins the background ring, loads the icon and
 * counts down the bean's delay, changing what a tap on the icon does as time runs out. Before the
 * end a tap only shows a toast; once the countdown finishes the view reports onFinish and then
 * forwards icon taps to the OnGrabItemClickListener as a claim with isClose false. The close
 * button reports isClose true and forces the finish path. stopTimer() cancels the timer and the
 * animation through a handler message, and getResidualTime() exposes the remaining milliseconds
 * kept in step by each tick.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.FunToast;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;

public class GiftGrabItemView extends FrameLayout {

    private static final int COUNT_DOWN_TIMER_CANCEL_MSG = 1;
    private CountDownTimer mTimer;
    private Context mContext;
    private long residualTime;
    private ImageView mGiftBagBg;
    private Animation mAnim;
    private RewardBean rewardBean;
    private OnGrabItemClickListener mOnClickListener;

    /**
     * Bound to the looper of the thread that builds the view, so the cancel posted by stopTimer()
     * runs on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN_TIMER_CANCEL_MSG) {
                cancelTimer();
                stopAnimation();
            }
        }
    };

    public GiftGrabItemView(Context context) {
        this(context, null);
    }

    public GiftGrabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.gss_res_gift_grab_item_view_layout, this);
    }

    /**
     * restartAnimation() does nothing until this has run; the bean is kept for getRewardBean() and
     * for both click callbacks.
     */
    public void startTimer(RewardBean rewardBean) {
        this.rewardBean = rewardBean;
        startTimer(rewardBean.getRewardIcon(), rewardBean.getDelay());
    }

    private void startTimer(String icon, long delay) {
        mGiftBagBg = findViewById(R.id.gift_bag_bg);
        // delay is in seconds, plus 200 ms: for a delay of 30 the timer runs 30 200 ms, and the
        // first tick reports about 30 200 ms.
        residualTime = delay * 1000L + 200L;

        // One full turn around the view's centre every 5 s, repeated without end at constant
        // speed.
        mAnim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setFillAfter(true); // 动画执行完成后是否停留在执行完成的状态
        mAnim.setDuration(5000);
        mAnim.setRepeatCount(Animation.INFINITE); //设置重复次数
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setFillAfter(true);

        mGiftBagBg.startAnimation(mAnim);

        TextView countTime = findViewById(R.id.git_bag_timer);
        countTime.setTextColor(mContext.getResources().getColor(R.color.gss_rescolor_ffdfe0e1));
        ImageView giftBagIcon = findViewById(R.id.gift_bag);
        if (!TextUtils.isEmpty(icon)) {
            Picasso.get().load(icon)
                    .placeholder(R.drawable.gss_respic_giftbag)
                    .error(R.drawable.gss_respic_giftbag).into(giftBagIcon);
        }
        // Initial tap behaviour, until the last 10 s or the finish replaces it.
        giftBagIcon.setOnClickListener(v -> {
            FunToast.showShortToast(mContext, LanguageUtils.getInstance().getString("gss_res_got_treasure_box_click_too_early"));
        });
        mTimer = new CountDownTimer(residualTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                residualTime = millisUntilFinished;
                countTime.setText(TimeUtils.formatDuration(millisUntilFinished));
                // Once under 10 000 ms remain, every tick re-installs a listener with the other
                // toast message, replacing the first one.
                if (millisUntilFinished < 1000 * 10) {
                    giftBagIcon.setOnClickListener(v -> {
                        FunToast.showShortToast(mContext, LanguageUtils.getInstance().getString("gss_res_got_treasure_box_click_later_than_10"));
                    });
                }
            }

            @Override
            public void onFinish() {
                // Keeps getResidualTime() at 0 after the countdown ends.
                residualTime = 0L;
                countTime.setText(LanguageUtils.getInstance().getString("gss_res_treasure_bag_claim"));
                countTime.setTextColor(mContext.getResources().getColor(R.color.gss_rescolor_ffffa94d));
                // onFinish is reported before the icon becomes claimable; the page view reacts by
                // refreshing its adapter.
                if (null != mOnClickListener) {
                    mOnClickListener.onFinish(GiftGrabItemView.this);
                }
                giftBagIcon.setOnClickListener(v -> {
                    if (null != mOnClickListener) {
                        mOnClickListener.onClick(rewardBean, false);
                    }
                });
            }
        };

        RelativeLayout layout = findViewById(R.id.gift_bag_close_container);
        layout.setOnClickListener(v -> {
            layout.setVisibility(GONE);
            LoganHelper.IXPlayerModuleReport("RewardCloseBtnClick","CloseReward");
            if (null != mOnClickListener) {
                mOnClickListener.onClick(rewardBean, true);
            }
            // Calls the finish callback directly without cancelling mTimer, so the listener
            // receives onClick(bean, true) followed by onFinish, and the icon switches to the
            // claim listener.
            mTimer.onFinish();
        });

        mTimer.start();
    }

    public void restartAnimation() {
        if (null != mGiftBagBg && null != mAnim) {
            mGiftBagBg.startAnimation(mAnim);
        }
    }

    private void stopAnimation() {
        if (null != mAnim) {
            mAnim.cancel();
        }
    }

    /**
     * Posts with zero delay instead of cancelling inline, so the timer cancel and animation stop
     * run on the handler's looper after the current message.
     */
    public void stopTimer() {
        Message msg = mHandler.obtainMessage();
        msg.what = COUNT_DOWN_TIMER_CANCEL_MSG;
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Also zeroes residualTime, so a stopped item reports no time left.
     */
    private void cancelTimer() {
        residualTime = 0L;
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    public long getResidualTime() {
        return residualTime;
    }

    public RewardBean getRewardBean() {
        return rewardBean;
    }

    public void setOnGrabItemClickListener(OnGrabItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnGrabItemClickListener {
        void onClick(RewardBean rewardBean, boolean isClose);

        void onFinish(GiftGrabItemView giftGrabItemView);
    }
}
