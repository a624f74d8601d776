/*
 * setLotteryData stores the lottery and channel, loads the icon and calls update. update compares
 * the clock with the start and end times, sets the texts and posts itself again for the next
 * change of the countdown. onLotteryClick routes a tap by the same clock test, either to a toast,
 * to joinLottery or to the listener's winners' page. A successful join stores the lottery id in
 * mJoinedId and runs update again, so the button turns to waiting. Ticks are dropped when a new
 * lottery arrives or the view leaves the window, and they restart on attach.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinLotteryBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The channel's lottery beside the player: its icon, its state with a countdown, and a button.
 * Before the start it counts down to it; while it runs, a tap joins it (/lego/draw) and it counts
 * down to the end; after the end a tap opens the winners' page. Without a lottery it is hidden.
 */
public class LotteryView extends LinearLayout {

    public interface LotteryListener {
        void openLotteryDetails(RTMLotteryBean bean);

        void showToast(String msg);
    }

    private static final String TAG = LotteryView.class.getSimpleName();

    private final ImageView mIcon;
    private final TextView mState;
    private final TextView mCountdown;
    private final TextView mButton;
    private LotteryListener mListener;
    private RTMLotteryBean mLottery;
    /**
     * Set with each lottery bean and sent in the join body.
     */
    private Long mChannelId;
    /**
     * Id of the lottery joined in this view, so the same lottery sent again stays joined.
     */
    private String mJoinedId;
    /**
     * True while a join request is out, so repeated taps send it only once.
     */
    private boolean mJoining = false;
    /**
     * A single instance, so removeCallbacks cancels the pending tick.
     */
    private final Runnable mTick = this::update;

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 4 dp is the unit here: the padding is 4 dp, the corners 8 dp and the icon 40 dp.
        int padding = Utils.dp2px(context, 4);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(padding * 2);
        setBackground(background);

        mIcon = new ImageView(context);
        int iconSize = padding * 10;
        addView(mIcon, new LayoutParams(iconSize, iconSize));
        mState = newText(context, 11, 0xFFFFFFFF);
        addView(mState);
        mCountdown = newText(context, 11, getResources().getColor(R.color.gss_rescolor_ffffa94d));
        addView(mCountdown);
        mButton = newText(context, 11, 0xFFFFFFFF);
        mButton.setBackgroundResource(R.drawable.gss_res_btn_bg);
        mButton.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        addView(mButton, buttonParams);
        // The click listener is on the whole view and the button has none of its own, so the
        // button's enabled state only changes its look; onLotteryClick checks the clock itself.
        setOnClickListener(v -> onLotteryClick());
        setVisibility(GONE);
    }

    private static TextView newText(Context context, int sp, int color) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(color);
        return text;
    }

    public void setLotteryListener(LotteryListener listener) {
        mListener = listener;
    }

    /**
     * The lottery of the channel joined, or of a push: an RTMLotteryBean; anything else (none)
     * hides the view.
     */
    public void setLotteryData(Object lottery, Long channelId) {
        // Cancels the old lottery's tick first, so it can't redraw from the old times.
        removeCallbacks(mTick);
        if (!(lottery instanceof RTMLotteryBean)) {
            // With the lottery null, update and taps do nothing until a new lottery comes.
            mLottery = null;
            setVisibility(GONE);
            return;
        }
        mLottery = (RTMLotteryBean) lottery;
        mChannelId = channelId;
        String icon = mLottery.getIcon();
        if (TextUtils.isEmpty(icon)) {
            mIcon.setImageResource(R.drawable.gss_respic_giftbag);
        } else {
            Picasso.get().load(icon)
                    .placeholder(R.drawable.gss_respic_giftbag)
                    .error(R.drawable.gss_respic_giftbag)
                    .into(mIcon);
        }
        setVisibility(VISIBLE);
        update();
    }

    private boolean isJoined() {
        // Compares ids rather than objects, so a fresh bean for the joined lottery still counts as
        // joined. A lottery without an id never does.
        return mLottery != null && mLottery.getId() != null && mLottery.getId().equals(mJoinedId);
    }

    private static long timeOf(Long time) {
        // A missing time counts as 0, which is always past. A missing start skips the countdown to
        // it, and a missing end makes the lottery over once it has started.
        return time == null ? 0L : time;
    }

    /**
     * Shows the state for now, and again each second while a countdown runs.
     */
    private void update() {
        // Clears any pending tick, so direct calls (on attach, after a join) never leave two ticks
        // running.
        removeCallbacks(mTick);
        if (mLottery == null) {
            return;
        }
        LanguageUtils language = LanguageUtils.getInstance();
        long now = System.currentTimeMillis();
        long start = timeOf(mLottery.getStartTime());
        long end = timeOf(mLottery.getEndTime());
        mState.setVisibility(VISIBLE);
        if (now < start) {
            mState.setText(language.getString("gss_res_lottery_begin_string"));
            mCountdown.setText(TimeUtils.formatDuration(start - now));
            mCountdown.setVisibility(VISIBLE);
            mButton.setText(language.getString("gss_res_lottery_coming_string"));
            // Disabled in look only: taps still reach onLotteryClick, which shows the coming
            // toast.
            mButton.setEnabled(false);
        } else if (now < end) {
            mState.setText(language.getString("gss_res_lottery_join_string"));
            mCountdown.setText(TimeUtils.formatDuration(end - now));
            mCountdown.setVisibility(VISIBLE);
            mButton.setText(language.getString(isJoined() ? "gss_res_lottery_waiting_string" : "gss_res_lottery_coming_string"));
            // A joined lottery shows waiting and looks disabled; one not joined invites the join.
            mButton.setEnabled(!isJoined());
        } else {
            // Over: only the button to the winners' page stays.
            mState.setVisibility(GONE);
            mCountdown.setVisibility(GONE);
            mButton.setText(language.getString("gss_res_lottery_winners_string"));
            mButton.setEnabled(true);
            // No tick is posted, so the view stays like this until new data arrives or the view is
            // attached again.
            return;
        }
        // The next tick comes when the shown second changes.
        long left = (now < start ? start : end) - now;
        // Waits the part of left beyond whole TimeUtils.ONE_SECOND units, plus 1 ms, so the next
        // update lands just after the count crosses a unit instead of at a fixed step from now.
        postDelayed(mTick, left % TimeUtils.ONE_SECOND + 1);
    }

    private void onLotteryClick() {
        if (mLottery == null || mListener == null) {
            return;
        }
        LanguageUtils language = LanguageUtils.getInstance();
        long now = System.currentTimeMillis();
        // Uses the same tests as update on the clock at tap time, so a tap just past a boundary
        // acts on the new state even before the texts tick.
        if (now < timeOf(mLottery.getStartTime())) {
            mListener.showToast(language.getString("gss_res_lottery_coming_toast_string"));
        } else if (now < timeOf(mLottery.getEndTime())) {
            if (isJoined()) {
                mListener.showToast(language.getString("gss_res_lottery_waiting_result_string"));
            } else {
                joinLottery();
            }
        } else {
            mListener.openLotteryDetails(mLottery);
        }
    }

    private void joinLottery() {
        if (mJoining) {
            return;
        }
        mJoining = true;
        // The lottery is captured, so if setLotteryData swaps it while the request is out, the id
        // stored is that of the lottery actually joined.
        final RTMLotteryBean lottery = mLottery;
        JoinLotteryBody body = new JoinLotteryBody();
        body.id = lottery.getId();
        body.eventID = lottery.getEventID();
        body.flowID = lottery.getFlowID();
        body.channelID = mChannelId;
        RequestClient.getApi(AuthApi.class, getContext()).joinLottery(GSSLib.getAccessToken(), body)
                .enqueue(new Callback<BaseModel<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseModel<Object>> call, @NonNull Response<BaseModel<Object>> response) {
                        // Cleared on both the answer and the failure, so a later tap can try
                        // again.
                        mJoining = false;
                        BaseModel<Object> model = response.body();
                        // A non-2xx answer has a null body here, so it takes the error branch with
                        // a null message.
                        if (model != null && model.isSuccess()) {
                            mJoinedId = lottery.getId();
                            // Redraws now so the button shows waiting; update also restarts the
                            // tick.
                            update();
                            toast(LanguageUtils.getInstance().getString("gss_res_lottery_waiting_result_string"));
                        } else {
                            String msg = model == null ? null : model.getMessage();
                            LogHelper.e(TAG, "joinLottery: " + response.code() + ", " + msg);
                            // An empty server message falls back to the network error text.
                            toast(TextUtils.isEmpty(msg) ? LanguageUtils.getInstance().getString("gss_res_network_error") : msg);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseModel<Object>> call, @NonNull Throwable t) {
                        mJoining = false;
                        LogHelper.e(TAG, "joinLottery: " + t.getMessage());
                        toast(LanguageUtils.getInstance().getString("gss_res_network_error"));
                    }
                });
    }

    private void toast(String msg) {
        if (mListener != null) {
            mListener.showToast(msg);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the current state and restarts the ticks that were removed on detach.
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No ticks run while the view is detached.
        removeCallbacks(mTick);
    }
}
