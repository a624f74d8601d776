package com.evnerio.mobmedia.creeksdk.creeklibrary;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager.widget.ViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseLanguageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LivePlayConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

/**
 * Live room view that hosts the player, the side tabs, gift animations and the H5 web dialogs. It
 * reports its own lifecycle through lifecycleRegistry, and it is the listener for player controls,
 * web pages and the lottery widget.
 */
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {
    final String TAG = GSSLiveView.class.getSimpleName();
    private final LifecycleRegistry lifecycleRegistry;
    private final Context mContext;
    private List<Integer> mExoPlayerMaxBitrates;
    private GSSVideoPlayerLayout mPlayerView;
    private FrameLayout videoPlayLayout;
    private TextView mLiveTabBtn;
    private TextView mRankingTabBtn;
    private TextView mScheduleTabBtn;
    private ViewPager mTabViewPager;
    private LinearLayout mLiveContextLayout;
    private FrameLayout mPlayerPanel;
    private ViewGroup mControllerPanel;
    private RelativeLayout mRightTabContainer;
    private RelativeLayout mRightPartContainer;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private TextView mResolutionLabel;
    private TextView mRightInputBtn;
    private GiftRootLayout giftRootLayout;
    private List<String> mResolutions;
    private GSSListPopupWindow mResListMenu;
    private GSSListPopupWindow mReportMenu;
    private GSSListPopupWindow mChannelListMenu;
    private ImageView mTopicArrow;
    private ImageView mResolutionArrow;
    private LotteryView lotteryView;
    private RTMLotteryBean lotteryBean;
    private Handler mHandler;
    private ArrayDeque<AnimeBundle> mAnimFiles;
    private ArrayDeque<String> mEnterUsers;
    AnimView mAnimView;
    private GiftGrabPageView mGiftGrabContainer;
    IRtcEngineEventHandler mIRtcEngineEventHandler;
    private RtcEngine mRtcEngine;
    boolean mJoinChannelResult;
    private List<ChanneListBean.DataBean.ChannelsBean> mChannelList;

    private CompatWebView mVideoWebLayout;
    private final ChannelInfo mDefautlChannel;
    private CommonH5Dialog mCommonH5Dialog;
    private CommonH5Dialog mDealHistoryDialog;
    private GameRankDialog gameRankDlg;

    public GSSLiveView(Context context) {
        this(context, null);
    }

    public GSSLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public void compatViewResumeClick(View view) {
        // Sets the retry flag before re-preparing. updateChannelForPlayer does nothing unless the
        // status is audio or video.
        LivePlayConfig.getInstance(mContext).setRetryCount(true);
        updateChannelForPlayer();
    }

    @Override
    public void compatViewRefreshListener(View view) {
        toastShortDebugMode("Refreshing ...");
        LoganHelper.IXPlayerModuleReport("JoinChannelRefreshBtnClick", "RefreshChannel");
        // Joins on a worker thread, always with the default channel's current ID.
        ThreadPool.runOnWorker(() -> joinChannel(mDefautlChannel.getChannelID(), false));
    }

    @Override
    public void zoomPlayer(boolean zoomIn) {
        if (zoomIn) {
            // Overlay mode: hide the side panels and let the video fill the view
            mRightTabContainer.setVisibility(GONE);
            mControllerPanel.setVisibility(GONE);
            showOrHideFullScreenGift();
            // The cast requires videoPlayLayout's parent to be a LinearLayout, or it throws
            // ClassCastException. The same holds for mLiveContextLayout and FrameLayout below.
            final LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) videoPlayLayout.getLayoutParams();
            playParams.setMargins(0, 0, 0, 0);
            videoPlayLayout.setLayoutParams(playParams);
            final FrameLayout.LayoutParams contextParams = (FrameLayout.LayoutParams) mLiveContextLayout.getLayoutParams();
            // Overlay mode sets the top offset to 0. Window mode restores it to 44dp, so both
            // branches must change the same fields.
            contextParams.topMargin = 0;
            mLiveContextLayout.setLayoutParams(contextParams);
            LoganHelper.IXPlayerModuleReport("WindowModeBtnClick", "overlay");
        } else {
            // Window mode: restore the side panels and the video margins
            mRightTabContainer.setVisibility(VISIBLE);
            mControllerPanel.setVisibility(VISIBLE);
            hideFullScreenGift();
            final LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) videoPlayLayout.getLayoutParams();
            // Converted from dp, so the 5dp gap scales with screen density, e.g. 10px at density
            // 2.0.
            final int margin = Utils.dp2px(getContext(), 5.0F);
            playParams.setMargins(margin, margin, margin, margin);
            videoPlayLayout.setLayoutParams(playParams);
            final FrameLayout.LayoutParams contextParams = (FrameLayout.LayoutParams) mLiveContextLayout.getLayoutParams();
            contextParams.topMargin = Utils.dp2px(getContext(), 44.0F);
            mLiveContextLayout.setLayoutParams(contextParams);
            LoganHelper.IXPlayerModuleReport("WindowModeBtnClick", "window");
        }
    }

    /*
     * AGORA RtcEngine
     * */
    private void initStreamComponent() {
        try {
            // Uses the application context so the engine does not hold this view's context. If
            // create or any setter throws, neither the player nor the control layout is
            // initialised, and the exit notice is shown instead.
            mRtcEngine = RtcEngine.create(mContext.getApplicationContext(), GSSLib.sAgoraAppID, mIRtcEngineEventHandler);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO, Constants.AUDIO_SCENARIO_GAME_STREAMING);
            mRtcEngine.enableVideo();
            mRtcEngine.enableAudio();
            // The player and the controls get the engine only after it is fully configured as an
            // audience client.
            mPlayerView.initPlayer(mRtcEngine);
            mPlayerControlLayout.init(mRtcEngine);
        } catch (Exception e) {
            LoganHelper.w("AGORA INIT ERROR: " + Arrays.toString(e.getStackTrace()));
            sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
            e.printStackTrace();
        }
    }

    private boolean isInLiveMode() {
        return GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio
                || GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void showToast(final CompatWebView dialog, final String msg) {
        // The short video page toasts straight through ToastUtils; every other page goes through
        // toastShort.
        if (dialog.getId() == R.id.web_video_layout) {
            ToastUtils.toastShort(getContext(), msg);
        } else {
            toastShort(msg);
        }
    }

    @Override
    public void showDialog(final CompatWebView dialog, final String title, final String msg,
                           String left, String right, final String imgResId) {
        showWebDialog(dialog, title, msg, left, right, imgResId);
    }

    @Override
    public JSONObject getParameterJson(CompatWebView dialog) {
        // The page is chosen by view ID. An ID not listed here gets null.
        final int id = dialog.getId();
        if (id == R.id.web_view_rank_id) {
            return getRankParameterJson();
        } else if (id == R.id.web_view_schedule_id) {
            return getScheduleParameterJson();
        } else if (id == R.id.web_video_layout) {
            return getShortVideoParameterJson();
        } else if (id == R.id.web_view_common_dialog_id) {
            return getLotteryParameterJson();
        } else if (id == R.id.web_view_sliver_task_dialog_id || id == R.id.web_view_deal_history_dialog) {
            return getTokenParameterJson();
        }
        return null;
    }

    @Override
    public void closeWebView(CompatWebView dialog, String title, String msg) {
        // Every branch posts its work, so dismissal and module closing run on the UI thread
        // whatever thread the callback arrives on. An unknown ID does nothing.
        final int id = dialog.getId();
        if (id == R.id.web_video_layout) {
            post(this::closeVideoModule);
        } else if (id == R.id.web_view_common_dialog_id || id == R.id.web_view_sliver_task_dialog_id) {
            post(() -> {
                if (gameRankDlg != null && gameRankDlg.isShowing()) {
                    gameRankDlg.dismiss();
                }
            });
        } else if (id == R.id.web_view_rtm_dialog) {
            post(() -> {
                if (mCommonH5Dialog != null && mCommonH5Dialog.isShowing()) {
                    mCommonH5Dialog.dismiss();
                }
            });
        } else if (id == R.id.web_view_deal_history_dialog) {
            post(() -> {
                if (mDealHistoryDialog != null && mDealHistoryDialog.isShowing()) {
                    mDealHistoryDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void openModuleView(final int type, final String msg) {
        // Posted to the UI thread. Types other than 4 are ignored.
        post(() -> {
            if (type == 4) {// 短视频
                openVideoModule(msg);
            }
        });
    }

    @Override
    public void showToast(String msg) {
        toastShort(msg);
    }

    @Override
    public void openLotteryDetails(RTMLotteryBean rtmLotteryBean) {
        // A null bean is ignored, and the previously stored lotteryBean is kept.
        if (rtmLotteryBean == null) {
            return;
        }
        lotteryBean = rtmLotteryBean;
        showRightPartDialog(lotteryBean.getResultUrl(), R.id.web_view_common_dialog_id);
    }

    private void updateDefaultChannelInfo(final ChanneListBean.DataBean.ChannelsBean bean) {
        // Updates the default channel in place, so later refreshes join this channel.
        mDefautlChannel.setChannelID(bean.getChannelID());
        mDefautlChannel.setChannelName(bean.getChannelName());
        mDefautlChannel.setRegionName(getRegionName(bean));
        BehaviorControllerConfig.getInstance(mContext).setChannelId(bean.getChannelID());
    }

    private void updateChannel(final ChanneListBean.DataBean.ChannelsBean bean) {
        LogHelper.i(TAG, "updateChannel");
        // Analytics are updated and session_start is reported before the channel info changes.
        BIEventHelper.getInstance().updateChannel();
        BIEventHelper.getInstance().reportEvent("session_start");
        updateDefaultChannelInfo(bean);
        resetEditContainer();
        ThreadPool.runOnWorker(() -> {
            LogHelper.i(TAG, "joinChannel");
            // The join runs on a worker thread. The danmaku clear below therefore runs at once,
            // before the join finishes.
            joinChannel(bean.getChannelID(), false);
        });
        mPlayerControlLayout.removeAllDanmakus(true);
    }

    private void rtmSetRoomId(final long roomId) {
        GssRTMClient.getInstance().setRoomId(roomId, answer -> {
            // The answer is dropped if the handler is gone or the channel join has not succeeded.
            if (mHandler == null || !mJoinChannelResult) {
                return;
            }
            if (answer.errorCode == com.fpnn.sdk.ErrorCode.FPNN_EC_OK.value()) {
                setRTMQuestProcessorCallback();
                // Any pending message 10 is removed first, so repeated answers within 50 ms
                // deliver only the latest room ID.
                mHandler.removeMessages(10);
                Message msg = mHandler.obtainMessage();
                msg.what = 10;
                msg.obj = roomId;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM true");
            } else {
                // Pending failure messages are likewise collapsed, so only one message 11 fires.
                mHandler.removeMessages(11);
                Message msg = mHandler.obtainMessage();
                msg.what = 11;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM fail");
                LoganHelper.w("IX_RTM_ENTER_ROOM_ERROR: code = " + answer.errorCode + ", msg = " + answer.errorMsg);
            }
        });
    }

    /**
     * Prefers the multi-language name when it exists and is non-empty. Otherwise it falls back to
     * the plain region name, which may itself be null or empty.
     */
    private String getRegionName(final ChanneListBean.DataBean.ChannelsBean bean) {
        final BaseLanguageBean mult = bean.getMultiRegionName();
        if (mult == null) {
            return bean.getRegionName();
        }
        final String str = mult.getString();
        if (TextUtils.isEmpty(str)) {
            return bean.getRegionName();
        }
        return str;
    }

    public void updateChannelForPlayer() {
        // A closed stream is never re-prepared. Statuses other than video or audio also fall
        // through without doing anything.
        if (GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Closed) {
            return;
        }
        final GSSLib.StreamingStatus status = GSSLib.getCurrentStreamingStatus();
        if (status == GSSLib.StreamingStatus.GSS_StreamingStatus_Video || status == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
            preparePlayerDataSource();
        }
    }

    private void initView(final Context context) {
        // Consume clicks so they do not reach views below this one
        setOnClickListener(v -> {
        });

        mPlayerView = findViewById(R.id.video_player_view);
        mPlayerControlLayout = findViewById(R.id.pcl_player_control_layout);

        // Full-screen loading background, shown until the player content covers it.
        setBackgroundResource(R.drawable.gss_resun_full_screen_loading_bg);
        videoPlayLayout = findViewById(R.id.fl_video_play_layout);

        mLiveTabBtn = (TextView) findViewById(R.id.live_tab_btn);

        mRankingTabBtn = (TextView) findViewById(R.id.ranking_tab_btn);

        mScheduleTabBtn = (TextView) findViewById(R.id.schedule_tab_btn);

        mTabViewPager = (ViewPager) findViewById(R.id.live_extra_panel);

        mPlayerControlLayout.setPlayerControlListener(this);
        mPlayerControlLayout.clearStatus();

        mAnimView = findViewById(R.id.gift_anim);
        // Crops rather than letterboxes the gift animation to fill the view.
        mAnimView.setScaleType(ScaleType.CENTER_CROP);
        // The queues start empty. onVideoComplete reads mAnimFiles, so it must exist before any
        // animation plays.
        mAnimFiles = new ArrayDeque<>();
        mEnterUsers = new ArrayDeque<>();
        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {
            }

            @Override
            public void onVideoComplete() {
                // Play the next queued gift animation, or hide the view when the queue is empty
                if (!mAnimFiles.isEmpty()) {
                    // Playback is stopped here. The next file starts through handler message 6005
                    // after 50 ms, not from inside this callback.
                    mAnimView.stopPlay();
                    mHandler.sendEmptyMessageDelayed(6005, 50);
                } else {
                    // Hidden through runOnUi so the visibility change happens on the UI thread.
                    ThreadPool.runOnUi(() -> mAnimView.setVisibility(GONE));
                }
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                // Returning true accepts the config and lets playback go on.
                return true;
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                LoganHelper.w("GiftAnmieFailure - Code = " + errorType + ", reason = " + errorMsg);
            }
        });


        mControllerPanel = (ViewGroup) findViewById(R.id.controller_panel_container);

        ((TextView) findViewById(R.id.live_tab)).setText(getString("gss_res_live_tab"));
        ((TextView) findViewById(R.id.video_tab)).setText(getString("gss_res_video_tab"));

        mLiveContextLayout = findViewById(R.id.ll_live_context_layout);

        mPlayerPanel = (FrameLayout) findViewById(R.id.player_panel);

        mRightTabContainer = findViewById(R.id.right_part_container);

        mResolutionLabel = (TextView) findViewById(R.id.resolution_label);

        mRightInputBtn = (TextView) findViewById(R.id.right_part_input_view);
        mRightPartContainer = (RelativeLayout) findViewById(R.id.right_part_input_container);
        mTopicArrow = (ImageView) findViewById(R.id.topic_arrow);
        mResolutionArrow = (ImageView) findViewById(R.id.res_arrow);
        giftRootLayout = (GiftRootLayout) findViewById(R.id.giftRoot);

        mResolutions = new ArrayList<>();
        mExoPlayerMaxBitrates = new ArrayList<>();

        mResListMenu = new GSSListPopupWindow(context);
        mReportMenu = new GSSListPopupWindow(mContext);
        mChannelListMenu = new GSSListPopupWindow(context);

        lotteryView = (LotteryView) findViewById(R.id.lv_lottery_view);
        lotteryView.setLotteryListener(this);

        mVideoWebLayout = (CompatWebView) findViewById(R.id.web_video_layout);
        mVideoWebLayout.setWebViewInfoInterface(this);
        // The short video page is loaded only when the video function is on. Its entry button is
        // hidden otherwise.
        final boolean videoOnoff = AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff();
        if (videoOnoff) {
            final String url = GSSLib.H5_BASE_URL + "/gameLive/shortvideo";
            mVideoWebLayout.loadPage(url);
        }

        final View videoModuleLayout = findViewById(R.id.ll_video_module_layout);
        videoModuleLayout.setVisibility(videoOnoff ? VISIBLE : GONE);
        videoModuleLayout.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("VideoModuleOpen", " click to show.");
            openVideoModule(null);
        });

        final ConstraintLayout resolutionComboBtn = (ConstraintLayout) findViewById(R.id.resolution_combo_btn);
        // Hidden at start, so the click handler below runs only after the view is shown elsewhere.
        resolutionComboBtn.setVisibility(GONE);
        resolutionComboBtn.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("ResolutionMenuBtnClick", "ShowResolutionMenu");
            // If the menu is already open, only the arrow is reset. It opens only while the
            // controller panel is visible and at least one resolution exists.
            if (mResListMenu.isShow()) {
                showResolutionDownArrow();
            } else if (mControllerPanel.getVisibility() == VISIBLE) {
                if (mResolutions != null && mResolutions.size() > 0) {
                    showResolutionListMenu(context, v, mResolutions);
                }
            }
        });

        final ConstraintLayout topicComboBtn = (ConstraintLayout) findViewById(R.id.topic_combo_btn);
        final View channelSwitchLayout = findViewById(R.id.ll_chanel_switch_layout);
        channelSwitchLayout.setOnClickListener((View view) -> {
            LoganHelper.IXPlayerModuleReport("ChannelsBtnClick", "ShowChannelList");
            // Same toggle as the resolution menu. Entries are rebuilt from mChannelList on each
            // open, so the menu reflects the latest list.
            if (mChannelListMenu.isShow()) {
                showTopicDownArrow();
            } else {
                if (mChannelList != null && mChannelList.size() > 0 && mControllerPanel.getVisibility() == VISIBLE) {
                    final List<ChannelEntity> channelDatas = new ArrayList<>();
                    for (ChanneListBean.DataBean.ChannelsBean bean : mChannelList) {
                        final ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setImageUrl(bean.getChannelBanner());
                        channelEntity.setTitle(bean.getChannelName());
                        // The check uses the plain region name, but the text shows getRegionName,
                        // which prefers the multi-language name.
                        if (!TextUtils.isEmpty(bean.getRegionName())) {
                            channelEntity.setState(String.format(getString("gss_res_live_state"), getRegionName(bean)));
                        }
                        channelDatas.add(channelEntity);
                    }
                    // Anchored to the topic combo button, not to the layout that was clicked.
                    showChannelListMenu(context, topicComboBtn, channelDatas);
                }
            }
        });
        mGiftGrabContainer = (GiftGrabPageView) findViewById(R.id.gift_grab_container);
        mGiftGrabContainer.setOnGrabPageClickListener(new GiftGrabPageView.OnGrabPageClickListener() {
            @Override
            public void onClaimClick(final String boxTitle, final Long boxId) {
                showTreasureBoxDialog(boxTitle, boxId);
            }

            @Override
            public void toast(String content) {
                toastShort(content);
            }
        });

        initTabLayout();

        // Chat input is enabled only when both chat switches are on
        final boolean chatSwitch = AuthCheckConfig.getInstance(mContext).getChatSwitch()
                && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch();

        refreshEditBoxText(chatSwitch);
        refreshRightInputBtnText(chatSwitch);
        initListener();
        initTextView();
        initTreasureBoxDialog();
        initExitNoticeDialog();
        initCommonH5Dialg(context);

        // Focus is needed for this view to receive the back key through the key listener below.
        setFocusableInTouchMode(true);
        requestFocus();
        // Back key: close the video module first, otherwise shut down the live view
        setOnKeyListener((v, keyCode, event) -> {
            // Only the release is handled. The press returns false and passes on.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                // An open video module consumes the back key. Only when none is open does the live
                // view shut down.
                if (closeVideoModule()) {
                    return true;
                }
                LoganHelper.IXPlayerModuleReport("CloseStreamingBackBtnClick", "ShutDownLive");
                shutDownLive();
                return true;
            }
            return false;
        });
    }

}
