/*
 * An overlay above a player that shows the loading, pausing or error child of a ViewAnimator,
 * chosen by the PlayerStatus passed to updateCompatView, and hides itself while playing. The last
 * status and code are kept for the getters. LOADING with PLAYER_LOADING_DELAY_STATUS starts a
 * 30-second timeout; if nothing cancels it, the timeout switches the view to END with
 * PLAYER_LEAVE_STATUS and a localized hint. The other statuses cancel the timeout. Tip text comes
 * from LanguageUtils keys and is compared with a list of known error keys to pick the error image.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

public class CompatPlayerView extends FrameLayout {

    /**
     * 正常播放状态
     */
    public static final int PLAYER_NORMAL_STATUS = 0x1000;
    /**
     * 播放过程中，主播下线，主播关闭，主播退房，后端RTM通知
     */
    public static final int PLAYER_OFFLINE_STATUS = 0x1001;
    /**
     * 播放过程中，网络断网，导致lumos回调网络错误
     */
    public static final int PLAYER_NET_WORK_ERROR_STATUS = 0x1003;
    /**
     * 未收到视频直播流
     */
    public static final int PLAYER_LOADING_DELAY_STATUS = 0x1004;
    /**
     * 播放过程中，其他用户被踢导致下线
     */
    public static final int PLAYER_LEAVE_STATUS = 0x1002;

    private ViewAnimator rootLayout;
    /**
     * Child indices inside va_root_layout; they must match the child order in the layout.
     */
    public static final int PLAYER_LOADING_VIEW = 0;
    public static final int PLAYER_PAUSING_VIEW = 1;
    public static final int PLAYER_ERROR_VIEW = 2;

    private PlayerErrorView mErrorView;
    private PlayerPausingView mPausingView;

    private int code;
    private PlayerStatus status;
    /**
     * Language keys, not display text; isErrorText resolves each one and compares it with the tips
     * passed in.
     */
    private final String[] mErrorTipsText = new String[]{
            "gss_res_channel_off_hint",//菜单:主播下线， 离开频道，频道不存在，逻辑服务中指定字串发生使用
            "gss_res_authentication_error",
            "gss_res_rtm_login_error",
            "gss_res_get_channel_error",
            "gss_res_join_channel_error",
            "gss_res_channel_no_content",//主播未开始直播
    };

    /**
     * Milliseconds, passed to postDelayed.
     */
    private static final int LOADING_TIMEOUT = 30000;

    public CompatPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CompatPlayerView(Context context) {
        this(context, null);
    }

    public CompatPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gss_rescompat_player_view_layout, this);
        rootLayout = findViewById(R.id.va_root_layout);
        mPausingView = findViewById(R.id.pausing_view);
        mErrorView = findViewById(R.id.error_view);
        mErrorView.setLabelLayoutParamsInPlayerView();
    }

    public void setResumeListener(OnClickListener onClickListener) {
        mPausingView.setResumeListener(onClickListener);
    }

    public void setRefreshListener(OnClickListener onClickListener) {
        mErrorView.setRefreshListener(onClickListener);
    }

    public void setGuideButtonListener(OnClickListener onClickListener){
        mErrorView.setOfflineLayoutListener(onClickListener);
    }

    public void updateCompatView(PlayerStatus status, int code, String tips) {
        this.status = status;
        this.code = code;
        switch (status) {
            case PLAYING:
                // PLAYING hides the overlay but resets it to the loading child, so the next time
                // it is shown it starts there.
                this.setVisibility(GONE);
                removeCallbacks(loadingTimeoutRunnable);
                rootLayout.setDisplayedChild(PLAYER_LOADING_VIEW);
                break;
            case PAUSING:
                this.setVisibility(VISIBLE);
                removeCallbacks(loadingTimeoutRunnable);
                rootLayout.setDisplayedChild(PLAYER_PAUSING_VIEW);
                // The pausing view shows its warning only for the network-error code.
                mPausingView.setWaringText(code == PLAYER_NET_WORK_ERROR_STATUS);
                break;
            case LOADING:
                this.setVisibility(VISIBLE);
                // startTime always cancels a pending timeout first. For example, LOADING with
                // 0x1004 arms a 30 s timeout, while LOADING with 0x1000 only cancels any earlier
                // one.
                startTime(code == PLAYER_LOADING_DELAY_STATUS);
                rootLayout.setDisplayedChild(PLAYER_LOADING_VIEW);
                break;
            case ERROR:
                this.setVisibility(VISIBLE);
                removeCallbacks(loadingTimeoutRunnable);
                rootLayout.setDisplayedChild(PLAYER_ERROR_VIEW);
                mErrorView.setRefreshable(true);
                mErrorView.setOfflineLayout(false);
                mErrorView.updateTipImage(isErrorText(tips));
                // An empty tips keeps the previous label in ERROR, while END below replaces the
                // label with any non-null tips, empty ones included.
                if(!TextUtils.isEmpty(tips)) {
                    mErrorView.setLabel(tips);
                }
                break;
            case END:
                this.setVisibility(VISIBLE);
                removeCallbacks(loadingTimeoutRunnable);
                rootLayout.setDisplayedChild(PLAYER_ERROR_VIEW);
                mErrorView.setRefreshable(false);
                // The image is chosen from the tips as passed in, before the offline branch may
                // replace them with the guide text.
                mErrorView.updateTipImage(isErrorText(tips));
                if (code == PLAYER_OFFLINE_STATUS) {
                    // Offline with the video function on swaps in the guide text and shows the
                    // offline layout.
                    if(AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff()) {
                        tips = getString("gss_res_guide_short_video_content");
                        mErrorView.setOfflineLayout(true);
                    }
                } else{
                    mErrorView.setOfflineLayout(false);
                }
                if(tips != null) {
                    mErrorView.setLabel(tips);
                }
                break;
        }
    }

    public int getCode() {
        return code;
    }

    public PlayerStatus getStatus() {
        return status;
    }

    private void startTime(boolean checked) {
        removeCallbacks(loadingTimeoutRunnable);
        // Removing first keeps at most one timeout pending per view.
        if(checked) postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);
    }

    private final Runnable loadingTimeoutRunnable = new Runnable() {
        public void run() {
            // Re-enters updateCompatView, and its END case removes this runnable, so one arming
            // fires at most once.
            updateCompatView(PlayerStatus.END, PLAYER_LEAVE_STATUS, getString("gss_res_anchor_shift_hint"));
        }
    };

    private boolean isErrorText(String tips) {
        for (String text : mErrorTipsText) {
            // Matches on localized text, so tips must come from the same language strings to be
            // recognized; a null tips returns false.
            if (getString(text).equals(tips)) {
                return true;
            }
        }
        return false;
    }

    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }
}
