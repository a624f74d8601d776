/*
 * Overlays a live stream player with controls, a scrolling comment layer and a channel title bar,
 * and turns voice/video engine events into player states. initView inflates the layout and wires
 * the buttons. init then attaches the engine handler, prepares the comment view and installs the
 * tap listener, and must run before any comment, tap or engine path is used. Status changes from
 * engine callbacks and from the public update methods go through playerStatusChange, which posts
 * to the view's queue and updates the placeholder view, the pause button and the host listener.
 * The host's PlayerControlListener handles full-screen vetoes, resumes, chat sending and the
 * keyboard, while two config singletons hold the persisted toggles for comments and gift effects.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.CacheStufferAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatPlayerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BiliDanmukuParser;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.CircleTransform;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DoubleClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.SettingsResultHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Handles clicks on its own buttons through one onClick that dispatches on view id; taps on the
 * whole layout use a separate single/double tap listener set in init.
 */
public class GSSPlayerControlLayout extends FrameLayout implements View.OnClickListener {

    private final String TAG = GSSPlayerControlLayout.class.getSimpleName();
    /**
     * Engine handed to init; when it is null the layout shows an error, and pause and setAudioMode
     * return without doing anything.
     */
    private RtcEngine engine;
    private PlayerControlListener playerControlListener;

    /**
     * Set by pause; engine callbacks with state 0 and reason 3 become PAUSING only while this is
     * true, so other stream stops are not shown as a user pause.
     */
    private boolean isPause;
    private CompatPlayerView mCompatView;
    private ImageView mPauseBtn;

    private IDanmakuView mDanmakuView;
    private ImageView mDanmakuBtn;
    private ImageView mGiftShowBtn;
    private ImageView mFullScrBtn;
    private TextView mEditBox;
    private FrameLayout mSendBtn;

    /**
     * Created in init; addDanmaku reads this context's factory and the parser's display density,
     * so both must exist before comments are added.
     */
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;

    /**
     * Loaded lazily on first use and dropped by clearControllerPanelBottomHalfAnimation, so they
     * are reloaded if used again after release.
     */
    private Animation mControllerPanelBottomHalfAnimationIn;
    private Animation mControllerPanelBottomHalfAnimationOut;

    private ViewGroup mControllerPanelBottomHalf;
    private ViewGroup mLiveTitleLayout;
    private ViewGroup mLiveInfoLayout;
    private TextView mLiveTitle;
    private TextView mLiveState;
    private TextView mLiveViewerCounts;
    private ImageView mLiveHeadImage;
    private TextView mLiveName;
    /**
     * Title bar animations, also created lazily; their listeners are attached once, when each
     * animation is first loaded.
     */
    private Animation mControllerPanelAnimationIn;
    private Animation mControllerPanelAnimationOut;

    /**
     * Recomputed from the chat effect switch and the stored show preference in init and
     * updateDanmakusStatus.
     */
    private boolean mIsShowingDanmu;
    /**
     * Flipped only by switchScreenStatus, and only when a listener is set, so it matches the size
     * the host was last told to use.
     */
    private boolean mIsFullScreen = false;

    /**
     * Every constructor runs initView, so the child views exist right after construction, while
     * engine and comment setup wait for init.
     */
    public GSSPlayerControlLayout(Context context) {
        super(context);
        initView(context);
    }

    public GSSPlayerControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GSSPlayerControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.gss_res_live_player_control_layout, this);

        mCompatView = findViewById(R.id.play_compat_view);
        mPauseBtn = findViewById(R.id.play_pause_btn);
        mPauseBtn.setOnClickListener(this);
        // A resume tap on the placeholder view goes to pauseCompatView, which either reports a
        // regained connection or resumes playback.
        mCompatView.setResumeListener(v -> pauseCompatView());
        // A refresh tap tells the host first, then opens the control panel, which also restarts
        // the auto-hide countdown.
        mCompatView.setRefreshListener(v -> {
            if (null != playerControlListener) {
                playerControlListener.compatViewRefreshListener(v);
            }
            onSinglePlayerClick(true);
        });
        mCompatView.setGuideButtonListener(v -> {
            if (null != playerControlListener) {
                playerControlListener.guideButtonClick(v);
            }
        });

        // setDanmakuViewLayoutParams casts this view to DanmakuView, so the layout must supply
        // that class here.
        mDanmakuView = findViewById(R.id.video_danmaku);
        mDanmakuBtn = findViewById(R.id.chat_close_btn);
        mDanmakuBtn.setOnClickListener(this);
        mGiftShowBtn = findViewById(R.id.gift_close_btn);
        mGiftShowBtn.setOnClickListener(this);
        mFullScrBtn = findViewById(R.id.zoom_in_btn);
        mFullScrBtn.setOnClickListener(this);

        mSendBtn = findViewById(R.id.send_btn);
        // The send button stays disabled until updateEditBoxText supplies a comment;
        // resetEditBoxText disables it again.
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(this);
        mEditBox = findViewById(R.id.edit_box);
        mEditBox.setOnClickListener(this);
        StrokeTextView sendTv = findViewById(R.id.sendTv);
        sendTv.setStrokeText(getString("gss_res_send"));

        mControllerPanelBottomHalf = findViewById(R.id.controller_panel_container_bottom_half);

        mLiveTitleLayout = findViewById(R.id.controller_live_title_container);
        mLiveTitle = findViewById(R.id.tv_live_title);
        mLiveState = findViewById(R.id.tv_live_state);
        mLiveViewerCounts = findViewById(R.id.tv_live_viewer_counts);
        mLiveInfoLayout = findViewById(R.id.ll_live_info_layout);
        mLiveHeadImage = findViewById(R.id.iv_live_user_image);
        mLiveName = findViewById(R.id.iv_live_user_name);

        // The gift button appears only when the tip feature switch is on; its icon follows the
        // stored gift effect setting.
        refreshGiftShowBtn(AuthCheckConfig.getInstance(getContext()).getTipFuncSwitch());
    }

    /**
     * Must be called after construction and before the comment methods are used: it registers the
     * engine handler, sets up the comment button, builds the comment context and installs the
     * layout tap listener.
     */
    public void init(RtcEngine engine) {
        this.engine = engine;
        if (null != engine) {
            engine.addHandler(iRtcEngineEventHandler);
        } else {
            // With no engine an error status is posted, but setup of the comment layer still
            // continues below.
            updatePlayerErrorStatus("gss_res_exit_dialog_not_available");
        }
        // The comment button is shown only when the chat effect, chat and chat feature switches
        // are all on; its icon then reflects the stored show preference.
        if (!AuthCheckConfig.getInstance(getContext()).getChatEffectSwitch()
                || !AuthCheckConfig.getInstance(getContext()).getChatSwitch()
                || !AuthCheckConfig.getInstance(getContext()).getChatFuncSwitch()) {
            mDanmakuBtn.setVisibility(GONE);
        } else {
            mDanmakuBtn.setVisibility(VISIBLE);
            if (BehaviorControllerConfig.getInstance(getContext()).getShowDanmu()) {
                mDanmakuBtn.setImageDrawable(getResources().getDrawable(R.drawable.gss_resicon_barrage_open));
            } else {
                mDanmakuBtn.setImageDrawable(getResources().getDrawable(R.drawable.gss_resicon_barrage_close));
            }
        }
        // Right-to-left scrolling comments are limited to 15 lines, and overlap prevention is
        // enabled for scrolling and fixed top comments.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 15);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // A null stream yields a parser with no comments, so the layer starts empty and gets its
        // content only from addDanmaku.
        mParser = createParser(null);
        mDanmakuContext = DanmakuContext.create();
        CacheStufferAdapter cacheStufferAdapter = new CacheStufferAdapter(mDanmakuView);
        // Duplicate merging is off, so identical messages each appear on their own.
        mDanmakuContext.setDanmakuStyle(-1, 3.0f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setMaximumVisibleSizeInScreen(-1)
                .setDanmakuMargin(0);

        // Binds parser and context to the view; startDanmakus checks isPrepared before starting.
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
        mIsShowingDanmu = AuthCheckConfig.getInstance(getContext()).getChatEffectSwitch()
                && BehaviorControllerConfig.getInstance(getContext()).getShowDanmu();

        // A single tap sets the control panel to the opposite of its current visibility; a double
        // tap toggles full screen.
        setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                boolean isVisibility = mControllerPanelBottomHalf.getVisibility() == VISIBLE;
                onSinglePlayerClick(!isVisibility);
            }

            @Override
            protected void onDoubleclick(View v) {
                switchScreenStatus();
            }
        });
    }

    /**
     * Reads the status last applied to the placeholder view, which playerStatusChange updates
     * through a post, so it can lag a change that has just been posted.
     */
    public PlayerStatus getPlaybackState() {
        return mCompatView.getStatus();
    }

    /**
     * Shows or hides the control panel and title bar with animations, but only when the bottom
     * panel's visibility differs from the request. In full screen a set listener may veto the
     * change by returning false; outside full screen, or with no listener, the change applies.
     * Example: panel hidden, request true, not full screen: the panel becomes visible, both
     * in-animations start, and a hide is scheduled for 5 s later.
     */
    public void onSinglePlayerClick(boolean showCompletePanel) {
        if ((mControllerPanelBottomHalf.getVisibility() == VISIBLE) != showCompletePanel) {
            boolean canShowComplete = true;
            if (null != playerControlListener) {
                if (isFullScreen()) {
                    canShowComplete = playerControlListener.onSinglePlayerClick(showCompletePanel);
                }
            }
            if (canShowComplete) {
                mControllerPanelBottomHalf.setVisibility(showCompletePanel ? VISIBLE : GONE);
                if (showCompletePanel) {
                    startControllerPanelBottomHalfAnimationIn();
                    startControllerPanelAnimationIn();
                } else {
                    startControllerPanelBottomHalfAnimationOut();
                    startControllerPanelAnimationOut();
                }
            }
        }
        // Runs even when nothing changed, so any call while the panel is visible restarts the 5 s
        // auto-hide countdown.
        if (mControllerPanelBottomHalf.getVisibility() == VISIBLE) {
            sendHideControllerMsg();
        }
    }

    public void setPlayerControlListener(PlayerControlListener listener) {
        playerControlListener = listener;
    }

    /**
     * Mutes or unmutes all remote video and audio together and records the choice in isPause for
     * the engine callbacks; without an engine the flag is left unchanged.
     */
    public void pause(boolean mutePauseClicked) {
        if (null == engine) return;
        isPause = mutePauseClicked;
        engine.muteAllRemoteVideoStreams(mutePauseClicked);
        engine.muteAllRemoteAudioStreams(mutePauseClicked);
    }

    /**
     * Mutes only remote video, so audio keeps playing in audio mode.
     */
    public void setAudioMode(boolean enableAudioMode) {
        if (null == engine) return;
        // Skipped while PAUSING, since unmuting video then would undo the mute set by pause.
        if (getPlaybackState() == PlayerStatus.PAUSING) {
            return;
        }

        //Set Video
        engine.muteAllRemoteVideoStreams(enableAudioMode);
    }

    /**
     * The public status helpers differ only in status, code and text; the code is stored on the
     * placeholder view, and pauseCompatView reads it back through getCode.
     */
    public void updatePlayerErrorStatus(String msg) {
        playerStatusChange(PlayerStatus.ERROR, 4096, msg);
    }

    public void updatePlayerLeaveStatus() {
        playerStatusChange(PlayerStatus.END, 4098, getString("gss_res_anchor_shift_hint"));
    }

    public void updatePlayerOfflineStatus() {
        playerStatusChange(PlayerStatus.END, 4097, getString("gss_res_anchor_offline_hint"));
    }

    public void updatePlayerEndStatus(String msg) {
        playerStatusChange(PlayerStatus.END, 4096, msg);
    }

    /**
     * Runs on the view's message queue, so updates that come from engine callbacks reach the views
     * on the UI thread; the pause button shows only while PLAYING, and the host is told of every
     * change.
     */
    private void playerStatusChange(PlayerStatus status, int code, String msg) {
        post(() -> {
            mCompatView.updateCompatView(status, code, msg);
            mPauseBtn.setVisibility(status == PlayerStatus.PLAYING ? VISIBLE : GONE);
            playerControlListener.playerStatusChange(status, msg);
        });
    }

    /**
     * Passes the flag straight to the comment view; startDanmakus passes true.
     */
    public void removeAllDanmakus(boolean isClearDanmakusRetainer) {
        mDanmakuView.removeAllDanmakus(isClearDanmakusRetainer);
    }

    /**
     * Hides the layer and switches the icon without touching the stored preference, unlike the
     * button branch in onClick.
     */
    public void danmakusHide() {
        mDanmakuView.hide();
        mDanmakuBtn.setImageDrawable(getResources().getDrawable(R.drawable.gss_resicon_barrage_close));
    }

    public void danmakusShow() {
        mDanmakuView.show();
        mDanmakuBtn.setImageDrawable(getResources().getDrawable(R.drawable.gss_resicon_barrage_open));
    }

    /**
     * Acts only once prepare in init has completed: it clears leftover comments, starts drawing
     * and sizes the layer from the current height and location setting.
     */
    public void startDanmakus() {
        if (mDanmakuView.isPrepared()) {
            mDanmakuView.removeAllDanmakus(true);
            mDanmakuView.start();
            setDanmakuViewLayoutParams();
        }
    }

    /**
     * Re-reads both switches so that a changed setting takes effect; showing also logs an appear
     * event, while hiding only changes the view and the icon.
     */
    public void updateDanmakusStatus() {
        mIsShowingDanmu = AuthCheckConfig.getInstance(getContext()).getChatEffectSwitch()
                && BehaviorControllerConfig.getInstance(getContext()).getShowDanmu();
        if (mIsShowingDanmu) {
            danmakusShow();
            LoganHelper.w("IX_Danmaku_WillAppear");
        } else {
            danmakusHide();
        }
    }

    /**
     * Builds one right-to-left scrolling comment and adds it to the live layer. Empty text is
     * dropped first, and a null factory result or view also ends the call.
     */
    public void addDanmaku(boolean isLive, boolean isSelf, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        // Text longer than 50 characters is cut to its first 50 plus an ellipsis, so a
        // 60-character message shows as 53 characters.
        if (msg.length() > 50) {
            msg = msg.substring(0, 50) + "...";
        }
        danmaku.text = msg;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = isLive;
        // Scheduled 3000 ms after the layer's current time.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 3000);
        // The stored text size is scaled by display density minus 0.6; with a size of 12 and a
        // density of 3.0 the comment gets 12 × 2.4 = 28.8.
        danmaku.textSize = SettingsResultHelper.getInstance(getContext()).getDanmuTextSize() * (mParser.getDisplayer().getDensity() - 0.6f);
        // The sender's own comments use a separate color resource; all others are white, and every
        // comment gets a black shadow.
        if (isSelf) {
            danmaku.textColor = getResources().getColor(R.color.gss_resbarrage_regular_self_author_text_color);
        } else {
            danmaku.textColor = getResources().getColor(android.R.color.white);
        }
        danmaku.visibility = 1;
        danmaku.textShadowColor = Color.BLACK;
        // Base lifetime of 3800 ms, scaled by a factor that Utils.getDanmuFactor computes from the
        // text.
        danmaku.duration = new Duration(3800);
        float factor = Utils.getDanmuFactor(msg);
        danmaku.duration.setFactor(factor);
        mDanmakuView.addDanmaku(danmaku);
        LoganHelper.w("IX_Danmaku_AddDanmaku");
    }

    /**
     * An empty region clears the state line instead of formatting it; title and viewer count are
     * set from the channel as given.
     */
    private void updateLiveStateText(ChannelInfo channelInfo) {
        if (TextUtils.isEmpty(channelInfo.getRegionName())) {
            mLiveState.setText("");
        } else {
            mLiveState.setText(String.format(getString("gss_res_live_state"), channelInfo.getRegionName()));
        }
        mLiveTitle.setText(channelInfo.getChannelName());
        mLiveViewerCounts.setText(channelInfo.getView());
    }

    /**
     * Formats the state text with an empty region and shows a viewer count of 0.
     */
    public void resetLiveState() {
        mLiveState.setText(String.format(getString("gss_res_live_state"), ""));
        mLiveViewerCounts.setText("0");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The pause button only stops playback; resuming goes through the placeholder view's
        // resume tap into pauseCompatView.
        if (id == R.id.play_pause_btn) {
            stopVideoPlayer();
        } else if (id == R.id.chat_close_btn) {
            // The stored show preference decides the direction and each branch flips it, so the
            // layer, the saved value and the icon stay in step; a toast and a report record the
            // change.
            if (BehaviorControllerConfig.getInstance(getContext()).getShowDanmu()) {
                mDanmakuView.hide();
                BehaviorControllerConfig.getInstance(getContext()).setShowDanmu(false);
                mDanmakuBtn.setImageDrawable(getDrawable(R.drawable.gss_resicon_barrage_close));
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_danmuku_close"));
                LoganHelper.IXPlayerModuleReport("BarrageBtnClick", "off");
            } else {
                mDanmakuView.show();
                BehaviorControllerConfig.getInstance(getContext()).setShowDanmu(true);
                mDanmakuBtn.setImageDrawable(getDrawable(R.drawable.gss_resicon_barrage_open));
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_danmuku_open"));
                LoganHelper.IXPlayerModuleReport("BarrageBtnClick", "on");
            }
            // Tapping a panel button keeps the panel up for another 5 s.
            sendHideControllerMsg();
        } else if (id == R.id.gift_close_btn) {
            LoganHelper.w("IX_GiftCloseBtn_Click");
            AuthCheckConfig config = AuthCheckConfig.getInstance(getContext());
            // Gift effects toggle the same way, persisting to AuthCheckConfig and telling the host
            // to turn effects on or off.
            if (config.getGiftEffectSwitch()) {
                mGiftShowBtn.setImageDrawable(getDrawable(R.drawable.gss_resicon_gift_close));
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_gift_info_close"));
                config.setGiftEffectSwitch(false);
                playerControlListener.giftEffectSwitch(false);
            } else {
                mGiftShowBtn.setImageDrawable(getDrawable(R.drawable.gss_resicon_gift_open));
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_gift_info_open"));
                config.setGiftEffectSwitch(true);
                playerControlListener.giftEffectSwitch(true);
            }
            sendHideControllerMsg();
        } else if (id == R.id.zoom_in_btn) {
            switchScreenStatus();
        } else if (id == R.id.send_btn) {
            // Without a network nothing is sent: a toast is shown and the keyboard is hidden.
            // Otherwise the box text is sent; the send button is enabled only after
            // updateEditBoxText, so the box then holds a comment rather than the hint.
            if (!NetworkUtils.isNetworkAvaialble(getContext(), false)) {
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_network_error"));
                playerControlListener.hideKeyboard();
                return;
            }
            playerControlListener.sendChatMessage(mEditBox.getText().toString());
        } else if (id == R.id.edit_box) {
            LoganHelper.IXPlayerModuleReport("BottomBarInputTap", "PopUpKeyboard");
            // The box only asks the host to open the keyboard; the typed text comes back through
            // updateEditBoxText.
            playerControlListener.popupKeyboard();
        }
    }

    /**
     * Resuming needs a network; with none, a toast and a report are shown and nothing else
     * changes. In ERROR with a listener set, the host is asked to resume through the placeholder
     * view; otherwise the streams are unmuted. Either way the panel then opens.
     */
    private void startVideoPlayer() {
        if (!NetworkUtils.isNetworkAvaialble(getContext())) {
            ToastUtils.toastVideoCenter(getContext(), this, LanguageUtils.getInstance().getString("gss_res_network_error"));
            LoganHelper.IXPlayerModuleReport("PlayBtnWithNetErrorClick", null);
            return;
        }
        if (getPlaybackState() == PlayerStatus.ERROR && null != playerControlListener) {
            playerControlListener.compatViewResumeClick(mCompatView);
        } else {
            pause(false);
            LoganHelper.IXPlayerModuleReport("PlayBtnClick", "GoOnPlayingLive");
        }
        onSinglePlayerClick(true);
    }

    /**
     * Mutes both streams, then opens the panel only when a listener is set.
     */
    private void stopVideoPlayer() {
        LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive");
        pause(true);
        if (null != playerControlListener) {
            onSinglePlayerClick(true);
        }
    }

    /**
     * Restores the gray hint text, re-enables the box and disables send.
     */
    public void resetEditBoxText() {
        mEditBox.setText(getString("gss_res_write_a_comment"));
        mEditBox.setTextColor(getResources().getColor(R.color.gss_rescolor_ff7b7b7b));
        mEditBox.setEnabled(true);
        mSendBtn.setEnabled(false);
    }

    public void updateEditBoxText(String comment) {
        mEditBox.setText(comment);
        mEditBox.setTextColor(getResources().getColor(R.color.gss_rescolor_FF060227));
        mEditBox.setEnabled(true);
        mSendBtn.setEnabled(true);
    }

    /**
     * Disables the box and shows the given message, but leaves the send button's enabled state as
     * it was.
     */
    public void updateEditBoxTextWhenNotAvailable(String msg) {
        mEditBox.setText(msg);
        mEditBox.setTextColor(getResources().getColor(R.color.gss_rescolor_ff7b7b7b));
        mEditBox.setEnabled(false);
    }

    /**
     * Undoes init: the engine handler is removed, the comment layer is stopped and released, and
     * cached animations are dropped.
     */
    public void release() {
        if (null != engine) {
            engine.removeHandler(iRtcEngineEventHandler);
        }
        releaseDanmaku();
        clearControllerPanelBottomHalfAnimation();
    }

    /**
     * Hides and pauses drawing before releasing the comment view.
     */
    public void releaseDanmaku() {
        mDanmakuView.hideAndPauseDrawTask();
        mDanmakuView.release();
    }

    /**
     * Puts the player back into LOADING with empty text.
     */
    public void clearStatus() {
        playerStatusChange(PlayerStatus.LOADING, 4100, "");
    }

    /**
     * Without a listener the request is ignored, so the flag, this layout's controls and the
     * host's sizing change together or not at all.
     */
    private void switchScreenStatus() {
        if (null != playerControlListener) {
            mIsFullScreen = !mIsFullScreen;
            zoomPlayer(mIsFullScreen);
            playerControlListener.zoomPlayer(mIsFullScreen);
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Sizes the comment layer from this layout's current height and the stored location: 2 puts it
     * on the bottom third, 3 fills the whole height centered, and any other value uses the top
     * third. With a height of 900 px, 2 gives 297 px at the bottom. Before layout getHeight is 0,
     * which would give the layer zero height.
     */
    public void setDanmakuViewLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int viewHeight = getHeight();

        int location = SettingsResultHelper.getInstance(getContext()).getDanmuLocation();
        switch (location) {
            case 2://底部显示
                layoutParams.height = (int) (viewHeight * 0.33f);
                layoutParams.gravity = Gravity.BOTTOM;
                break;
            case 3://全屏显示
                layoutParams.height = viewHeight;
                layoutParams.gravity = Gravity.CENTER;
                break;
            default://顶部显示
                layoutParams.height = (int) (viewHeight * 0.33f);
                layoutParams.gravity = Gravity.TOP;
        }

        ((DanmakuView) mDanmakuView).setLayoutParams(layoutParams);
    }

    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideControllerRunnable = () -> onSinglePlayerClick(false);

    /**
     * Cancels any pending hide before posting a new one, so at most one hide is queued and it
     * fires 5000 ms after the latest call.
     */
    private void sendHideControllerMsg() {
        removeCallbacks(hideControllerRunnable);
        postDelayed(hideControllerRunnable, 5000);
    }

    /**
     * The chat input and send button show only in full screen, and the button icon switches
     * between the two screen modes. Both panels are hidden after the switch, and the comment layer
     * is resized for the new mode.
     */
    private void zoomPlayer(boolean isFullScreen) {
        if (isFullScreen) {
            mSendBtn.setVisibility(VISIBLE);
            mEditBox.setVisibility(VISIBLE);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_windowscreen, null);
            mFullScrBtn.setImageDrawable(drawable);
        } else {
            mSendBtn.setVisibility(GONE);
            mEditBox.setVisibility(GONE);
            mFullScrBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_fullscreen, null));
        }

        mLiveTitleLayout.setVisibility(GONE);
        mControllerPanelBottomHalf.setVisibility(GONE);
        setDanmakuViewLayoutParams();
    }

    /**
     * Loads a drawable without a theme through ResourcesCompat.
     */
    private Drawable getDrawable(int resId) {
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    /**
     * Hidden entirely when show is false; otherwise the icon mirrors the current gift effect
     * setting.
     */
    private void refreshGiftShowBtn(boolean show) {
        if (show) {
            mGiftShowBtn.setVisibility(VISIBLE);
            Drawable drawable = AuthCheckConfig.getInstance(getContext()).getGiftEffectSwitch() ? ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_gift_open, null)
                    : ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_gift_close, null);
            mGiftShowBtn.setImageDrawable(drawable);
        } else {
            mGiftShowBtn.setVisibility(GONE);
        }
    }

    /**
     * With a stream, loads it with the Bili-format loader and parses it with BiliDanmukuParser; a
     * malformed stream only prints its stack trace, and the parser is still fed the loader's data
     * source. init passes null.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * Looks up localized text by key through LanguageUtils rather than Android string resources.
     */
    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }


    /**
     * Stops running animations and nulls the cached ones, so the start methods load them again on
     * next use.
     */
    private void clearControllerPanelBottomHalfAnimation() {
        if (null != mControllerPanelBottomHalf) {
            mControllerPanelBottomHalf.clearAnimation();
            mControllerPanelBottomHalfAnimationIn = null;
            mControllerPanelBottomHalfAnimationOut = null;
        }
        if (null != mLiveTitleLayout) {
            mLiveTitleLayout.clearAnimation();
            mControllerPanelAnimationIn = null;
            mControllerPanelAnimationOut = null;
        }
    }

    private void startControllerPanelBottomHalfAnimationIn() {
        // Loaded once and reused for every later show.
        if (mControllerPanelBottomHalfAnimationIn == null) {
            mControllerPanelBottomHalfAnimationIn =
                    AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_bottom);
        }

        mControllerPanelBottomHalf.startAnimation(mControllerPanelBottomHalfAnimationIn);
    }

    private void startControllerPanelBottomHalfAnimationOut() {
        if (mControllerPanelBottomHalfAnimationOut == null) {
            mControllerPanelBottomHalfAnimationOut =
                    AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_bottom);
        }

        mControllerPanelBottomHalf.startAnimation(mControllerPanelBottomHalfAnimationOut);
    }

    /**
     * Created once with a listener that shows the title bar and refreshes the channel info as the
     * animation starts.
     */
    private void startControllerPanelAnimationIn() {
        if (mControllerPanelAnimationIn == null) {
            mControllerPanelAnimationIn =
                    AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_top);
            mControllerPanelAnimationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLiveTitleLayout.setVisibility(VISIBLE);
                    updateTitleInfo();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mLiveTitleLayout.startAnimation(mControllerPanelAnimationIn);
    }

    /**
     * Fills the title bar from the host's current channel. Only a non-empty owner name shows the
     * info row, the panel and the title bar, loads the avatar and restarts the auto-hide. With no
     * listener it returns at once; with no channel or no owner name the info row is hidden.
     */
    public void updateTitleInfo() {
        if (null == playerControlListener) return;
        ChannelInfo channelInfo = playerControlListener.getCurrentChannelInfo();
        if (null != channelInfo) {
            updateLiveStateText(channelInfo);
            String name = channelInfo.getOwnerName();
            if (!TextUtils.isEmpty(name)) {
                mLiveName.setText(name);
                mLiveInfoLayout.setVisibility(View.VISIBLE);
                mControllerPanelBottomHalf.setVisibility(VISIBLE);

                mLiveTitleLayout.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(channelInfo.getOwnerAvatar())) {
                    // The avatar is fitted to the view and cropped to a circle, with the default
                    // head image shown while loading and on error.
                    Picasso.get().load(channelInfo.getOwnerAvatar()).fit().transform(new CircleTransform()).
                            placeholder(R.drawable.gss_res_head_default_image).
                            error(R.drawable.gss_res_head_default_image).
                            into(mLiveHeadImage);
                }
                sendHideControllerMsg();
                return;
            }
        }
        mLiveInfoLayout.setVisibility(View.GONE);
    }

    /**
     * The out-animation keeps the title bar visible while it plays and sets it to GONE when it
     * ends.
     */
    private void startControllerPanelAnimationOut() {
        if (mControllerPanelAnimationOut == null) {
            mControllerPanelAnimationOut =
                    AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_top);
            mControllerPanelAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLiveTitleLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLiveTitleLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mLiveTitleLayout.startAnimation(mControllerPanelAnimationOut);
    }


    /**
     * Handles the resume tap. Code 4099 is the code onConnectionChanged posts when the connection
     * drops with no network; then the host is told the connection is back if a network is now
     * available, or a network toast is shown. Any other code resumes playback through
     * startVideoPlayer.
     */
    private void pauseCompatView() {
        if (mCompatView.getCode() == 4099) {
            boolean isAvailable = NetworkUtils.isNetworkAvaialble(getContext());
            if (isAvailable) {
                if (null != playerControlListener) {
                    playerControlListener.playerConnectionStatus(true);
                }
            } else {
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_network_error"));
            }
        } else {
            startVideoPlayer();
        }
    }

    /**
     * Engine events arrive here; they only log, show debug toasts, or map stream and connection
     * states onto player statuses.
     */
    private final IRtcEngineEventHandler iRtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogHelper.i(TAG, "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
        }

        @Override
        public void onWarning(int warn) {
            LogHelper.i(TAG, "warn =" + warn);
        }

        @Override
        public void onError(int err) {
            LogHelper.i(TAG, "err =" + err);
        }

        // Only a failed connection changes the player status, to ERROR with the network error
        // text; the other states only log and show a debug toast. State 4 is compared as a
        // literal.
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            if (state == Constants.CONNECTION_STATE_DISCONNECTED) {
                LogHelper.i(TAG, "网络连接断开_reason_" + reason);
                debugToast("网络连接断开");
            } else if (state == Constants.CONNECTION_STATE_CONNECTING) {
                LogHelper.i(TAG, "建立网络连接中_reason_" + reason);
                debugToast("建立网络连接中");
            } else if (state == Constants.CONNECTION_STATE_CONNECTED) {
                LogHelper.i(TAG, "网络已连接_reason_" + reason);
                debugToast("网络已连接");
            } else if (state == 4) {
                LogHelper.i(TAG, "重新建立网络连接中_reason_" + reason);
                debugToast("重新建立网络连接中");
            } else if (state == Constants.CONNECTION_STATE_FAILED) {
                LogHelper.i(TAG, "网络连接失败_reason_" + reason);
                playerStatusChange(PlayerStatus.ERROR, 4096, getString("gss_res_network_error"));
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            onConnectionChanged(false);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            if (state == 0) {
                LogHelper.i(TAG, "onRemoteAudioStateChanged::" + reason);
                if (reason == 3) {
                    if (isPause) {
                        playerStatusChange(PlayerStatus.PAUSING, 4096, null);
                    }
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            if (state == 3) {
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频流卡顿_reason_" + reason);
                playerStatusChange(PlayerStatus.LOADING, 4096, "");
            } else if (state == 4) {
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频流播放失败_reason_" + reason);
                playerStatusChange(PlayerStatus.ERROR, 4096, "reason_" + reason);
            } else if (state == 2) {
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频流正在解码，正常播放_reason_" + reason);
                playerStatusChange(PlayerStatus.PLAYING, 4096, null);
            } else if (state == 1) {
                LogHelper.i(TAG, "onRemoteVideoStateChanged_本地用户已接收远端视频首包_reason_" + reason);
                playerStatusChange(PlayerStatus.PLAYING, 4096, null);
            } else if (state == 0) {
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频默认初始状态_reason_" + reason);
                if (reason == 3) {
                    if (isPause) {
                        playerStatusChange(PlayerStatus.PAUSING, 4096, null);
                    }
                }
            }
        }
    };

    /**
     * Posts PAUSING with code 4099 and tells the host the connection is down, but only when the
     * connection is lost and no network is available; an active connection is not handled here.
     */
    private void onConnectionChanged(boolean active) {
        if (!active) {
            boolean isAvailable = NetworkUtils.isNetworkAvaialble(getContext());
            if (!isAvailable) {
                playerStatusChange(PlayerStatus.PAUSING, 4099, "net error");

                if (null != playerControlListener) {
                    playerControlListener.playerConnectionStatus(false);
                }
            }
        }
    }

    /**
     * Posted so the toast is created on the UI thread even when called from engine callbacks.
     */
    private void debugToast(String msg) {
        post(() -> ToastUtils.debugToastShort(getContext(), msg));
    }
}
