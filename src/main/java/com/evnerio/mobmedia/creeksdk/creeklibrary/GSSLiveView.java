/*
 * Hosts a live-stream room inside an Activity. When setAuthed reports success it creates the Agora
 * engine, then requestTask fetches the channel list and logs into RTM in parallel; once both
 * finish, the first channel is joined and its stream is played through the engine. Server replies,
 * engine events and RTM pushes are turned into mHandler messages or UI-thread tasks. These update
 * the shared channel record, the chat list, the tabs, the menus and the dialogs. closeLive
 * releases the engine, player, requests and dialogs, and detaching from the window clears the
 * handler and marks streaming Closed.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ChannelListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.Gift;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.JWTInterceptor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseLanguageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.TickChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGiftInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMAnchorShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelShutBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChatBanBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMEnterMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStateShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStreamConfBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMTreasureBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMaintenanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMPmBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMUserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GuideRechargeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SimpleRtmDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.WebNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.HeartBeatAnimationUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LivePlayConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrilor.RTMStruct;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 直播播放器视图
 *
 */
/**
 * Live room view that shows the player controls and chat, and dispatches RTM broadcast and
 * point-to-point messages to the chat list, the config and the handler.
 */
// Live-room view: holds the player, chat, dialogs, tabs, channel requests and RTM/Agora state.
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner,
        WebViewInfoInterface,
        LotteryView.LotteryListener {
    /**
     * Bitrate for each resolution entry, logged next to the chosen label when the resolution menu
     * is used. clearResolutionList empties it together with mResolutions, so the two lists keep
     * the same length.
     */
    private List<Integer> mMaxBitrates;

    /**
     * Latest join request made by joinChannel, which replaces it on every call. A channel switch
     * and closeLive cancel it so that a late reply for an old channel does not update the player.
     */
    Call<ChannelBean> joinChannelRequst;
    /**
     * Channel-list request made by getChannels during requestTask. closeLive cancels it if the
     * view closes before the reply arrives.
     */
    Call<ChanneListBean> getChannelRequest;

    /**
     * Paths appended to GSSLib.H5_BASE_URL for the silver-task page, the deal-history page and the
     * short-video layer.
     */
    private static final String H5_SLIVER_TASK_LIST_MODULE = "/gameLive/task";
    private static final String H5_DEAL_HISTORY_MODULE = "/gameLive/flowList";
    private static final String H5_VIDEO_MODULE = "/gameLive/shortvideo";

    /**
     * Result codes posted by requestTask (13 to 16) and by the maintenance flow (17 to enter, 18
     * to leave). handleMessage switches on them in the same place as the message codes declared
     * further down.
     */
    private static final int REQ_TASK_SUCCESS = 13;
    private static final int REQ_TASK_RTM_FAILED = 14;
    private static final int REQ_TASK_FETCHCHANNEL_FAILED = 15;
    private static final int REQ_TASK_BOTH_FAILED = 16;
    private static final int REQ_MAINTENANCE_MODE = 17;
    private static final int EXIT_MAINTENANCE_MODE = 18;

    /**
     * Written by the RTM init callback just before it counts the latch down. The waiting worker in
     * requestTask reads it only after await returns, so it sees the final value.
     */
    private boolean mIsRTMFailed;
    /**
     * Set when the ranking or schedule page is selected. The next chat scroll event clears it and
     * scrolls back to mLastVisibleItemPosition, so the chat list returns to where the user left
     * it.
     */
    private boolean mIsRankingTabBtnClicked;

    /** 聊天内容 相关 */
    private List<BarrageEntity> mBarrageMsgList;
    // Picasso holds a Target weakly: each gift icon's target stays here until it is called back
    private final List<Target> mGiftIconTargets = new ArrayList<>();
    /**
     * Adapter over mBarrageMsgList. Rows are added and removed on the UI thread, and each change
     * is followed by refreshBarrageRecyclerView, which calls notifyDataSetChanged.
     */
    private BarrageAdapter mBarrageAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Last visible chat row recorded by onScrolled. It is used to scroll back after the pager
     * leaves the chat page and comes back.
     */
    private int mLastVisibleItemPosition;
    /**
     * Remembers whether the back-to-latest button was showing, so that updateLiveTabContainer can
     * restore it when the chat tab is selected again.
     */
    private boolean mIsChatScrollBtnLastShow;

    private RecyclerView mBarrageRecycler;

    private TextView mResolutionLabel;
    private ImageView mResolutionArrow;
    /**
     * Popup menus for resolution, settings/report and channel list. Each one is built once in
     * initView and refilled every time it opens.
     */
    private GSSListPopupWindow mResListMenu;
    private List<String> mResolutions;

    /**
     * Container that toastShort uses as the anchor for centred toasts over the video.
     */
    private FrameLayout mPlayerPanel;

    /**
     * Its top margin is 0 in overlay mode and 44 dp in window mode; zoomPlayer sets it.
     */
    private LinearLayout mLiveContextLayout;

    /**
     * mRightPartContainer holds the chat input and is hidden on the ranking and schedule tabs.
     * mRightTabContainer is hidden when the player is zoomed to overlay.
     */
    private RelativeLayout mRightPartContainer;
    private RelativeLayout mRightTabContainer;
    private TextView mLiveTabBtn;
    private TextView mRankingTabBtn;
    private TextView mScheduleTabBtn;
    private TextView mRightInputBtn;
    private ImageView mRightPartGift;

    /**
     * Pager adapter built in initTabLayout. refreshTabLayout notifies it when the ranking page is
     * added or removed.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Ranking page. It is null when the tip switch was off at start, or after refreshTabLayout
     * removes it. refreshRankList then tries to create it again through initRankView.
     */
    private CompatWebView mRankView;

    //chat area
    private TextView mChatScrollBtn;

    /**
     * 礼物狂欢容器
     */
    private GiftGrabPageView mGiftGrabContainer;

    /**
     * Short-video layer. Its visibility decides whether video mode is open, and its tag holds the
     * URL given to openVideoModule, which getShortVideoParameterJson passes to the page as
     * "params".
     */
    private CompatWebView mVideoWebLayout;
    private ImageView mTopicArrow;
    private GSSListPopupWindow mChannelListMenu;

    /**
     * Gift button shown over the video only in full screen with the tip switch on.
     * refreshFullScreenGift and hideFullScreenGift toggle it.
     */
    private FrameLayout mFullScreenGift;
    /**
     * Created on the first bill result with code "-10000" and shown again on each later one.
     */
    PayerrorDialog mPayerrorDialog;

    /**
     * Lottery last opened through openLotteryDetails. getLotteryParameterJson reads it to fill in
     * the result page's parameters.
     */
    private RTMLotteryBean lotteryBean;

    private ImageView fullScrIcon;

    /**
     * Heart-beat pulses on the side gift icon and the full-screen gift icon. Each is created on
     * first show and ended when its button is hidden or the live view closes.
     */
    private HeartBeatAnimationUtil heartBeatAnimationUtil;
    private HeartBeatAnimationUtil fullHeartBeatAnimationUtil;

    /**
     * Dialogs created lazily and reused: web notice, right-side H5 panel, and exit notice. The
     * exit notice is built in initView.
     */
    private WebNoticeDialog webNoticeDialog;
    private GameRankDialog gameRankDlg;
    private ExitNoticeDialog mExitNoticeDialog;

    /**
     * Controller panel. The channel, resolution and report menus open only while it is visible,
     * and zoomPlayer hides it in overlay mode.
     */
    private ViewGroup mControllerPanel;

    /**
     * Frame around the video. zoomPlayer gives it no margin in overlay mode and a 5 dp margin on
     * every side in window mode.
     */
    private FrameLayout videoPlayLayout;

    private WarningDialog warningDialog;
    private GSSListPopupWindow mReportMenu;

    /**
     * Obtained on first use from GSSLib.globalViewModelStore, so the cached gift list it exposes
     * comes from that shared store rather than from this view.
     */
    private GiftDialogViewModel giftDialogViewModel;

    private CommonH5Dialog mDealHistoryDialog;
    private SettingsDialog mSettingsDialog;
    private ReportDialog mReportDialog;
    private InputBoxDialog mInputBoxDialog;

    private TreasureBoxDialog mTreasureBoxDialog;
    /**
     * Value of mAgoraStreamId before any stream join. onUserJoined and onUserOffline compare
     * incoming uids against mAgoraStreamId, so this value matches no real streamer until
     * preparePlayerDataSource sets one.
     */
    public static final int AGORA_INIT_STREAM_ID = -10000;

    final String TAG = GSSLiveView.class.getSimpleName();

    /**
     * Paths appended to GSSLib.H5_BASE_URL for the ranking tab, the schedule tab and the reward
     * page of the treasure-box dialog.
     */
    private final String H5_RANK_PATH = "/gameLive/ranklist";
    private final String H5_SCHEDULE_PATH = "/gameLive/schedule";
    private final String H5_REWARD_PATH = "/gameLive/reward";
    private final String PAY_ACCOUNT_NOT_BUND_ERROR_MAGIC_CODE = "-10000";

    /**
     * Handler message codes. They must stay distinct from each other and from the request codes 13
     * to 18 above, also handled in handleMessage.
     */
    private final int GENERATE_DANMU_MSG = 1;
    /**
     * Heartbeat message. Each time it is handled it sends one tick request and schedules the next
     * one through sendTickChannelMsg.
     */
    private final int TICK_CHANNEL_MSG = 3;

    /**
     * obj holds UPDATE_PLAYER_JOINCHANNEL to start the stream, or UPDATE_PLAYER_REFRESHCHANNEL to
     * reapply the pause state saved when the activity paused.
     */
    private final int UPDATE_PLAYER = 5;
    private final int JOIN_CHANNEL_MSG_SUCCESS = 4097;
    /**
     * obj holds lottery data, either from a join reply or from an RTM type 88 push. The case hands
     * it unchanged to the lottery view.
     */
    private final int JOIN_LOTTERY_MESSAGE = 4098;
    /**
     * obj holds the error text shown on the player. An empty text makes the case fall back to
     * generic messages.
     */
    private final int JOIN_CHANNEL_MSG_ERROR_VIEW = 6;
    private final int JOIN_CHANNEL_MSG_ANOCHOR_LEAVE = 8;
    private final int SHOW_EXIT_NOTICE_DIALOG_MSG = 9;

    //RTM ENTER SUCCESS
    private final int RTM_ENTER_ROOM_SUCCESS = 10;
    //RTM ENTER FAILED
    private final int RTM_ENTER_ROOM_FAILED = 11;

    //礼物消息
    private final int RTM_GIFT_INFO = 12;

    // welcome banner
    private final int RTM_OTHER_VIEWER_ENTER_BANNER_SHOW = 5999;
    // show other viewer enter message
    private final int RTM_OTHER_VIEWER_ENTER_MSG = 6000;
    // MSG_RANK_AVATAR_PAGE
    private final int MSG_RANK_AVATAR_PAGE = 6004;
    /**
     * Plays the next queued gift animation. It is sent with RTM_PUSH_MSG_INTERVAL delay after a
     * gift is queued, after an animation completes, and when gift effects are switched back on.
     */
    private final int MSG_GIFT_ANIME = 6005;

    private GSSPlayerControlLayout mPlayerControlLayout;
    private GSSVideoPlayerLayout mPlayerView;

    /**
     * Handler codes for subtypes 70 to 73 of RTM type 99 messages: private message, dialog, toast,
     * and H5 page. 6074 is the follow-up that shows the next queued H5 page.
     */
    private final int MSG_RTM_70_PM_REQ = 6070;
    private final int MSG_RTM_71_DIALOG_REQ = 6071;
    private final int MSG_RTM_72_TOAST_REQ = 6072;
    private final int MSG_RTM_73_H5_REQ = 6073;
    private final int MSG_RTM_73_H5_SHOW_PAGE = 6074;

    /**
     * Delay in ms before a queued RTM push, welcome banner or gift animation is handled.
     */
    private final int RTM_PUSH_MSG_INTERVAL = 50;

    /**
     * Chat rows kept in mBarrageMsgList. Once the list holds 100 rows, removeExtraMessage drops
     * the oldest row before each new row is added.
     */
    private final int CHAT_MESSAGE_DISPLAY_MAX_COUNT = 100;

    /**
     * Cast to Activity in the constructor, in onDetachedFromWindow and in onActivityDestroyed, so
     * this view must be created with an Activity context.
     */
    private final Context mContext;
    private final Resources mResources;
    /**
     * Set once the welcome line has been added after entering the RTM room. popupKeyboard refuses
     * to open input until then, and clearChatMsg resets it for the next room.
     */
    private boolean mIsReceivedWelcomeInfo = false;


    /**
     * The only channel record. It is never replaced, only updated in place by join and refresh
     * replies, RTM pushes and the channel menu. Worker, RTM and UI code all read it.
     */
    private final ChannelInfo mDefautlChannel;

    /**
     * Channels from the latest successful list reply. REQ_TASK_SUCCESS joins index 0, and the
     * channel menu maps a tapped position to an entry by index.
     */
    private List<ChanneListBean.DataBean.ChannelsBean> mChannelList;

    /**
     * elapsedRealtime of the last send that passed the checks. sendChatMessage compares it with
     * the chat interval to throttle sending.
     */
    private long mSendBtnClickLastTime = 0;

    /**
     * Created with count 2 by requestTask: one count-down comes from the channel-list callback and
     * one from the RTM init callback.
     */
    private CountDownLatch mCountDownLatch;


    enum ActivityStatus {RESUMED, PAUSED}

    /**
     * True from the moment preparePlayerDataSource starts a join until onJoinChannelSuccess. While
     * it is true, another prepare leaves the channel first, even if the engine still reports
     * itself disconnected.
     */
    boolean mIsJoiningAgoraChannel = false;
    /**
     * Streamer uid of the current stream, parsed from the channel's Agora streamer ID in
     * preparePlayerDataSource.
     */
    private int mAgoraStreamId = AGORA_INIT_STREAM_ID;


    // 声网事件接受回调
    IRtcEngineEventHandler mIRtcEngineEventHandler = new io.agora.rtc.IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogHelper.i(TAG, "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
            ThreadPool.runOnUi(() -> {
                // Cleared on the UI thread, so preparePlayerDataSource no longer treats a join as
                // pending.
                mIsJoiningAgoraChannel = false;
                ToastUtils.debugToastShort(mContext, "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
            });
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            LogHelper.i(TAG, "onTokenPrivilegeWillExpire");
            LoganHelper.w("STREAM ERROR :: " + "method[" + "onTokenPrivilegeWillExpire]" + ", user->" + mDefautlChannel.getAgoraUid() + ", " + ", ChannelName: [" + mDefautlChannel.getAgoraChannelName() + "]");
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, "onTokenPrivilegeWillExpire -> token = " + token));
            // Asks the server for a new token. Its callback renews the engine token only if the
            // channel is unchanged and the engine is connected.
            refreshToken();
        }

        @Override
        public void onWarning(int warn) {
            LogHelper.i(TAG, "onWarning -> warn = " + warn);
            LoganHelper.w("STREAM ERROR :: " + "method[" + "onWarning]" + ", warn = " + warn + ", user->" + mDefautlChannel.getAgoraUid() + ", " + ", ChannelName: [" + mDefautlChannel.getAgoraChannelName() + "]");
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, "onWarning -> warn = " + warn));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogHelper.i(TAG, "onUserJoined -> uid = " + uid);
            // Only the streamer uid recorded in preparePlayerDataSource matters. Other uids
            // joining are only logged as stream errors.
            if (mAgoraStreamId == uid) {
                ThreadPool.runOnUi(() -> {
                    ToastUtils.debugToastShort(mContext, "onUserJoined -> uid = " + uid);
                    // When the streamer arrives, the player is kept paused if the host activity is
                    // paused or the short-video layer is open, and plays otherwise.
                    mPlayerControlLayout.pause(mActivityState == ActivityStatus.PAUSED || mIsInVideoMode);
                });
            } else {
                LoganHelper.w("STREAM ERROR :: " + "method[" + "onUserJoined]" + ", joined user->" + mAgoraStreamId + ", joining user-> " + uid + ", ChannelName: [" + mDefautlChannel.getAgoraChannelName() + "]");
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            LogHelper.i(TAG, "onUserOffline -> uid = " + uid + ", reason = " + reason);
            // The player shows the leave status only when the streamer itself goes offline.
            if (mAgoraStreamId == uid) {
                mPlayerControlLayout.updatePlayerLeaveStatus();
            } else {
                LoganHelper.w("STREAM ERROR :: " + "method[" + "onUserOffline]" + ", offline user->" + mAgoraStreamId + ", offingline user-> " + uid + ", ChannelName: [" + mDefautlChannel.getAgoraChannelName() + "]");
            }
        }

        @Override
        public void onError(int err) {
            LogHelper.i(TAG, "onError -> err = " + err);
            LoganHelper.w("STREAM ERROR :: " + "method[" + "onError]" + ", err = " + err + ", user->" + mDefautlChannel.getAgoraUid() + ", " + ", ChannelName: [" + mDefautlChannel.getAgoraChannelName() + "]");
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, "onError -> err = " + err));
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            LogHelper.i(TAG, "onConnectionStateChanged -> state = " + state + ", reason = " + reason);
            // reason 9: the token has expired
            if (reason == 9) {
                refreshToken();
            }
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, "onConnectionStateChanged -> state = " + state + ", reason = " + reason));
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogHelper.i(TAG, "onLeaveChannel -> users = " + stats.users);
            // The UI-thread task logs the engine's connection state after the leave.
            ThreadPool.runOnUi(() -> {
                ToastUtils.debugToastShort(mContext, "onLeaveChannel -> duration = " + stats.totalDuration);
                LogHelper.w(TAG, " stat " + mRtcEngine.getConnectionState());
            });

        }
    };

    /**
     * Set true by a join reply with code 0 or 20022. rtmSetRoomId's answer is ignored while it is
     * false, and closeLive tells the server to leave only when it is true.
     */
    boolean mJoinChannelResult = false;
    /**
     * Result of the last channel-list request, read together with mIsRTMFailed after the latch in
     * requestTask.
     */
    private boolean mIsFetchChannelFailed;
    /**
     * Room whose chat was last reset. On RTM room entry the chat is cleared and reseeded only when
     * the entered room id differs from it. -1 before any room is entered.
     */
    long mLastChannelId = -1;
    /**
     * Set when the user picks another channel and cleared by RTM_ENTER_ROOM_SUCCESS. In between,
     * chat, lottery, gift and treasure pushes for the old room are dropped.
     */
    private boolean mIsChangingRoom = false;
    /**
     * Whether playback was already paused when the short-video layer opened. closeVideoModule
     * resumes playback only if it is false.
     */
    boolean mIsPausedBeforeVideoMode = false;
    /**
     * Whether playback was paused by the user when the activity paused. UPDATE_PLAYER with the
     * refresh value passes it to pause, so a refresh keeps the user's pause.
     */
    private boolean mIsPausedBeforeAcitivityPaused = false;
    /**
     * Set by setChatPanelError and cleared at the start of joinChannel. Treasure pushes (subtype
     * 20) are ignored while it is set.
     */
    private boolean mIsChatError = false;

    /**
     * True while the short-video layer is open. Gift animations are skipped, and a streamer rejoin
     * stays paused.
     */
    boolean mIsInVideoMode = false;
    /**
     * Set when the maintenance dialog is shown and cleared by EXIT_MAINTENANCE_MODE. While set,
     * RTM dialogs and H5 pages are dropped, gift animations and the gift button do nothing, and
     * dismissing the dialog shuts the view down.
     */
    boolean mIsMaintenanceMode = false;
    /**
     * Set when an exit notice arrives during audio mode. exitAudioMode then shows the notice once
     * the view is back in video.
     */
    boolean hasDialogInAudioMode = false;

    /**
     * Taken from the join reply. It makes chat, gift and welcome lines use worldRichName instead
     * of richName.
     */
    boolean isWorldChannel;
    private GiftRootLayout giftRootLayout;
    private LotteryView lotteryView;
    private CommonH5Dialog mCommonH5Dialog;
    /**
     * URLs from RTM subtype 73, added at the front and shown from the front, so the newest page
     * waiting is shown first. Only one page is shown at a time.
     */
    private ArrayDeque<String> mH5Pages;


    /**
     * Queued gift animation. MSG_GIFT_ANIME plays only bundles whose localSwitch is true, and only
     * when the file reference is not null.
     */
    private class AnimeBundle {
        public File animeFile;
        public boolean localSwitch;
    }

    /**
     * Registered with the Application, so resume and pause react to every activity of the app.
     * Destroy is filtered by the host's class. It is unregistered when the view detaches.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogHelper.i(TAG, "gss-attached activity has been created.");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogHelper.i(TAG, "gss-attached activity has been started.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mActivityState = ActivityStatus.RESUMED;
            LogHelper.i(TAG, "gss-attached activity has been resumed.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Resumed");
            // Only in Audio or Video status: a stream that was pausing, loading or ended is
            // refreshed from the server on a worker thread, and the control overlay is shown.
            if (isInLiveMode()) {
                PlayerStatus status = mPlayerControlLayout.getPlaybackState();
                if (status == PlayerStatus.PAUSING || status == PlayerStatus.LOADING || status == PlayerStatus.END) {
                    ThreadPool.runOnWorker(() -> refreshChannel());
                    mPlayerControlLayout.onSinglePlayerClick(true);
                    LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive - ActivityResumed");
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Tracked for onUserJoined: a streamer rejoin while paused keeps the player paused.
            mActivityState = ActivityStatus.PAUSED;
            LogHelper.i(TAG, "gss-attached activity has been paused.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Paused");
            // Queued gift animations are dropped so that they do not pile up in the background.
            cleanAnime();
            if (isInLiveMode()) {
                PlayerStatus status = mPlayerControlLayout.getPlaybackState();
                if (status == PlayerStatus.PLAYING || status == PlayerStatus.LOADING || status == PlayerStatus.END) {
                    mIsPausedBeforeAcitivityPaused = false;
                    mPlayerControlLayout.pause(true);
                    mPlayerControlLayout.onSinglePlayerClick(false);
                    LoganHelper.IXPlayerModuleReport("PlayBtnClick", "GoOnPlayingLive - ActivityPaused");
                } else if (status == PlayerStatus.PAUSING) {
                    mIsPausedBeforeAcitivityPaused = true;
                    LoganHelper.IXPlayerModuleReport("PlayBtnClick", "GoOnPlayingLive - ActivityPaused");
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogHelper.i(TAG, "gss-attached activity has been stopped.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Another activity class being destroyed is ignored. Only the destroy of an activity
            // with the host's class closes the live room.
            if (!((Activity) mContext).getClass().equals(activity.getClass())) {
                return;
            }
            LogHelper.i(TAG, "gss-attached activity has been destroyed.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Destroyed");
            // The activity's window goes right after this callback: its views' detach marks the
            // stream Closed before the clear that shutDownLive posts, which then skips closeLive,
            // so the live room is closed here.
            closeLive();
            shutDownLive();
        }
    };

    private ActivityStatus mActivityState;
    private int mTopicListSelectedPosition;
    private int mResolutionListSelectedPosition;

    private List<View> mTabViews;

    private final LifecycleRegistry lifecycleRegistry;

    /**
     * Bound to the looper of the thread that builds the view, so every case runs there. It is set
     * to null on detach, which is why each sender checks it before posting. A case that returns
     * exits handleMessage.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GENERATE_DANMU_MSG:
                    // obj is the RTM chat message. Its text becomes a non-self danmaku.
                    generateDanmu((RTMStruct.RTMMessage) msg.obj);
                    break;
                case TICK_CHANNEL_MSG:
                    if (mDefautlChannel != null) {
                        // Without network no tick is sent, but the heartbeat is still rescheduled
                        // below, so ticking resumes once the network is back.
                        if (NetworkUtils.isNetworkAvaialble(mContext)) {
                            ThreadPool.runOnWorker(() -> {
                                tickChannel(mDefautlChannel.getChannelID());
                            });
                        }
                    }
                    sendTickChannelMsg();
                    break;
                case JOIN_CHANNEL_MSG_SUCCESS:
                    // The title is refreshed from the channel record that the join reply just
                    // filled in.
                    mPlayerControlLayout.updateTitleInfo();
                    if (mTabViewPager == null) {
                        return;
                    }

                    // GSSLib.isFirst is process-wide. On the first join only, a channel that is
                    // not streaming jumps to page 1, the schedule page, if it exists, and skips
                    // the page refresh below.
                    if (GSSLib.isFirst) {
                        GSSLib.isFirst = false;
                        if (mDefautlChannel != null && !mDefautlChannel.getStreamStatus() && AuthCheckConfig.getInstance(getContext()).getSchedulePageSwitch()) {
                            //not Living
                            if (mTabViewPager.getCurrentItem() != 1) {//未显示课程表
                                mTabViewPager.setCurrentItem(1);
                                return;
                            }
                        }
                    }

                    // The visible page, if it is a web page, asks for its parameters again so that
                    // it shows the new channel.
                    int currentPosition = mTabViewPager.getCurrentItem();
                    View view = mTabViews.get(currentPosition);
                    if (view instanceof CompatWebView) {
                        ((CompatWebView) view).getParameterCallback();
                    }
                    break;
                case JOIN_CHANNEL_MSG_ERROR_VIEW:
                    String errorMsg = (String) msg.obj;
                    String errorTitle;
                    // An empty error gets the generic "data is null" toast and the join-error
                    // title. Otherwise the server text is used for both.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString("gss_res_data_is_null");
                        errorTitle = getString("gss_res_join_channel_error");
                    } else {
                        errorTitle = errorMsg;
                    }
                    toastShortDebugMode(errorMsg);
                    mPlayerControlLayout.updatePlayerErrorStatus(errorTitle);
                    setChatPanelNullError();
                    // The stream id is cleared because no stream is playing after a failed join.
                    GSSLib.setStreamId("");
                    break;
                case JOIN_LOTTERY_MESSAGE:
                    Object lotteryInfo = msg.obj;
                    // The lottery is tied to the current channel id, so lottery data for a channel
                    // the user has left takes that channel's place.
                    Long channelId = mDefautlChannel.getChannelID();
                    lotteryView.setLotteryData(lotteryInfo, channelId);
                    break;
                case JOIN_CHANNEL_MSG_ANOCHOR_LEAVE:
                    // The player stops and leaves the Agora channel before the leave status is
                    // shown.
                    stopPlayer();
                    mPlayerControlLayout.updatePlayerLeaveStatus();
                    break;
                case SHOW_EXIT_NOTICE_DIALOG_MSG:
                    // The stream stops before the notice appears. Closing the notice later shuts
                    // the live view down.
                    mPlayerView.stop();
                    showExitNoticeDialog((String) msg.obj);
                    break;
                case UPDATE_PLAYER:
                    // obj is the int passed to sendUpdatePlayerMsg, boxed. 0 starts the stream
                    // through updateChannelForPlayer, and any other value reapplies the pause
                    // state saved when the activity paused.
                    if ((Integer) msg.obj == UPDATE_PLAYER_JOINCHANNEL) {
                        updateChannelForPlayer();
                    } else if (mPlayerControlLayout != null) {
                        mPlayerControlLayout.pause(mIsPausedBeforeAcitivityPaused);
                    }
                    break;
                case RTM_ENTER_ROOM_SUCCESS:
                    mIsChangingRoom = false;
                    // The welcome line is added once per room. clearChatMsg resets the flag when
                    // the room changes.
                    if (mIsReceivedWelcomeInfo) {
                        return;
                    }
                    // The chat panel goes live only when both chat switches are on. Otherwise room
                    // entry shows no welcome and input stays blocked.
                    if (AuthCheckConfig.getInstance(mContext).getChatSwitch() && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch()) {
                        mChatView.setLive(true);
                        mPlayerControlLayout.startDanmakus();
                        // obj is the room id boxed as Long by rtmSetRoomId. For example, the first
                        // entry (mLastChannelId -1) or a move from room 12 to 15 clears the chat
                        // and adds the system line, while re-entering 15 keeps it.
                        if (mLastChannelId != (long) msg.obj) {
                            updateChatMsg();
                            mLastChannelId = (long) msg.obj;
                        }
                        String userName;
                        // The display name is the world or regular rich name first, then the
                        // nickname, then the RTM uid.
                        if (isWorldChannel) {
                            userName = GSSLib.getUserInfo().getWorldRichName();
                        } else {
                            userName = GSSLib.getUserInfo().getRichName();
                        }
                        if (TextUtils.isEmpty(userName)) {
                            userName = GSSLib.getUserInfo().getNickname();
                        }
                        //客户的richName 如果为空，则将登录的UId展示给客户
                        if (userName == null || userName.isEmpty()) {
                            userName = String.valueOf(GssRTMClient.getInstance().getSUid());
                        }
                        // After the uid fallback userName cannot be empty, because String.valueOf
                        // of a number is never empty, so showName equals userName.
                        String showName = TextUtils.isEmpty(userName) ? GSSLib.getUserInfo().getNickname() : userName;
                        setLabelBarrageList(showName);
                        mIsReceivedWelcomeInfo = true;
                    }
                    break;
                case RTM_ENTER_ROOM_FAILED:
                    setChatPanelError();
                    break;

                case RTM_OTHER_VIEWER_ENTER_BANNER_SHOW:
                    // 胶囊展示
                    mHandler.removeMessages(RTM_OTHER_VIEWER_ENTER_BANNER_SHOW);
                    // Names are added at the front and polled from the back, so banners appear in
                    // arrival order, one each time the chat label fades out.
                    if (!mEnterUsers.isEmpty()) {
                        String name = mEnterUsers.pollLast();
                        if (!TextUtils.isEmpty(name)) {
                            mChatView.startShowingLabel(String.format(getString("gss_res_welcome_other_user_enter_channel"), name));
                        }
                    }
                    break;
                case RTM_OTHER_VIEWER_ENTER_MSG:
                    //有人进入 加入队列
                    mEnterUsers.addFirst((String) msg.obj);
                    //判断上次是否已经启动
                    if (!mChatView.isShowingLabel()) {
                        // A new chain starts only when no label is showing. Otherwise the chat
                        // view's fade-out listener picks up the queued name.
                        mHandler.sendEmptyMessageDelayed(RTM_OTHER_VIEWER_ENTER_BANNER_SHOW, RTM_PUSH_MSG_INTERVAL);
                    }
                    break;
                case MSG_RANK_AVATAR_PAGE:
                    String imageUrl = (String) msg.obj;
                    // The dialog shows only the ranking icon image. mPath is cleared so that
                    // showRankDialog(mPath) after maintenance ends does not show it again.
                    GuideRechargeDialog guideRechargeDialog = new GuideRechargeDialog(getContext(), imageUrl);
                    guideRechargeDialog.setOnlyImage();
                    guideRechargeDialog.show();
                    mPath = "";
                    break;

                case MSG_GIFT_ANIME:
                    if (!mAnimFiles.isEmpty()) {
                        // The queue is filled at the front and polled at the back, so animations
                        // play in arrival order.
                        AnimeBundle bundle = mAnimFiles.pollLast();
                        if (bundle != null && bundle.localSwitch) {
                            mAnimView.setVisibility(View.VISIBLE);
                            if (bundle.animeFile != null) {
                                mAnimView.startPlay(bundle.animeFile);
                            }
                        }
                    }
                    break;
                case MSG_RTM_70_PM_REQ:
                    String content = (String) msg.obj;
                    if (!TextUtils.isEmpty(content)) {
                        // The private message text is added as a coloured line in the chat list.
                        setLabelRtmBarrageList(content);
                    }
                    break;
                case MSG_RTM_71_DIALOG_REQ:
                    RTMDialogBean dialogBean = (RTMDialogBean) msg.obj;
                    // No RTM dialog is shown during maintenance or when the parsed bean is null.
                    if (dialogBean == null || mIsMaintenanceMode) {
                        return;
                    }
                    SimpleRtmDialog simpleRtmDialog = new SimpleRtmDialog(mContext);
                    simpleRtmDialog.initDialog(dialogBean.getContent(), dialogBean.getBtnText());
                    simpleRtmDialog.show();
                    break;
                case MSG_RTM_72_TOAST_REQ:
                    RTMToastBean toastBean = (RTMToastBean) msg.obj;
                    if (toastBean != null) {
                        // ttl picks the toast length: for example, ttl 3 gives a short toast and
                        // ttl 5 a long one.
                        if (toastBean.getTtl() <= 4) {
                            ToastUtils.toastShort(mContext, toastBean.getContent());
                        } else {
                            ToastUtils.toastLong(mContext, toastBean.getContent());
                        }
                    }
                    break;
                case MSG_RTM_73_H5_REQ:
                    RTMH5PageBean h5PageBean = (RTMH5PageBean) msg.obj;
                    if (h5PageBean == null || mIsMaintenanceMode) {
                        return;
                    }
                    // An INCOME page also refreshes the balance in the gift list, if it exists,
                    // before its URL is queued.
                    if (!TextUtils.isEmpty(h5PageBean.getType()) && TextUtils.equals(h5PageBean.getType(), "INCOME") && mGiftListDialog != null) {
                        mGiftListDialog.updateBalance();
                    }
                    if (!TextUtils.isEmpty(h5PageBean.getUrl())) {
                        // The page is queued first and shown 100 ms later, so several pushes
                        // arriving together are shown one at a time.
                        mH5Pages.addFirst(h5PageBean.getUrl());
                        mHandler.sendEmptyMessageDelayed(MSG_RTM_73_H5_SHOW_PAGE, 100);
                    }
                    break;
                case MSG_RTM_73_H5_SHOW_PAGE:
                    // If the dialog is already showing, the page waits. The dialog's dismiss
                    // listener posts this message again while pages remain.
                    if (!mH5Pages.isEmpty() && !mCommonH5Dialog.isShowing() && !mIsMaintenanceMode) {
                        mCommonH5Dialog.loadDelayedPage(mH5Pages.pollFirst());
                    }
                    break;
                case RTM_GIFT_INFO:
                    //消息将会显示在聊天区域
                    RTMGiftInfoBean bean = (RTMGiftInfoBean) msg.obj;
                    if (bean == null) {
                        return;
                    }
                    RTMGiftInfoBean.GiftBean giftBean = bean.getGift();
                    // Gifts flagged for recording add a line to the chat list. The sender name
                    // follows the same world/regular rich name and then nickname rule as chat
                    // lines.
                    if (giftBean.isRecord()) {
                        String userName;
                        if (isWorldChannel) {
                            userName = bean.getUserInfo().getWorldRichName();
                        } else {
                            userName = bean.getUserInfo().getRichName();
                        }
                        String name = TextUtils.isEmpty(userName) ? bean.getUserInfo().getNickname() : userName;
                        setGiftInfoBarrageList(name, giftBean.getName(), giftBean.getCombo(), giftBean.getIcon());
                    }

                    // own gifts always animate, others only when the gift effect switch is on
                    boolean showAnime = TextUtils.equals(bean.getUserInfo().getUid(), GSSLib.getUserInfo().getUid());
                    if (!showAnime) {
                        showAnime = AuthCheckConfig.getInstance(getContext()).getGiftEffectSwitch();
                    }

                    //动画显示判断
                    if (showAnime) {
                        // Animation needs live video status, the short-video layer closed, no
                        // maintenance, and a gift flagged as animated.
                        if (!mIsInVideoMode && !mIsMaintenanceMode && GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Video && giftBean.isAnimation()) {
                            RTMUserInfoBean info = bean.getUserInfo();
                            Gift gift = new Gift();
                            gift.setUserName(info.getNickname());
                            gift.setGiftImage(giftBean.getIcon());
                            gift.setGroup(giftBean.getCombo());
                            // The sort number is the current time minus a fixed offset, so a later
                            // gift gets a larger value.
                            gift.setSortNum(System.currentTimeMillis() - 2160000000L);
                            gift.setGiftName(giftBean.getName());
                            giftRootLayout.loadGift(gift);

                            // The animation file is found in the download cache by the gift's
                            // hash. Nothing is queued when no path is known or the file does not
                            // exist.
                            String path = DownloadTaskManage.getInstance(mContext).getPath(bean.getGift().getMd5());
                            if (!TextUtils.isEmpty(path)) {
                                File animeFile = new File(path);
                                AnimeBundle bundle = new AnimeBundle();
                                bundle.animeFile = animeFile;
                                bundle.localSwitch = showAnime;

                                //设置动画源
                                if (animeFile.exists()) {
                                    mAnimFiles.addFirst(bundle);
                                    // A running animation picks up the queue in onVideoComplete,
                                    // so only an idle view needs this message.
                                    if (!mAnimView.isRunning()) {
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, RTM_PUSH_MSG_INTERVAL);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case REQ_TASK_SUCCESS:
                    // Both setup requests succeeded, so the first channel in the list is joined.
                    if (mChannelList != null && mChannelList.size() > 0) {
                        updateChannel(mChannelList.get(0));
                    }
                    break;
                case REQ_TASK_RTM_FAILED:
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_rtm_login_error"));
                    // The channel list and menu selection are reset, so no channel can be picked
                    // until a later successful fetch.
                    if (mChannelList != null) {
                        mChannelList.clear();
                        mTopicListSelectedPosition = 0;
                    }
                    break;
                case REQ_MAINTENANCE_MODE:
                    String maintMsg = (String) msg.obj;
                    // Entering maintenance clears chat, menus, resolutions, playback and gift
                    // animations before the end status and the dialog are shown.
                    clearChatMsg();
                    resetLivePage();
                    clearResolutionList();
                    stopPlayer();
                    cleanAnime();

                    //need to init playerview info
                    mPlayerControlLayout.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));

                    setChatPanelError();
                    // The dialog is shown only when the server sent a message. An empty message
                    // tears down the page without setting mIsMaintenanceMode.
                    if (!TextUtils.isEmpty(maintMsg)) {
                        if (mMaintenanceDialog == null) {
                            mMaintenanceDialog = new MaintenanceDialog(getContext());
                            // The listener is added once, when the dialog is created. Dismissing
                            // the dialog while still in maintenance closes the live view, while a
                            // dismiss caused by EXIT_MAINTENANCE_MODE does not.
                            mMaintenanceDialog.setOnDismissListener(dialog -> {
                                if (mIsMaintenanceMode) {
                                    shutDownLive();
                                }
                            });
                        }
                        mIsMaintenanceMode = true;
                        mMaintenanceDialog.show(getString("gss_maintenance_dlg_title"), maintMsg);
                    }
                    break;
                case REQ_TASK_FETCHCHANNEL_FAILED:
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_get_channel_error"));
                    if (mChannelList != null) {
                        mChannelList.clear();
                        mTopicListSelectedPosition = 0;
                    }
                    break;
                case REQ_TASK_BOTH_FAILED:
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_get_live_error"));
                    if (mChannelList != null) {
                        mChannelList.clear();
                        mTopicListSelectedPosition = 0;
                    }
                    break;
                case EXIT_MAINTENANCE_MODE:
                    // The flag is cleared before the dismiss, so the dialog's dismiss listener
                    // does not shut the view down.
                    mIsMaintenanceMode = false;

                    if (mMaintenanceDialog != null && mMaintenanceDialog.isShowing()) {
                        mMaintenanceDialog.dismiss();
                    }
                    // The room is joined again through REQ_TASK_SUCCESS, which takes the first
                    // entry of mChannelList. The rank dialog is then requested for mPath, and the
                    // chat is reset.
                    mHandler.removeMessages(REQ_TASK_SUCCESS);
                    Message msgR = mHandler.obtainMessage();
                    msgR.what = REQ_TASK_SUCCESS;
                    mHandler.sendMessage(msgR);
                    showRankDialog(mPath);
                    updateChatMsg();
                    break;
                default:
                    break;

            }

        }
    };
    /**
     * Names of viewers who entered, waiting for the welcome banner.
     */
    private ArrayDeque<String> mEnterUsers;//有人进入用户列表
    AnimView mAnimView;
    /**
     * Gift animations waiting to play. They are added at the front and taken from the back.
     */
    private ArrayDeque<AnimeBundle> mAnimFiles;

    /**
     * Created in initStreamComponent after a successful auth. It stays null before that, or if
     * creation threw, which is why each use checks it.
     */
    private RtcEngine mRtcEngine;

    /**
     * Entry path passed to setAuthed. showRankDialog compares it with GSSLib.PATH_RANK_TYPE.
     */
    private String mPath = "";

    /**
     * Handles the channel-list reply. Each path sets mIsFetchChannelFailed before counting the
     * latch down, so the waiter in requestTask sees a settled result.
     */
    retrofit2.Callback<ChanneListBean> getChannelRequestCallback = new retrofit2.Callback<ChanneListBean>() {
        @Override
        public void onResponse(Call<ChanneListBean> call, Response<ChanneListBean> response) {
            if (response.isSuccessful() && response.body() != null) {
                ChanneListBean bean = response.body();
                // getData() is used without a null check. A successful body is expected to carry a
                // data object, even when it has no channels.
                List<ChanneListBean.DataBean.ChannelsBean> channels = bean.getData().getChannels();
                if (channels == null || channels.size() <= 0) {
                    mIsFetchChannelFailed = true;
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_channel_no_content"));
                    LogHelper.e(TAG, "getChannels() ChannelsBean.Channels is null or size <= 0");
                    toastShortDebugMode(getString("gss_res_data_is_null"));
                    LoganHelper.DataStoreModuleReport("GetChannelList", "Error: data is Null");
                    mCountDownLatch.countDown();
                    return;
                } else {
                    mIsFetchChannelFailed = false;
                    // The channel list is stored only when it is non-empty. An empty reply keeps
                    // whatever list was there before.
                    mChannelList = channels;
                    //loganInfo
                    LoganHelper.DataStoreModuleReport("GetChannelList", "Success: " + response.toString());
                }
            } else {
                LogHelper.e(TAG, response.message());
                toastShortDebugMode(response.message());
                mIsFetchChannelFailed = true;
                setChatPanelNullError();
                setAuthError(getString("gss_res_get_channel_error"));
                LoganHelper.DataStoreModuleReport("GetChannelList", "Error: " + response.message());
            }
            // Timing is taken from the OkHttp send and receive timestamps. The x-cost and x-logid
            // response headers are logged with defaults.
            LogHelper.i(TAG, "getChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("GetChannelList", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
            // mCountDownLatch must be created before this request is issued. It is counted down
            // here, before the early return for an empty list, and in onFailure.
            mCountDownLatch.countDown();
        }

        @Override
        public void onFailure(Call<ChanneListBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            toastShortDebugMode(t.getMessage());
            mIsFetchChannelFailed = true;
            setChatPanelNullError();
            setAuthError(getString("gss_res_get_channel_error"));
            LoganHelper.DataStoreModuleReport("GetChannelList", "Error: " + t.getMessage());
            mCountDownLatch.countDown();
        }
    };

    /**
     * Used by the rejoin after audio mode. On success only timing is logged, and the channel
     * record and player are not updated from the reply.
     */
    private final retrofit2.Callback<ChannelBean> fromAudio2VideoCallback = new retrofit2.Callback<ChannelBean>() {
        @Override
        public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", "fromAudio TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            mJoinChannelResult = false;
            LoganHelper.DataStoreModuleReport("JoinChannel", "fromAudio ERROR : message = " + t.getMessage());
        }
    };

    /**
     * Handles joinChannel replies. Code 0 fills the channel record, notifies the host, starts
     * playback when possible, enters the RTM room and starts the heartbeat. The other codes set
     * error, exit-notice or maintenance states.
     */
    private final retrofit2.Callback<ChannelBean> channelInitCallback = new retrofit2.Callback<ChannelBean>() {
        @Override
        public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
            if (response.isSuccessful() && response.body() != null) {
                ChannelBean bean = response.body();
                if (bean.getCode() == 0) {
                    if (bean.getData() == null) {
                        LogHelper.e(TAG, "joinChannel() JoinChannel is null");
                        LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR: JoinChannel is null");
                        sendJoinChannelErrorMsg("");
                        return;
                    }
                    ChannelBean.DataBean joinChannel = bean.getData();
                    mJoinChannelResult = true;
                    LogHelper.e(TAG, "joinChannel() success.");

                    // Null stream URL, state and ID are stored as empty strings, so the later
                    // TextUtils and equals checks do not see null.
                    isWorldChannel = joinChannel.isWorldChannel();
                    mDefautlChannel.setView(joinChannel.getView());
                    mDefautlChannel.setLiveUrl(joinChannel.getStreamUrl() == null ? "" : joinChannel.getStreamUrl());
                    mDefautlChannel.setStreamState(joinChannel.getStreamState() == null ? "" : joinChannel.getStreamState());
                    mDefautlChannel.setStreamID(joinChannel.getStreamID() == null ? "" : joinChannel.getStreamID());
                    mDefautlChannel.setLive(joinChannel.isLive());
                    mDefautlChannel.setOwnerAvatar(joinChannel.getStreamerAvatar());
                    mDefautlChannel.setOwnerName(joinChannel.getStreamerName());

                    LoganHelper.DataStoreModuleReport("JoinChannel", "Success: " + new Gson().toJson(response.body()));

                    // The stream id is stored before the host is notified, so that
                    // GSSLib.getLatestStreamId reflects this join.
                    GSSLib.setStreamId(bean.getData().getStreamID());
                    GSSIsLivingListener listener = GSSLib.getIsLiveListener();
                    if (listener != null) {
                        String streamId = GSSLib.getLatestStreamId();
                        // An empty latest stream id reaches the host listener as null. The
                        // listener call is posted to the view's queue.
                        if (TextUtils.isEmpty(streamId)) {
                            streamId = null;
                        }
                        String finalStreamId = streamId;
                        post(() -> listener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), finalStreamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [joinChannel]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }

                    mDefautlChannel.setAgoraUid(joinChannel.getAgoraUid());
                    mDefautlChannel.setAgoraChannelName(joinChannel.getAgoraChannelName());
                    mDefautlChannel.setAgoraToken(joinChannel.getAgoraToken());
                    mDefautlChannel.setAgoraStreamerID(joinChannel.getAgoraStreamerID());

                    // Not live shows offline. Live without a stream id sends anchor-leave. Stream
                    // state "ON" starts the stream through UPDATE_PLAYER. Any other state leaves
                    // the player unchanged.
                    if (!mDefautlChannel.isLive()) {
                        mPlayerControlLayout.updatePlayerOfflineStatus();
                    } else if (TextUtils.isEmpty(mDefautlChannel.getStreamID())) {
                        sendJoinChannelAnchorLeave();
                    } else if (TextUtils.equals(bean.getData().getStreamState(), "ON")) {
                        sendUpdatePlayerMsg(UPDATE_PLAYER_JOINCHANNEL);
                    }
                    /********************************* RTM 播放逻辑******************************************/
                    rtmSetRoomId(mDefautlChannel.getChannelID());

                    // Starts or restarts the heartbeat for this channel. Earlier pending ticks are
                    // removed first.
                    sendTickChannelMsg();
                    sendJoinChannelSuccess();

                    Message msg = new Message();
                    msg.what = JOIN_LOTTERY_MESSAGE;
                    // The lottery from the reply is sent even when it is null. The handler passes
                    // it unchanged to the lottery view.
                    msg.obj = joinChannel.getLottery();
                    if (mHandler == null) {
                        return;
                    }

                    mHandler.sendMessage(msg);
                } else if (bean.getCode() == 20001 || bean.getCode() == 20005 || bean.getCode() == 20012) {
                    mJoinChannelResult = false;
                    LogHelper.e(TAG, "error code: " + bean.getCode() + ", errormsg: " + bean.getMessage());
                    LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR code: " + bean.getCode() + ", msg : " + bean.getMessage());
                    sendJoinChannelErrorMsg(bean.getMessage());
                } else if (bean.getCode() == 20008) {
                    mJoinChannelResult = false;
                    // Code 20008 shows the exit notice, which shuts the view down when it is
                    // closed.
                    sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
                } else if (bean.getCode() == 20022) {
                    if (mHandler == null) {
                        return;
                    }
                    // Code 20022 counts as joined, so the RTM room is still entered. The
                    // maintenance case then runs with the server message.
                    mJoinChannelResult = true;
                    rtmSetRoomId(mDefautlChannel.getChannelID());
                    mHandler.removeMessages(REQ_MAINTENANCE_MODE);
                    Message m = mHandler.obtainMessage();
                    m.what = REQ_MAINTENANCE_MODE;
                    m.obj = bean.getMessage();
                    mHandler.sendMessage(m);
                } else if (bean.getCode() == 20023) {
                    mJoinChannelResult = false;
                    // Code 20023 carries a JSON message. joinChannelError shows it in a warning
                    // dialog that shuts the view down on close.
                    joinChannelError(bean);
                } else {
                    mJoinChannelResult = false;
                    LogHelper.e(TAG, "error code: " + bean.getCode() + ", errormsg: " + bean.getMessage());
                    LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR code: " + bean.getCode() + ", msg : " + bean.getMessage());
                    sendJoinChannelErrorMsg("");
                }
            } else {
                mJoinChannelResult = false;
                LogHelper.e(TAG, response.message());
                LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR: message = " + response.message());
                sendJoinChannelErrorMsg("");
            }
            // Timing is logged for every reply that reaches this point. The early returns above
            // skip it.
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            mJoinChannelResult = false;
            LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR : message = " + t.getMessage());
            // A failed join clears the stream id and shows the generic join error.
            GSSLib.setStreamId("");
            sendJoinChannelErrorMsg("");
        }
    };
    /**
     * RTM pushes for the room, broadcast and peer channels. Room type 66 adds chat lines and
     * danmaku, 99 goes to the subtype parser, 88 feeds the lottery and 73 carries gifts. Broadcast
     * and peer handle only type 99.
     */
    private final RTMQuestProcessor.Callback mRtmMessageCallback = new RTMQuestProcessor.Callback() {
        @Override
        public void onPushRoomMessage(RTMStruct.RTMMessage msg) {
            LoganHelper.w("FE_RTM_RecieveRoomMsg: message - " + msg.stringMessage);
            // 66: chat message
            if (msg.messageType == 66) {
                if (mIsChangingRoom) {
                    return;
                }
                RTMChatAttrBean bean = GsonUtils.json2Bean(msg.attrs, RTMChatAttrBean.class);
                // A push without sender info or nickname is logged and dropped, because the chat
                // line needs a display name.
                if (bean.getUserInfo() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: " + "USERINFO" + msg.messageId + ", mType: " + msg.messageType + ", message: " + msg.stringMessage);
                    return;
                }
                if (bean.getUserInfo().getNickname() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: " + "MISS USERINFO_NICKNAME" + msg.messageId + ", mType: " + msg.messageType + ", message: " + msg.stringMessage);
                    return;
                }

                String userName;
                //获取richName之前 判断isWorldChannel
                if (isWorldChannel) {
                    userName = bean.getUserInfo().getWorldRichName();
                } else {
                    userName = bean.getUserInfo().getRichName();
                }
                String showName = TextUtils.isEmpty(userName) ? bean.getUserInfo().getNickname() : userName;
                //发送其他人信息
                setOtherMsgBarrageList(showName, msg.stringMessage);
                // The danmaku is posted to mHandler with RTM_PUSH_MSG_INTERVAL delay, separately
                // from the chat-list line added just above.
                sendRTMPushMsg(GENERATE_DANMU_MSG, msg);

            } else if (msg.messageType == 99) {
                parseRTMComplexMessage(msg);
            } else if (msg.messageType == 88) {
                // 88: lottery message
                if (mIsChangingRoom) {
                    return;
                }
                // The lottery bean is passed on even if parsing gave null. The handler case hands
                // it unchanged to the lottery view.
                RTMLotteryBean bean = GsonUtils.json2Bean(msg.attrs, RTMLotteryBean.class);
                Message message = new Message();
                message.what = JOIN_LOTTERY_MESSAGE;
                message.obj = bean;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            } else if (msg.messageType == 73) {
                if (mIsChangingRoom) {
                    return;
                }
                //礼物
                RTMGiftInfoBean bean = GsonUtils.json2Bean(msg.attrs, RTMGiftInfoBean.class);
                GiftListEntity giftListEntity = giftListEntity();
                // Gift pushes need the cached gift list from the view model. Without it, or with
                // the tip switch off, the push is dropped.
                if (giftListEntity == null || giftListEntity.giftIds == null || bean == null) {
                    LogHelper.i(TAG, "No Gift Info");
                    return;
                }
                if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
                    return;
                }

                RTMGiftInfoBean.GiftBean giftBean = bean.getGift();
                if (giftBean == null) {
                    LogHelper.i(TAG, "No Gift Info Error");
                    return;
                }
                // When the gift id is in the cache, the cached icon, localized name and hash
                // replace the pushed ones. The hash later locates the animation file.
                if (giftListEntity.giftsData.containsKey(giftBean.getId())) {
                    GiftBean giftCacheBean = giftListEntity.giftsData.get(giftBean.getId());
                    giftBean.setIcon(giftCacheBean.getIcon());
                    giftBean.setName(giftCacheBean.getName().getString());
                    giftBean.setMd5(giftCacheBean.getHash());
                }

                if (mHandler != null) {
                    Message message = new Message();
                    message.what = RTM_GIFT_INFO;
                    message.obj = bean;
                    mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onPushBroadcastMessage(RTMStruct.RTMMessage msg) {
            LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + msg.stringMessage);
            // Broadcast pushes of any type other than 99 are only logged.
            if (msg.messageType == 99) {
                parseRTMBroadcastMessage(msg);
                LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + msg.stringMessage);
            }
        }

        @Override
        public void onPushP2PMessage(RTMStruct.RTMMessage msg) {
            LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + msg.stringMessage);
            // Peer pushes of any type other than 99 are only logged.
            if (msg.messageType == 99) {
                parseRTMP2PMessage(msg);
                LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + msg.stringMessage);
            }
        }
    };

    private ViewPager mTabViewPager;
    private MaintenanceDialog mMaintenanceDialog;
    /**
     * Chat page, the first tab. It also shows the welcome label and error states.
     */
    private CompatChatView mChatView;
    /**
     * Gift list panel from the layout. initGiftDialog looks it up on the UI thread during
     * requestTask. Until then it is null and gift callers skip it.
     */
    private GiftListDialog mGiftListDialog;

    /**
     * The context must be an Activity, because it is cast to reach the Application for lifecycle
     * callbacks. mContext and mResources are set before initView, which reads them. The lifecycle
     * starts at CREATED, setAuthed moves it to STARTED and closeLive to DESTROYED.
     */
    public GSSLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        inflate(context, R.layout.gss_res_main_live_framelayout, this);
        mContext = context;
        mResources = context.getResources();
        mDefautlChannel = new ChannelInfo();

        // The host is assumed resumed until the first pause callback.
        mActivityState = ActivityStatus.RESUMED;
        initView(context);
    }

    /**
     * Values carried in UPDATE_PLAYER's obj: 0 starts the stream, 1 reapplies the saved pause
     * state.
     */
    private final int UPDATE_PLAYER_JOINCHANNEL = 0;
    private final int UPDATE_PLAYER_REFRESHCHANNEL = 1;

    public GSSLiveView(Context context) {
        this(context, null);
    }

    public GSSLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The resume button resets the retry count through setRetryCount(true), then prepares the
     * stream again if the status is Audio or Video.
     */
    @Override
    public void compatViewResumeClick(View view) {
        LivePlayConfig.getInstance(mContext).setRetryCount(true);
        updateChannelForPlayer();
    }

    /**
     * The refresh button joins the channel again on a worker thread. The reply goes to
     * channelInitCallback as for a fresh join.
     */
    @Override
    public void compatViewRefreshListener(View view) {
        toastShortDebugMode("Refreshing ...");
        LoganHelper.IXPlayerModuleReport("JoinChannelRefreshBtnClick", "RefreshChannel");
        ThreadPool.runOnWorker(() -> joinChannel(mDefautlChannel.getChannelID(), false));
    }

    /**
     * zoomIn true gives the overlay layout and false gives the window layout. Both update the
     * layout params in place and set them again so that the new margins take effect.
     */
    @Override
    public void zoomPlayer(boolean zoomIn) {
        if (zoomIn) {
            // Overlay mode: hide the side panels and let the video fill the view
            mRightTabContainer.setVisibility(GONE);
            mControllerPanel.setVisibility(GONE);
            // In overlay mode the full-screen gift button appears only if the tip switch is on and
            // the player is in full screen.
            showOrHideFullScreenGift();
            final LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) videoPlayLayout.getLayoutParams();
            playParams.setMargins(0, 0, 0, 0);
            videoPlayLayout.setLayoutParams(playParams);
            final FrameLayout.LayoutParams contextParams = (FrameLayout.LayoutParams) mLiveContextLayout.getLayoutParams();
            contextParams.topMargin = 0;
            mLiveContextLayout.setLayoutParams(contextParams);
            LoganHelper.IXPlayerModuleReport("WindowModeBtnClick", "overlay");
        } else {
            // Window mode: restore the side panels and the video margins
            mRightTabContainer.setVisibility(VISIBLE);
            mControllerPanel.setVisibility(VISIBLE);
            hideFullScreenGift();
            final LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) videoPlayLayout.getLayoutParams();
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
        // Joins as an audience member with the live-broadcast profile and both audio and video
        // enabled. The player view and control layout get the same engine. Any exception is logged
        // and ends in the exit notice, so the view does not stay half set up.
        try {
            mRtcEngine = RtcEngine.create(mContext.getApplicationContext(), GSSLib.sAgoraAppID, mIRtcEngineEventHandler);
            // Audio is not routed to the speakerphone by default.
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO, Constants.AUDIO_SCENARIO_GAME_STREAMING);
            mRtcEngine.enableVideo();
            mRtcEngine.enableAudio();
            mPlayerView.initPlayer(mRtcEngine);
            mPlayerControlLayout.init(mRtcEngine);
        } catch (Exception e) {
            LoganHelper.w("AGORA INIT ERROR: " + Arrays.toString(e.getStackTrace()));
            sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
            e.printStackTrace();
        }
    }

    /**
     * True only for Audio or Video status. Authed, Auth_Fail and Closed count as not live.
     */
    private boolean isInLiveMode() {
        return GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio
                || GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The short-video layer uses a plain short toast. Other web pages use toastShort, which is
     * centred over the player panel.
     */
    @Override
    public void showToast(final CompatWebView dialog, final String msg) {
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

    /**
     * Each web page gets its parameters according to its view id. An unknown id gets null.
     */
    @Override
    public JSONObject getParameterJson(CompatWebView dialog) {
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

    /**
     * Closing is done by view id, and each close is posted to the view's queue. The short-video
     * layer goes through closeVideoModule, so playback resumes when it should.
     */
    @Override
    public void closeWebView(CompatWebView dialog, String title, String msg) {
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

    /**
     * Only type 4 is handled: it opens the short-video layer with msg as the URL the page
     * receives.
     */
    @Override
    public void openModuleView(final int type, final String msg) {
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

    /**
     * The bean is kept for getLotteryParameterJson, and its result URL opens in the right-side
     * panel under the lottery web view id.
     */
    @Override
    public void openLotteryDetails(RTMLotteryBean rtmLotteryBean) {
        if (rtmLotteryBean == null) {
            return;
        }
        lotteryBean = rtmLotteryBean;
        showRightPartDialog(lotteryBean.getResultUrl(), R.id.web_view_common_dialog_id);
    }

    /**
     * Only the id, name and region of the record change here. Stream and Agora fields wait for the
     * join reply.
     */
    private void updateDefaultChannelInfo(final ChanneListBean.DataBean.ChannelsBean bean) {
        mDefautlChannel.setChannelID(bean.getChannelID());
        mDefautlChannel.setChannelName(bean.getChannelName());
        mDefautlChannel.setRegionName(getRegionName(bean));
        BehaviorControllerConfig.getInstance(mContext).setChannelId(bean.getChannelID());
    }

    /**
     * Used for the first channel and for channel switches. It records the channel, clears input,
     * joins on a worker and clears all danmakus. The RTM room is entered later, from the join
     * reply.
     */
    private void updateChannel(final ChanneListBean.DataBean.ChannelsBean bean) {
        LogHelper.i(TAG, "updateChannel");
        BIEventHelper.getInstance().updateChannel();
        BIEventHelper.getInstance().reportEvent("session_start");
        updateDefaultChannelInfo(bean);
        resetEditContainer();
        ThreadPool.runOnWorker(() -> {
            LogHelper.i(TAG, "joinChannel");
            joinChannel(bean.getChannelID(), false);
        });
        mPlayerControlLayout.removeAllDanmakus(true);
    }

    private void rtmSetRoomId(final long roomId) {
        // The answer is ignored after detach or when no join succeeded. Either result replaces any
        // pending post of the same kind and arrives 50 ms later, so only the newest answer is
        // handled.
        GssRTMClient.getInstance().setRoomId(roomId, answer -> {
            if (mHandler == null || !mJoinChannelResult) {
                return;
            }
            if (answer.errorCode == com.fpnn.sdk.ErrorCode.FPNN_EC_OK.value()) {
                // The push callback is installed on each successful room entry.
                setRTMQuestProcessorCallback();
                mHandler.removeMessages(RTM_ENTER_ROOM_SUCCESS);
                Message msg = mHandler.obtainMessage();
                msg.what = RTM_ENTER_ROOM_SUCCESS;
                msg.obj = roomId;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM true");
            } else {
                mHandler.removeMessages(RTM_ENTER_ROOM_FAILED);
                Message msg = mHandler.obtainMessage();
                msg.what = RTM_ENTER_ROOM_FAILED;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM fail");
                LoganHelper.w("IX_RTM_ENTER_ROOM_ERROR: code = " + answer.errorCode + ", msg = " + answer.errorMsg);
            }
        });
    }

    /**
     * The multilingual region name is used when present and not empty. Otherwise the plain region
     * name is used.
     */
    private String getRegionName(final ChanneListBean.DataBean.ChannelsBean bean) {
        final BaseLanguageBean mult = bean.getMultiRegionName();
        if (mult == null) {
            return bean.getRegionName();
        }
        final String multiName = mult.getString();
        if (TextUtils.isEmpty(multiName)) {
            return bean.getRegionName();
        }
        return multiName;
    }

    /**
     * Acts only in Audio or Video status. Closed, Authed and Auth_Fail leave the player alone.
     */
    public void updateChannelForPlayer() {
        if (GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Closed) {
            return;
        }
        final GSSLib.StreamingStatus status = GSSLib.getCurrentStreamingStatus();
        if (status == GSSLib.StreamingStatus.GSS_StreamingStatus_Video || status == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
            preparePlayerDataSource();
        }
    }

    /**
     * Finds the layout views, sets up the gift animation queue, the menus, the web layers, the
     * tabs, the dialogs and the back key. It reads AuthCheckConfig switches once, so later switch
     * changes go through the RTM config handlers.
     */
    private void initView(final Context context) {
        // Consume clicks so they do not reach views below this one
        setOnClickListener(v -> {
        });

        mPlayerView = findViewById(R.id.video_player_view);
        mPlayerControlLayout = findViewById(R.id.pcl_player_control_layout);

        // Background shown while the layout loads. The player draws over it.
        setBackgroundResource(R.drawable.gss_resun_full_screen_loading_bg);
        videoPlayLayout = findViewById(R.id.fl_video_play_layout);

        mLiveTabBtn = (TextView) findViewById(R.id.live_tab_btn);

        mRankingTabBtn = (TextView) findViewById(R.id.ranking_tab_btn);

        mScheduleTabBtn = (TextView) findViewById(R.id.schedule_tab_btn);

        mTabViewPager = (ViewPager) findViewById(R.id.live_extra_panel);

        // The control layout reports clicks, zoom, connection and chat requests back through the
        // PlayerControlListener methods of this class.
        mPlayerControlLayout.setPlayerControlListener(this);
        mPlayerControlLayout.clearStatus();

        mAnimView = findViewById(R.id.gift_anim);
        mAnimView.setScaleType(ScaleType.CENTER_CROP);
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
                    mAnimView.stopPlay();
                    mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, RTM_PUSH_MSG_INTERVAL);
                } else {
                    ThreadPool.runOnUi(() -> mAnimView.setVisibility(GONE));
                }
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                return true;
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                // Failures are only logged. The queue moves on only through onVideoComplete.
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
        mMaxBitrates = new ArrayList<>();

        mResListMenu = new GSSListPopupWindow(context);
        mReportMenu = new GSSListPopupWindow(mContext);
        mChannelListMenu = new GSSListPopupWindow(context);

        lotteryView = (LotteryView) findViewById(R.id.lv_lottery_view);
        lotteryView.setLotteryListener(this);

        mVideoWebLayout = (CompatWebView) findViewById(R.id.web_video_layout);
        mVideoWebLayout.setWebViewInfoInterface(this);
        final boolean videoOnoff = AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff();
        // The short-video page loads up front only when the video switch is on. The entry button
        // follows the same switch.
        if (videoOnoff) {
            final String url = GSSLib.H5_BASE_URL + H5_VIDEO_MODULE;
            mVideoWebLayout.loadPage(url);
        }

        final View videoModuleLayout = findViewById(R.id.ll_video_module_layout);
        videoModuleLayout.setVisibility(videoOnoff ? VISIBLE : GONE);
        videoModuleLayout.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("VideoModuleOpen", " click to show.");
            openVideoModule(null);
        });

        final ConstraintLayout resolutionComboBtn = (ConstraintLayout) findViewById(R.id.resolution_combo_btn);
        // The resolution button starts hidden. Its listener still opens the menu if the button is
        // shown later and resolutions exist.
        resolutionComboBtn.setVisibility(GONE);
        resolutionComboBtn.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("ResolutionMenuBtnClick", "ShowResolutionMenu");
            // A second tap while the menu is open closes it.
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
            if (mChannelListMenu.isShow()) {
                showTopicDownArrow();
            } else {
                // The channel menu is rebuilt from mChannelList on every open, with banner, name
                // and a region line for channels that have a region name.
                if (mChannelList != null && mChannelList.size() > 0 && mControllerPanel.getVisibility() == VISIBLE) {
                    final List<ChannelEntity> channelDatas = new ArrayList<>();
                    for (ChanneListBean.DataBean.ChannelsBean bean : mChannelList) {
                        final ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setImageUrl(bean.getChannelBanner());
                        channelEntity.setTitle(bean.getChannelName());
                        if (!TextUtils.isEmpty(bean.getRegionName())) {
                            channelEntity.setState(String.format(getString("gss_res_live_state"), getRegionName(bean)));
                        }
                        channelDatas.add(channelEntity);
                    }
                    showChannelListMenu(context, topicComboBtn, channelDatas);
                }
            }
        });
        mGiftGrabContainer = (GiftGrabPageView) findViewById(R.id.gift_grab_container);
        mGiftGrabContainer.setOnGrabPageClickListener(new GiftGrabPageView.OnGrabPageClickListener() {
            @Override
            public void onClaimClick(final String rewardId, final Long channelId) {
                // Claiming a reward opens the treasure-box page with that reward and channel.
                showTreasureBoxDialog(rewardId, channelId);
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

        // Input buttons start either in the normal hint state or greyed and disabled with the
        // error text.
        refreshEditBoxText(chatSwitch);
        refreshRightInputBtnText(chatSwitch);
        initListener();
        initTextView();
        initTreasureBoxDialog();
        initExitNoticeDialog();
        initCommonH5Dialg(context);

        // The view takes focus so that its key listener receives the back key.
        setFocusableInTouchMode(true);
        requestFocus();
        // Back key: close the video module first, otherwise shut down the live view
        setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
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

    /**
     * H5 pages pushed over RTM share one dialog under the RTM web view id, so closeWebView and
     * getParameterJson can recognise it.
     */
    private void initCommonH5Dialg(Context context) {
        mH5Pages = new ArrayDeque<>();
        mCommonH5Dialog = new CommonH5Dialog(context);
        mCommonH5Dialog.setWebViewInfoInterface(this);
        mCommonH5Dialog.setWebViewId(R.id.web_view_rtm_dialog);
        mCommonH5Dialog.setOnDismissListener(dialog -> {
            // show the next queued H5 page once this one is dismissed
            if (!mH5Pages.isEmpty()) {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessageDelayed(MSG_RTM_73_H5_SHOW_PAGE, 200);
            }
        });

    }

    /**
     * Ignored if the layer is already open or the video switch is off. Menus and dialogs are reset
     * and gift animations cleared. Whether the user had paused is recorded before playback is
     * paused, so closing can restore it.
     */
    private void openVideoModule(String url) {
        boolean videoFunctionOnoff = AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff();
        if (mVideoWebLayout.getVisibility() != View.GONE) {
            return;
        }
        if (!videoFunctionOnoff) {
            return;
        }
        resetLivePage();
        cleanAnime();
        mVideoWebLayout.setTag(url);
        mVideoWebLayout.openShortVideo(true, url);
        mVideoWebLayout.setVisibility(View.VISIBLE);
        mIsInVideoMode = true;
        if (mPlayerControlLayout.getPlaybackState() == PlayerStatus.PAUSING) {
            mIsPausedBeforeVideoMode = true;
        } else {
            mIsPausedBeforeVideoMode = false;
        }

        if (mPlayerControlLayout != null) {
            mPlayerControlLayout.pause(true);
        }
    }

    /**
     * Returns true only when the layer was open and has now been closed. The back key then stops
     * there instead of shutting the view down.
     */
    private boolean closeVideoModule() {
        LoganHelper.IXPlayerModuleReport("VideoModuleOpen", " close.");
        if (mVideoWebLayout.getVisibility() == View.VISIBLE) {
            mVideoWebLayout.setTag(null);
            mVideoWebLayout.openShortVideo(false, null);
            mVideoWebLayout.setVisibility(View.GONE);
            mIsInVideoMode = false;
            // Playback resumes only if it was running before the layer opened.
            if (!mIsPausedBeforeVideoMode) {
                if (mPlayerControlLayout != null) {
                    mPlayerControlLayout.pause(false);
                }
            }
            // The server is asked again in case maintenance started while the layer was open. A
            // 20022 reply posts the maintenance case.
            ThreadPool.runOnWorker(this::getMaintenanceMessage);
            return true;
        }
        return false;
    }


    /**
     * Closes streaming through GSSLib first, then hides this view.
     */
    private void shutDownLive() {
        GSSLib.closeGameStreaming();

        setVisibility(GONE);
    }

    private void initTextView() {
        ((TextView) findViewById(R.id.topic_label)).setText(getString("gss_res_live_channel"));

        mRankingTabBtn.setText(getString("gss_res_tag_ranking"));

        mScheduleTabBtn.setText(getString("gss_res_tag_schedule"));

        mResolutionLabel.setText(getString("gss_res_exoplayer_hls_auto_quality"));

    }

    /**
     * Wires the gift, input, audio-only and tool buttons. Both gift icons load the configured
     * entrance image through Picasso when one is set.
     */
    private void initListener() {

        mRightPartGift = findViewById(R.id.right_part_gift);
        mRightPartGift.setOnClickListener(v -> {
            LoganHelper.w("IX_RightPartGiftBtn_Click");
            sendGiftClick();
        });

        if (!TextUtils.isEmpty(AuthCheckConfig.getInstance(mContext).getGiftEntranceImg())) {
            Picasso.get()
                    .load(AuthCheckConfig.getInstance(mContext).getGiftEntranceImg())
                    .into(mRightPartGift);
        }

        // The side gift button follows the tip switch read here.
        showOrHideRightPartGift();

        mFullScreenGift = findViewById(R.id.full_screen_gift_btn);
        mFullScreenGift.setOnClickListener(v -> {
            LoganHelper.w("IX_FullScreenGiftBtn_Click");
            sendGiftClick();
        });
        fullScrIcon = findViewById(R.id.full_screen_gift_icon);
        if (!TextUtils.isEmpty(AuthCheckConfig.getInstance(mContext).getGiftEntranceImg())) {
            Picasso.get()
                    .load(AuthCheckConfig.getInstance(mContext).getGiftEntranceImg())
                    .into(fullScrIcon);
        }
        hideFullScreenGift();
        mRightInputBtn.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("ChatRoomInputTap", "PopUpKeyboard");
            popupKeyboard();
        });

        final View audioOnlyBtn = findViewById(R.id.audio_only_btn);
        // The audio-only button's background must be an AnimationDrawable. It starts animating at
        // once.
        AnimationDrawable audioOnlyAnimation = (AnimationDrawable) audioOnlyBtn.getBackground();
        audioOnlyAnimation.start();
        audioOnlyBtn.setOnClickListener(v -> enterAudioMode());

        findViewById(R.id.report_btn).setOnClickListener(v -> {
            // A second tap closes the menu. It opens only while the controller panel is visible.
            if (mReportMenu.isShow()) {
                reportMenuDismiss();

            } else if (mControllerPanel.getVisibility() == VISIBLE) {
                showReportMenu(mContext, v);

                LoganHelper.IXPlayerModuleReport("ToolBtnClick", "ShowSettingsAndReport");
            }
        });
    }

    /**
     * Allowed only from Video or Auth_Fail status. The view scales toward GSSLib.mEntryPos while
     * fading out, is hidden, and managed dialogs are hidden. The player view enters audio mode in
     * the animation's end callback.
     */
    public void enterAudioMode() {

        LoganHelper.IXPlayerModuleReport("AudioBtnClick", "SwitchToAudioMode");

        if (GSSLib.sCurrentStreamingStatus != GSSLib.StreamingStatus.GSS_StreamingStatus_Video
                && GSSLib.sCurrentStreamingStatus != GSSLib.StreamingStatus.GSS_StreamingStatus_Auth_Fail) {
            LoganHelper.IXPlayerModuleReport("AudioBtnClick", " ERROR - not in video mode");
            LoganHelper.f();
            return;
        }
        if (mPlayerControlLayout != null) {
            mPlayerControlLayout.setAudioMode(true);
        }

        ScaleAnimation scaleAnimation = Utils.scaleAnim(
                true, new Rect(getLeft(), getTop(), getRight(), getBottom()), GSSLib.mEntryPos);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(200);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPlayerView.enterAudioMode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Status changes to Audio only from Video. From Auth_Fail it stays as it is.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Audio);
        }

        cleanAnime();
        setAnimation(animationSet);

        GSSLiveView.this.setVisibility(View.GONE);
        DialogManager.getInstance().hide();
        LoganHelper.f();

    }

    /**
     * Reverse of enterAudioMode. The view scales from GSSLib.mEntryPos and fades in, and Audio
     * status returns to Video. path is passed to showRankDialog.
     */
    public void exitAudioMode(String path) {

        ScaleAnimation scaleAnimation = Utils.scaleAnim(
                false, GSSLib.mEntryPos, new Rect(getLeft(), getTop(), getRight(), getBottom()));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(200);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

                                              @Override
                                              public void onAnimationStart(Animation animation) {

                                              }

                                              @Override
                                              public void onAnimationEnd(Animation animation) {
                                                  mPlayerView.exitAudioMode();
                                              }

                                              @Override
                                              public void onAnimationRepeat(Animation animation) {
                                              }
                                          }
        );
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
        }
        setAnimation(animationSet);

        GSSLiveView.this.setVisibility(View.VISIBLE);
        // Hidden, the view lost the focus that brings it the back key; it takes it again
        requestFocus();

        // The notice held during audio mode, the control state, the rank dialog and the rejoin
        // apply only in Video status.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            if (hasDialogInAudioMode) {
                mExitNoticeDialog.show();
            }

            if (mPlayerControlLayout != null) {
                mPlayerControlLayout.setAudioMode(false);
            }
            showRankDialog(path);

            // The rejoin uses fromAudio2VideoCallback, which logs timing only and changes neither
            // the record nor the player.
            ThreadPool.runOnWorker(() -> joinChannel(mDefautlChannel.getChannelID(), true));
        }
    }

    /**
     * Does nothing during maintenance. With the tip switch off it shows a toast instead of the
     * gift list.
     */
    private void sendGiftClick() {
        if (mIsMaintenanceMode)  return;
        boolean tipFuncOnoff = AuthCheckConfig.getInstance(mContext).getTipFuncSwitch();
        if (!tipFuncOnoff) {
            toastShort(getString("gss_res_send_gift_module"));
            return;
        }
        showGiftListDialog();
    }

    private void showOrHideRightPartGift() {
        refreshRightPartGift(AuthCheckConfig.getInstance(mContext).getTipFuncSwitch());
    }

    private void showOrHideFullScreenGift() {
        refreshFullScreenGift(AuthCheckConfig.getInstance(mContext).getTipFuncSwitch());
    }

    /**
     * A shown button starts a heart-beat pulse created once with 1200 as its after value. A hidden
     * button ends it.
     */
    private void refreshRightPartGift(boolean giftFuncOnoff) {
        if (giftFuncOnoff) {
            mRightPartGift.setVisibility(VISIBLE);
            if (heartBeatAnimationUtil == null) {
                heartBeatAnimationUtil = HeartBeatAnimationUtil.with(mRightPartGift)
                        .after(1200);
            }
            heartBeatAnimationUtil.start();
        } else {
            mRightPartGift.setVisibility(GONE);
            if (heartBeatAnimationUtil != null) {
                heartBeatAnimationUtil.end();
            }
        }
    }

    /**
     * Shown only when tips are on and the player is in full screen. In any other case the button
     * is hidden.
     */
    private void refreshFullScreenGift(boolean giftFuncOnoff) {
        if (giftFuncOnoff && mPlayerControlLayout.isFullScreen()) {
            mFullScreenGift.setVisibility(VISIBLE);
            if (fullHeartBeatAnimationUtil == null) {
                fullHeartBeatAnimationUtil = HeartBeatAnimationUtil.with(fullScrIcon)
                        .after(1200);
            }
            fullHeartBeatAnimationUtil.start();
        } else {
           hideFullScreenGift();
        }
    }

    private void hideFullScreenGift() {
        mFullScreenGift.setVisibility(GONE);
        if (fullHeartBeatAnimationUtil != null) {
            fullHeartBeatAnimationUtil.end();
        }
    }

    /**
     * Runs on the UI thread from requestTask. The panel is looked up once, and its silver-task
     * entry opens the task page in the right-side panel.
     */
    private void initGiftDialog() {
        if (mGiftListDialog == null) {
            mGiftListDialog = findViewById(R.id.gift_list_dialog);
            mGiftListDialog.setOnSilverTaskListener(new GiftListDialog.OnSilverTaskListener() {
                @Override
                public void showSliverTaskDialog() {
                    String url = GSSLib.H5_BASE_URL + H5_SLIVER_TASK_LIST_MODULE;
                    showRightPartDialog(url,R.id.web_view_sliver_task_dialog_id);
                }
            });
        }
    }

    /**
     * Returns the cached gift list only when the cached result succeeded. Otherwise, including
     * before any load, it returns null and gift pushes are dropped.
     */
    private GiftListEntity giftListEntity() {
        if (giftDialogViewModel == null) {
            giftDialogViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory()).get(GiftDialogViewModel.class);
        }

        BaseModel<GiftListEntity> baseModel = giftDialogViewModel.getGiftListLiveDataCache().getValue();
        if (baseModel != null && baseModel.isSuccess()) {
            return baseModel.getData();
        } else {
            return null;
        }
    }

    /**
     * Pages in order: chat, then schedule if its switch is on, then ranking if tips are on. So
     * there are one to three pages, and ranking is at index 1 or 2.
     */
    private void initTabLayout() {
        mTabViews = new ArrayList<>();
        mBarrageMsgList = new ArrayList<>();
        mChatView = new CompatChatView(mContext);
        // When the welcome label fades out, the next queued name is shown 30 ms later.
        mChatView.setFadeOutListener(() -> {
            if (!mEnterUsers.isEmpty()) {
                mHandler.sendEmptyMessageDelayed(RTM_OTHER_VIEWER_ENTER_BANNER_SHOW, 30);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(mContext);


        mBarrageRecycler = mChatView.getLiveView();
        mBarrageRecycler.setLayoutManager(mLinearLayoutManager);
        mBarrageRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        mBarrageRecycler.setVerticalFadingEdgeEnabled(false);

        mBarrageAdapter = new BarrageAdapter(mContext, mBarrageMsgList);
        mBarrageRecycler.setAdapter(mBarrageAdapter);

        mBarrageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After a visit to the ranking or schedule page, the first scroll brings back the
                // row that was last visible, if it is still in range.
                if (mIsRankingTabBtnClicked) {
                    mIsRankingTabBtnClicked = false;

                    if (mLastVisibleItemPosition >= 0
                            && mLastVisibleItemPosition <= mLinearLayoutManager.getItemCount() - 1) {
                        mBarrageRecycler.smoothScrollToPosition(mLastVisibleItemPosition);
                    }
                }
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLinearLayoutManager.getItemCount();
                LogHelper.e(TAG, "onScrolled: lastVisibleItemPosition = "
                        + lastVisibleItemPosition);
                LogHelper.e(TAG, "onScrolled: itemCount = " + itemCount);
                mLastVisibleItemPosition = lastVisibleItemPosition;
                // For example, with 50 rows and row 40 last visible, the button shows. With row 49
                // visible it hides.
                if (lastVisibleItemPosition < itemCount - 1) {
                    showChatScrollBtn();
                } else {
                    hideChatScrollBtn();
                }
            }
        });

        initChatScrollBtn();

        // The recycler starts hidden. The chat view decides when to show it.
        mBarrageRecycler.setVisibility(View.GONE);
        mTabViews.add(mChatView);

        initScheduleView();

        initRankView();

        // The pages are the views in mTabViews themselves, added to and removed from the pager.
        // isViewFromObject compares by identity.
        mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return mTabViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = mTabViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        };
        mTabViewPager.setAdapter(mPagerAdapter);
        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Without the schedule page the ranking page is the second one
                if (position == 0) {
                    updateLiveTabContainer();
                } else if (position == 1 && mTabViews.get(1) != mRankView) {
                    updateScheduleTabContainer();
                } else {
                    updateRankingTabContainer();
                }
            }
        });
        // A limit of 2 keeps all three possible pages loaded, so the web pages are not destroyed
        // when swiped away.
        mTabViewPager.setOffscreenPageLimit(2);
        mLiveTabBtn.setText(getString("gss_res_tag_live"));
        mLiveTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(0));
        mScheduleTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(1));
        // The ranking button targets index 2. With only two pages, ViewPager clamps that to the
        // last page, which is the ranking page.
        mRankingTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(2));
        // With only the chat page, the live button becomes a plain label.
        refreshTabBtn(mTabViews.size() > 1);

    }

    private void initScheduleView() {
        // The schedule page and its button follow the switch read once here.
        boolean scheduleSwitch = AuthCheckConfig.getInstance(mContext).getSchedulePageSwitch();
        if (scheduleSwitch) {
            CompatWebView scheduleView = new CompatWebView(getContext());
            scheduleView.setId(R.id.web_view_schedule_id);
            scheduleView.setTag("aaaa");
            scheduleView.setWebViewInfoInterface(this);
            scheduleView.loadPage(GSSLib.H5_BASE_URL + H5_SCHEDULE_PATH);
            mTabViews.add(scheduleView);
            mScheduleTabBtn.setVisibility(VISIBLE);
        } else {
            mScheduleTabBtn.setVisibility(GONE);
        }
    }

    /**
     * The dialog is created once; each call binds the listener again, so the choice goes back to
     * this call's webView and model, and replaces the title, content and button texts.
     */
    private void showWebDialog(CompatWebView webView, String title, String content, String confirm, String cancel, String model) {
        // Created once. The listener is replaced on each call, so the answer goes to the most
        // recent caller's webView and model.
        if (webNoticeDialog == null) {
            webNoticeDialog = new WebNoticeDialog(getContext());
        }
        webNoticeDialog.setWebConfirmListener(isLeft -> {
                    webView.dialogCallback(isLeft, model);

                }

        );
        webNoticeDialog.initDialog(title, content, confirm, cancel);
        if (!webNoticeDialog.isShowing()) {
            webNoticeDialog.show();
        }

    }

    private void refreshScheduleView() {
        // Only schedule pages are asked to refresh. With a single page there is nothing to do.
        if (mTabViews.size() > 1) {
            for (View view : mTabViews) {
                if (view.getId() == R.id.web_view_schedule_id) {
                    CompatWebView scheduleView = (CompatWebView) view;
                    scheduleView.getParameterCallback();
                }
            }
        }
    }

    private void initRankView() {
        // The ranking page exists only with the tip switch on. It is appended last, so it follows
        // the schedule page when both exist.
        if (AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            mRankView = new CompatWebView(mContext);
            mRankView.setId(R.id.web_view_rank_id);
            mRankView.setWebViewInfoInterface(this);
            String rankUrl = GSSLib.H5_BASE_URL + H5_RANK_PATH;
            mRankView.loadPage(rankUrl);
            mTabViews.add(mTabViews.size(), mRankView);
            mRankingTabBtn.setVisibility(VISIBLE);
        } else {
            mRankingTabBtn.setVisibility(GONE);
        }
    }

    /**
     * With more than one page the live button is a selectable, bold-capable tab. Alone it becomes
     * a non-clickable label with a chat icon, a 2 dp gap and 7 dp left padding.
     */
    private void refreshTabBtn(boolean isAdd) {
        if (isAdd) {
            updateLiveTabBtn(true);
            mLiveTabBtn.setClickable(true);

            mLiveTabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mLiveTabBtn.setCompoundDrawablePadding(0);
            mLiveTabBtn.setGravity(Gravity.CENTER);
        } else {
            mLiveTabBtn.setSelected(false);
            mLiveTabBtn.setClickable(false);

            Drawable drawableRes = ResourcesCompat.getDrawable(mResources, R.drawable.gss_resicon_live_chat, null);
            mLiveTabBtn.setCompoundDrawablesWithIntrinsicBounds(drawableRes, null, null, null);
            mLiveTabBtn.setCompoundDrawablePadding(Utils.dp2px(getContext(), 2.0F));
            mLiveTabBtn.setPadding(Utils.dp2px(getContext(), 7.0F), 0, 0, 0);
            mLiveTabBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void refreshTabLayout(final boolean isAdd) {
        // Runs on the view's queue. When the ranking page is added or removed, the adapter is
        // notified, the tab buttons are updated and the pager returns to the chat page.
        post(() -> {
            boolean isRefreshPage = false;

            if (isAdd) {
                if (mRankView == null) {
                    initRankView();

                    isRefreshPage = true;
                } else if (!mTabViews.contains(mRankView)) {
                    mTabViews.add(mTabViews.size(), mRankView);

                    isRefreshPage = true;
                }
            } else {
                if (mRankView != null && mTabViews.contains(mRankView)) {
                    // The field is cleared only after a successful removal, so a later add
                    // recreates the page through initRankView.
                    if (mTabViews.remove(mRankView)) {
                        mRankView = null;

                        isRefreshPage = true;
                    }
                }
            }

            if (isRefreshPage) {
                mPagerAdapter.notifyDataSetChanged();

                boolean isMoreTab = mTabViews.size() > 1;
                refreshTabBtn(isMoreTab);

                // 设置当前的Tab是直播聊天
                setTabViewPagerCurrentItem(0);
            }
        });
    }

    /**
     * Animated switch. onPageSelected then updates the tab buttons and the right panel.
     */
    private void setTabViewPagerCurrentItem(int index) {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Selected tabs are bold and the others use the default typeface.
     */
    private void updateLiveTabBtn(boolean isChecked) {
        if (mLiveTabBtn != null) {
            mLiveTabBtn.setSelected(isChecked);
            mLiveTabBtn.setTypeface(isChecked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void updateRankingTabBtn(boolean isChecked) {
        if (mRankingTabBtn != null) {
            mRankingTabBtn.setSelected(isChecked);
            mRankingTabBtn.setTypeface(isChecked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void updateScheduleTabBtn(boolean isChecked) {
        if (mScheduleTabBtn != null) {
            mScheduleTabBtn.setSelected(isChecked);
            mScheduleTabBtn.setTypeface(isChecked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }


    /**
     * The chat tab restores the input row and the back-to-latest button as they were when the tab
     * was left.
     */
    private void updateLiveTabContainer() {
        LoganHelper.w("IX_LiveTagBtn_Click");

        mRightPartContainer.setVisibility(VISIBLE);
        if (mIsChatScrollBtnLastShow) {
            mChatScrollBtn.setVisibility(VISIBLE);
        } else {
            mChatScrollBtn.setVisibility(INVISIBLE);
        }

        updateLiveTabBtn(true);
        updateRankingTabBtn(false);
        updateScheduleTabBtn(false);
    }

    private void updateRankingTabContainer() {
        // The ranking page is refreshed, and created first if it was missing.
        refreshRankList();

        LoganHelper.w("IX_RankingTagBtn_Click");

        updateLiveTabBtn(false);
        updateRankingTabBtn(true);
        updateScheduleTabBtn(false);
        mRightPartContainer.setVisibility(GONE);
        mChatScrollBtn.setVisibility(INVISIBLE);

        mIsRankingTabBtnClicked = true;
    }

    private void updateScheduleTabContainer() {
        LoganHelper.w("IX_ScheduleTagBtn_Click");

        updateLiveTabBtn(false);
        updateRankingTabBtn(false);
        updateScheduleTabBtn(true);
        mRightPartContainer.setVisibility(GONE);
        mChatScrollBtn.setVisibility(INVISIBLE);

        // Set here too, so the chat list returns to its last row after the schedule page is left.
        mIsRankingTabBtnClicked = true;

        refreshScheduleView();
    }
    /**
     * Shows the generic error on the chat panel and on both input buttons, and hides the danmakus.
     */
    private void setChatPanelError() {
        setChatPanelError(getString("gss_res_error"),
                getString("gss_res_error"));

        mPlayerControlLayout.danmakusHide();
    }

    /**
     * Empty chat error with the write-a-comment text on the disabled input buttons. Used when a
     * join or setup step fails.
     */
    private void setChatPanelNullError() {
        setChatPanelError("", getString("gss_res_write_a_comment"));
    }

    /**
     * Marks chat as errored, which blocks treasure pushes until the next joinChannel. The error
     * goes to the chat view, the right input button and the player's edit box, and the input
     * button is disabled.
     */
    private void setChatPanelError(String errorInfo, String errorBtnText) {
        mIsChatError = true;

        mChatView.setError(errorInfo);

        mPlayerControlLayout.danmakusHide();

        mRightInputBtn.setVisibility(VISIBLE);
        updateRightInputBtnTextWhenNotAvailable(errorBtnText);

        mPlayerControlLayout.updateEditBoxTextWhenNotAvailable(errorBtnText);
    }

    /**
     * Creates the ranking page if needed, which only works with the tip switch on, then asks it
     * for fresh parameters.
     */
    private void refreshRankList() {
        if (mRankView == null) {
            initRankView();
        }
        if (mRankView != null) {
            mRankView.getParameterCallback();
        }
    }

    private void initChatScrollBtn() {
        mChatScrollBtn = mChatView.getSmoothBar();
        mChatScrollBtn.setText(getString("gss_res_back_to_the_latest"));

        mChatScrollBtn.setOnClickListener(v -> {
            if (null == mHandler) return;

            // smooth scroll to latest position
            mBarrageRecycler.smoothScrollToPosition(mLinearLayoutManager.getItemCount() - 1);

            // The button hides 100 ms after the tap, once the scroll has started moving to the
            // last row.
            mHandler.postDelayed(this::hideChatScrollBtn, 100L);
        });
    }

    private void showChatScrollBtn() {
        // The button is taken from the chat view, so these null checks only fetch it again.
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }

        mChatScrollBtn.setVisibility(VISIBLE);
        mIsChatScrollBtnLastShow = true;
    }

    private void hideChatScrollBtn() {
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }

        mChatScrollBtn.setVisibility(GONE);
        mIsChatScrollBtnLastShow = false;
    }

    private void popupSettingsDialog() {
        // Created once with its listeners. Cancel, dismiss, back key and container taps all go
        // through hideSettingsDialog, which posts the dismiss.
        if ((mSettingsDialog != null && mSettingsDialog.isShowing())) return;

        if (mSettingsDialog == null) {
            mSettingsDialog = new SettingsDialog(mContext);
            // Changing settings makes the control layout reapply its danmaku layout.
            mSettingsDialog.setCallback(() -> {
                if (mPlayerControlLayout != null) {
                    mPlayerControlLayout.setDanmakuViewLayoutParams();
                }
            });
            mSettingsDialog.setOnCancelListener(dialog -> hideSettingsDialog());
            mSettingsDialog.setOnDismissListener(dialog -> hideSettingsDialog());
            mSettingsDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    hideSettingsDialog();
                    return true;
                }
                return false;
            });
            mSettingsDialog.setOnContainerClickListener(view -> hideSettingsDialog());
        }

        LoganHelper.IXPlayerModuleReport("SettingsMenuClick", "ShowSettingsMenu");

        mSettingsDialog.show();
    }

    private void showSettingsDialog() {
        post(this::popupSettingsDialog);
    }

    private void hideSettingsDialog() {
        LoganHelper.IXPlayerModuleReport("SettingsMenuClick", "HideSettingsMenu");
        post(() -> {
            // The posted dismiss checks isShowing again, so repeated hide calls, such as the
            // dismiss listener firing after a dismiss, do nothing.
            if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
                mSettingsDialog.dismiss();
            }
        });
    }

    private void popupGiftListDialog() {
        // The panel exists only after initGiftDialog has run.
        if (mGiftListDialog != null && !mGiftListDialog.isShowing()) {
            mGiftListDialog.show();
        }
    }

    private void showGiftListDialog() {
        post(this::popupGiftListDialog);
    }

    /**
     * Built once. On cancel or dismiss, typed text is mirrored onto both input buttons, or the
     * hint is restored when the text is empty.
     */
    private void showInputBoxDialog() {
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
            return;
        }

        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(mContext);
            mInputBoxDialog.setOnCancelListener(dialog -> {
                if (mInputBoxDialog != null) {
                    String inputText = mInputBoxDialog.getInputText();
                    if (TextUtils.isEmpty(inputText)) {
                        resetEditContainer();
                    } else {
                        updateEditContainer(inputText);
                    }
                }
            });
            mInputBoxDialog.setOnDismissListener(dialog -> {
                if (mInputBoxDialog != null) {
                    String inputText = mInputBoxDialog.getInputText();
                    if (TextUtils.isEmpty(inputText)) {
                        resetEditContainer();
                    } else {
                        updateEditContainer(inputText);
                    }
                }
            });
            mInputBoxDialog.setOnSendClickListener(v -> {
                // Without network the send is refused and the keyboard is hidden. The text stays
                // in the box.
                if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                    toastShort(getString("gss_res_network_error"));
                    hideKeyboard();
                    return;
                }

                LoganHelper.IXPlayerModuleReport("BottomSendBtnClick",
                        "SendMessageSuccessfully");

                sendChatMessage(mInputBoxDialog.getInputText());
            });
            mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                        mInputBoxDialog.dismiss();
                        return true;
                    }
                }
                return false;
            });
        }

        mInputBoxDialog.show();
    }

    @Override
    public void popupKeyboard() {
        // Input stays closed until the welcome line has arrived for the current room.
        if (!mIsReceivedWelcomeInfo) {
            return;
        }

        // With either chat switch off, a coming-soon toast is shown instead.
        if (AuthCheckConfig.getInstance(mContext).getChatSwitch()
                && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch()
        ) {
            post(this::showInputBoxDialog);
        } else {
            toastShort(getString("gss_res_coming_soon"));
        }
    }

    @Override
    public void giftEffectSwitch(boolean isAnim) {
        if (isAnim) {
            // When effects are switched back on and animations are still queued, the next one is
            // started.
            if (!mAnimFiles.isEmpty()) {
                if (null != mHandler) {
                    // message 6005 plays the next queued gift animation
                    mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, RTM_PUSH_MSG_INTERVAL);
                }
            }
        } else {
            cleanAnime();
        }
    }

    /**
     * Clears the gift banner layout, the animation queue and any pending play message, stops a
     * running animation and hides the view.
     */
    private void cleanAnime() {
        giftRootLayout.clearDate();
        mAnimFiles.clear();
        if (null != mHandler)
            mHandler.removeMessages(MSG_GIFT_ANIME);
        if (mAnimView.isRunning()) {
            mAnimView.stopPlay();
        }
        mAnimView.setVisibility(GONE);
    }

    /**
     * Returns false, doing nothing else, while a popup menu or the settings dialog is open.
     * Otherwise it closes the channel and resolution menus if they are open and returns true.
     */
    @Override
    public boolean onSinglePlayerClick(boolean isShow) {
        if (isPopupMenuShow()) {
            return false;
        }

        if (mChannelListMenu.isShow()) {
            showTopicDownArrow();
        }

        if (mResListMenu.isShow()) {
            showResolutionDownArrow();
        }

        return true;
    }

    @Override
    public ChannelInfo getCurrentChannelInfo() {
        return mDefautlChannel;
    }

    @Override
    public void guideButtonClick(View v) {
        LoganHelper.IXPlayerModuleReport("VideoModuleOpen", "guide click to show.");
        openVideoModule(null);
    }

    @Override
    public void playerConnectionStatus(boolean isConnected) {
        // On reconnect the status is cleared and the channel joined again. On disconnect the
        // engine leaves the channel and the player stops, both on the view's queue.
        if (isConnected) {
            mPlayerControlLayout.clearStatus();
            ThreadPool.runOnWorker(() -> {
                LogHelper.i(TAG, "joinChannel");
                joinChannel(mDefautlChannel.getChannelID(), false);
            });
        } else {
            post(() -> {
                if (mRtcEngine != null) {
                    mRtcEngine.leaveChannel();
                    mPlayerView.stop();
                }
            });
        }
    }

    @Override
    public void hideKeyboard() {
        post(() -> {
            if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                mInputBoxDialog.dismiss();
            }
        });
    }

    /**
     * Both the player's edit box and the right input button go back to the hint text, on the
     * view's queue.
     */
    final void resetEditContainer () {
        post(() -> {
            mPlayerControlLayout.resetEditBoxText();
            resetRightInputBtnText();
        });
    }

    private void updateEditContainer (String text) {
        post(() -> {
            mPlayerControlLayout.updateEditBoxText(text);
            updateRightInputBtnText(text);
        });
    }

    /**
     * Hint text in grey, enabled. The grey matches the disabled state, but the button still opens
     * input.
     */
    private void resetRightInputBtnText () {
        mRightInputBtn.setText(getString("gss_res_write_a_comment"));
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(true);
    }

    /**
     * Draft text in white, so the button shows what is waiting to be sent.
     */
    private void updateRightInputBtnText(String text) {
        mRightInputBtn.setText(text);
        mRightInputBtn.setTextColor(mResources.getColor(android.R.color.white));
        mRightInputBtn.setEnabled(true);
    }

    /**
     * Error or hint text in grey, and the button is disabled.
     */
    private void updateRightInputBtnTextWhenNotAvailable(String errorBtnText) {
        mRightInputBtn.setText(errorBtnText);
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(false);
    }

    /**
     * Sets the player's edit box to the normal hint or to the generic error, according to the chat
     * switch.
     */
    private void refreshEditBoxText (boolean isAvailable) {
        if (isAvailable) {
            mPlayerControlLayout.resetEditBoxText();
        } else {
            mPlayerControlLayout.updateEditBoxTextWhenNotAvailable(getString("gss_res_error"));
        }
    }

    private void refreshRightInputBtnText (boolean isAvailable) {
        if (isAvailable) {
            resetRightInputBtnText();
        } else {
            updateRightInputBtnTextWhenNotAvailable(getString("gss_res_error"));
        }
    }

    /**
     * Dismisses the menus and the dialogs it knows of. The RTM H5 dialog, web notice, warning,
     * maintenance and right-side panel are left as they are.
     */
    private void resetLivePage() {
        if (mPlayerControlLayout != null) {
            mPlayerControlLayout.resetLiveState();
        }

        if (mChannelListMenu != null) {
            mChannelListMenu.dismiss();
        }

        if (mResListMenu != null) {
            mResListMenu.dismiss();
        }

        if (mReportMenu != null) {
            mReportMenu.dismiss();
        }

        if (mGiftListDialog != null) {
            mGiftListDialog.dismiss();
        }

        if (mInputBoxDialog != null) {
            mInputBoxDialog.dismiss();
        }

        if (mSettingsDialog != null) {
            mSettingsDialog.dismiss();
        }

        if (mTreasureBoxDialog != null) {
            mTreasureBoxDialog.dismiss();
        }

        if (mExitNoticeDialog != null) {
            mExitNoticeDialog.dismiss();
        }

        if (mReportDialog != null) {
            mReportDialog.dismiss();
        }

        if (mDealHistoryDialog != null) {
            mDealHistoryDialog.dismiss();
        }
    }

    /**
     * Resets the label to auto quality and the selection to the first entry, and empties both
     * parallel lists.
     */
    private void clearResolutionList() {
        mResolutionLabel.setText(getString("gss_res_exoplayer_hls_auto_quality"));
        mResolutionListSelectedPosition = 0;
        if (mResolutions != null) {
            mResolutions.clear();
        }
        if (mMaxBitrates != null) {
            mMaxBitrates.clear();
        }
    }

    /**
     * The channel is left only when the engine is not already disconnected.
     */
    private void stopPlayer() {
        mPlayerControlLayout.clearStatus();

        mPlayerView.stop();

        if (mRtcEngine != null && mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_DISCONNECTED) {
            mRtcEngine.leaveChannel();
        }
    }

    private void preparePlayerDataSource() {
        // Does nothing before the engine exists.
        if (mRtcEngine == null) {
            return;
        }

        // Any current or pending session is left, so the join below starts from a clean state.
        if (mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_DISCONNECTED || mIsJoiningAgoraChannel) {
            mRtcEngine.leaveChannel();
        }
        mIsJoiningAgoraChannel = true;
        // Streamer and user IDs arrive as strings; a non-numeric value makes Integer.parseInt
        // throw. The tracked stream uid, here and in the player, is set before the join, as the
        // engine's onUserJoined may come before a task posted to the UI thread runs.
        mAgoraStreamId = Integer.parseInt(mDefautlChannel.getAgoraStreamerID());
        mPlayerView.updateUid(mAgoraStreamId);
        int joinChannelResult = mRtcEngine.joinChannel(mDefautlChannel.getAgoraToken(),
                mDefautlChannel.getAgoraChannelName(),
                "",
                Integer.parseInt(mDefautlChannel.getAgoraUid()));
        // A failed join is reported by a negative or non-zero code. Its absolute value is looked
        // up, so -17 and 17 give the same description, which becomes the player error.
        if (joinChannelResult != Constants.ERR_OK) {
            String errorDescription = RtcEngine.getErrorDescription(Math.abs(joinChannelResult));
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, errorDescription));
            mPlayerControlLayout.updatePlayerErrorStatus(errorDescription);
        }
    }

    /**
     * True while any of the three popup menus or the settings dialog is open. Player clicks are
     * then ignored.
     */
    private boolean isPopupMenuShow() {
        return (mResListMenu != null && mResListMenu.isShow())
                || (mChannelListMenu != null && mChannelListMenu.isShow())
                || (mReportMenu != null && mReportMenu.isShow())
                || (mSettingsDialog != null && mSettingsDialog.isShowing());
    }

    /**
     * Delivers an RTM message to the handler RTM_PUSH_MSG_INTERVAL later. Nothing is sent after
     * detach.
     */
    private void sendRTMPushMsg(int what, RTMStruct.RTMMessage message) {
        if (mHandler == null)
            return;

        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        mHandler.sendMessageDelayed(msg, RTM_PUSH_MSG_INTERVAL);
    }

    private void generateDanmu(final RTMStruct.RTMMessage rtmMessage) {
        // A null message is only logged. Otherwise its text becomes a danmaku from someone else.
        if (rtmMessage == null) {
            LogHelper.w(TAG, "RTMStruct.RTMMessage is null");
            return;
        }
        sendDanmu(false, rtmMessage.stringMessage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LoganHelper.f();
    }

    /**
     * Unregisters the activity callbacks, drops every queued handler message and sets mHandler to
     * null, so later senders do nothing. The streaming status becomes Closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoganHelper.w("FE_onDetachedFromWindow");
        LogHelper.w(TAG, "onDetachedFromWindow");
        ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Closed);
        LoganHelper.w("IX_CLOSE_STREAMING");
        LoganHelper.f();
    }


    private void showChannelListMenu(Context context, View anchor, final List<ChannelEntity> channelEntityList) {
        // The menu is 1.12 times the anchor's width. For example, a 200 px anchor gives 224 px,
        // and more than three channels fix the height at five anchor heights.
        mChannelListMenu.setBackgroundDrawable(mResources.getDrawable(R.drawable.gss_restopic_list_pop_window_bg));
        ChannelListPopupWindowAdapter adapter = new ChannelListPopupWindowAdapter(context, channelEntityList);
        adapter.updateSelectedPosition(mTopicListSelectedPosition);
        mChannelListMenu.setAdapter(adapter);
        mChannelListMenu.setWidth((int) (anchor.getWidth() * 1.12));
        if (channelEntityList.size() > 3) {
            mChannelListMenu.setHeight(anchor.getHeight() * 5);
        }

        mChannelListMenu.setAnchorView(anchor);
        mChannelListMenu.setModal(false);
        mChannelListMenu.setOnItemClickListener((parent, view, position, id) -> {

            // Without network the pick is refused and the menu closes.
            if (!NetworkUtils.isNetworkAvaialble(mContext)) {
                toastShort(getString("gss_res_network_error"));
                showTopicDownArrow();
                return;
            }

            // The selection is stored even if the same channel was picked. The switch below runs
            // only for a different channel id.
            mTopicListSelectedPosition = position;
            if (this.mChannelList != null
                    && this.mChannelList.size() > position
                    && !mDefautlChannel.getChannelID().equals(this.mChannelList.get(position).getChannelID())) {
                // The order matters: the room-change flag is set first so old pushes are dropped,
                // then playback, animations, chat and resolutions are cleared. The pending join is
                // cancelled before the new one starts.
                mIsChangingRoom = true;

                stopPlayer();
                cleanAnime();
                updateChatMsg();

                clearResolutionList();

                if (joinChannelRequst != null) {
                    joinChannelRequst.cancel();
                }

                BIEventHelper.getInstance().reportEvent("session_end");

                updateChannel(this.mChannelList.get(position));
                LoganHelper.IXPlayerModuleReport("ChannelSelected", "SwitchToNewChanne  ChannelName:" + channelEntityList.get(position).getTitle() + ",ChannelID:" + this.mChannelList.get(position).getChannelID());
            }
            showTopicDownArrow();

        });
        mChannelListMenu.setOnDismissListener(this::showTopicDownArrow);
        mChannelListMenu.show();
        showTopicUpArrow();
        LoganHelper.w("IX_ChannelList_Show");
    }

    private void showReportMenu(Context context, View anchor) {
        // Items are settings, deal history (only when its switch is on) and report. The menu is
        // twice the anchor's width and shifted left by half of it, so a 40 px anchor gives 80 px
        // at -20.
        mReportMenu.setBackgroundDrawable(ResourcesCompat.getDrawable(mResources, R.drawable.gss_reslist_pop_window_bg, null));
        List<String> items = new ArrayList<>();


        items.add(getString("gss_res_live_setting_title"));
        if (AuthCheckConfig.getInstance(getContext()).getTagGssSerialsOnStatus()) {
            items.add(getString("gss_res_deal_history"));
        }
        items.add(getString("gss_res_report_label"));

        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(context, items);
        adapter.updateSelectedPosition(-1);
        adapter.setOnItemClickListener((value, position) -> {
            // The menu closes first, after a 150 ms delay, then the chosen action runs. Actions
            // are matched by their localized text.
            reportMenuDismiss();
            if (TextUtils.equals(value, getString("gss_res_report_label"))) {
                if (mReportDialog != null && mReportDialog.isShowing()) {
                    reportMenuDismiss();
                }
                else {
                    if (mReportDialog == null) {
                        mReportDialog = new ReportDialog(this, mContext);
                    }
                    mReportDialog.show(mDefautlChannel.getChannelID());
                    LoganHelper.ixReportLoganMessage("Setting_Menu", "IX_Report_Dialog_show");
                }
            }
            else if (TextUtils.equals(value, getString("gss_res_live_setting_title"))) {
                showSettingsDialog();
                LoganHelper.ixReportLoganMessage("Setting_Menu", "IX_setting_show");
            }
            else if (TextUtils.equals(value, getString("gss_res_deal_history"))) {
                showDealHistory(GSSLib.H5_BASE_URL + H5_DEAL_HISTORY_MODULE);
            }
            else if (TextUtils.equals(value, "About")) {
                SimpleRtmDialog simpleRtmDialog = new SimpleRtmDialog(mContext);
                simpleRtmDialog.initDialog("CreekLib Code Name is - ", "Close");
                simpleRtmDialog.show();
            }
        });

        mReportMenu.setAdapter(adapter);
        mReportMenu.setWidth(anchor.getWidth() * 2);
        mReportMenu.setAnchorView(anchor);
        mReportMenu.setHorizontalOffset(-anchor.getWidth() / 2);
        mReportMenu.setModal(false);
        mReportMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReportMenu.setOnDismissListener(this::reportMenuDismiss);
        mReportMenu.show();
        LoganHelper.IXPlayerModuleReport("ReportMenuClick", "ShowReportMenu");
    }

    private void showDealHistory(String url) {
        // Created once under the deal-history web view id, so closeWebView can dismiss it. Each
        // call loads the URL again.
        if (mDealHistoryDialog == null) {
            mDealHistoryDialog = new CommonH5Dialog(getContext());
            mDealHistoryDialog.setWebViewId(R.id.web_view_deal_history_dialog);
            mDealHistoryDialog.setWebViewInfoInterface(this);
        }
        mDealHistoryDialog.loadPage(url);
        if (!mDealHistoryDialog.isShowing()) {
            mDealHistoryDialog.show();
        }
    }

    private void showResolutionListMenu(Context context, View anchor, final List<String> items) {
        mResListMenu.setBackgroundDrawable(mResources.getDrawable(R.drawable.gss_reslist_pop_window_bg));
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(context, items);
        adapter.setOnItemClickListener((value, position) -> {
            // A negative position is treated as the first entry. Picking the current entry only
            // closes the menu.
            if (position < 0) {
                position = 0;
            }
            if (position == adapter.getSelectedPosition()) {
                showResolutionDownArrow();
                return;
            }

            // Only the label and the stored selection change here.
            mResolutionListSelectedPosition = position;

            // items and mMaxBitrates are read at the same index, so the two lists must
            // stay the same length and order.
            LoganHelper.w("IX_ChannelList - Selected Res = " + items.get(position) + ", bits = " + mMaxBitrates.get(position));
            LoganHelper.ixReportLoganMessage("ResolutionMenu", "Dismiss");
            mResolutionLabel.setText(value);

            showResolutionDownArrow();
        });
        adapter.updateSelectedPosition(mResolutionListSelectedPosition);
        mResListMenu.setAdapter(adapter);
        mResListMenu.setWidth(anchor.getWidth());
        mResListMenu.setAnchorView(anchor);
        mResListMenu.setModal(false);
        mResListMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mResListMenu.setOnDismissListener(this::showResolutionDownArrow);
        mResListMenu.show();
        showResolutionUpArrow();
        LoganHelper.ixReportLoganMessage("ResolutionMenu", "Show");
    }

    /**
     * Up arrow while the channel menu is open. showTopicDownArrow closes the menu and flips the
     * arrow 100 ms later.
     */
    private void showTopicUpArrow() {
        mTopicArrow.setImageResource(R.drawable.gss_resicon_above);
    }

    private void showTopicDownArrow() {
        postDelayed(() -> {
            if (mChannelListMenu != null) {
                mChannelListMenu.dismiss();
            }
            mTopicArrow.setImageResource(R.drawable.gss_resicon_below);
        }, 100);
    }

    /**
     * Dismisses the report menu 150 ms later. That is also the menu's own dismiss listener, and
     * dismiss on a closed menu does nothing more.
     */
    private void reportMenuDismiss() {
        postDelayed(() -> {
            if (mReportMenu != null) {
                mReportMenu.dismiss();
            }
        }, 150);
    }

    private void showResolutionUpArrow() {
        mResolutionArrow.setImageResource(R.drawable.gss_resicon_above);
    }

    /**
     * Closes the resolution menu and flips the arrow down after 150 ms.
     */
    private void showResolutionDownArrow() {
        postDelayed(() -> {
            if (mResListMenu != null) {
                mResListMenu.dismiss();
            }
            mResolutionArrow.setImageResource(R.drawable.gss_resicon_below);
        }, 150);
    }

    private void setRTMQuestProcessorCallback() {
        // No callback is set when the RTM client has no quest processor yet.
        if (GssRTMClient.getInstance().getRTMQuestProcessor() != null) {
            GssRTMClient.getInstance().getRTMQuestProcessor().setCallback(mRtmMessageCallback);
        }
    }

    private void parseRTMComplexMessage(final RTMStruct.RTMMessage rtmMessage) {
        // Handles room subtypes: 1 enter, 4 channel info, 5 anchor change, 6 stream state, 7 ban,
        // 20 treasure, 40 config, 41 channel shutdown, and 71 to 73 for dialog, toast and H5.
        // Other subtypes are ignored. JSON errors are logged, and the message is dropped.
        try {
            RTMAttrBean attr = GsonUtils.json2Bean(rtmMessage.attrs, RTMAttrBean.class);
            if (attr == null || attr.getSubtype() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MALFORM_MSG messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                return;
            }
            if (attr.getM() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                return;
            }
            if (attr.getSubtype() == 1) {//进入
                RTMMEnterMsgBean enterMsgBean = GsonUtils.json2Bean(attr.getM(), RTMMEnterMsgBean.class);
                if (enterMsgBean == null
                        || enterMsgBean.getUserInfo() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M USERINFO messageId: " + rtmMessage.messageId
                            + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                String nickName = enterMsgBean.getUserInfo().getNickname();
                //判断是自己还是别人
                if (enterMsgBean.getUserInfo().getUid().equals(GSSLib.getUserInfo().getUid())) {
                    ThreadPool.runOnUi(() -> setLabelBarrageList(nickName));
                } else {
                    if (mHandler == null) {
                        return;
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = RTM_OTHER_VIEWER_ENTER_MSG;
                    msg.obj = nickName;
                    mHandler.sendMessageDelayed(msg, RTM_PUSH_MSG_INTERVAL);
                }
            } else if (attr.getSubtype() == 4) {
                RTMMChannelBean bean = GsonUtils.json2Bean(attr.getM(), RTMMChannelBean.class);
                Long channelId = bean.getChannelID();
                // Only the current channel counts. The viewer count is always updated, and a
                // change in live state either joins again or stops the player.
                if (channelId != null && channelId.equals(mDefautlChannel.getChannelID())) {
                    String viewers = bean.getViewers();
                    Boolean isLive = bean.getLive();
                    mDefautlChannel.setView(viewers);
                    if (mHandler == null) {
                        return;
                    }
                    if (isLive == null) {
                        return;
                    }
                    // An unchanged live state does nothing more.
                    if (isLive.equals(mDefautlChannel.isLive())) {
                        return;
                    }
                    mDefautlChannel.setLive(isLive);
                    if (isLive) {
                        ThreadPool.runOnWorker(() -> {
                            LogHelper.i(TAG, "joinChannel");
                            joinChannel(mDefautlChannel.getChannelID(), false);
                        });
                    } else {
                        ThreadPool.runOnUi(() -> {
                            stopPlayer();
                            mPlayerControlLayout.updatePlayerOfflineStatus();
                        });
                    }
                }
            } else if (attr.getSubtype() == 5) {//主播切换
                RTMMAnchorShiftBean bean = GsonUtils.json2Bean(attr.getM(), RTMMAnchorShiftBean.class);
                Long channelId = bean.getChannelID();
                String newStreamId = bean.getStreamID();
                String streamUrl = bean.getStreamUrl();
                String streamState = bean.getStreamState();
                String avatar = bean.getStreamerAvatar();
                String name = bean.getStreamerName();
                // Pushes for other channels are ignored. For the current one the stream and
                // streamer fields are overwritten before any checks.
                if (channelId == null
                        || !channelId.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                mDefautlChannel.setStreamID(newStreamId);
                mDefautlChannel.setStreamState(streamState);
                mDefautlChannel.setLiveUrl(streamUrl);
                mDefautlChannel.setOwnerAvatar(avatar);  //这里设置的是streamer的avatar和name
                mDefautlChannel.setOwnerName(name);
                if (!mDefautlChannel.isLive()) {
                    mPlayerControlLayout.updatePlayerOfflineStatus();
                } else {
                    // While live, a missing stream id, a missing URL or an "OFF" state ends in
                    // anchor-leave. Only a complete, running stream leads to a rejoin.
                    if (TextUtils.isEmpty(newStreamId)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (TextUtils.isEmpty(streamUrl)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (streamState.equals("OFF")) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else {
                        // A new stream id is stored and reported to the host. The id passed is
                        // GSSLib's latest one, or null when the new id is empty.
                        if (!TextUtils.equals(GSSLib.getStreamId(), newStreamId)) {
                            GSSIsLivingListener listener = GSSLib.getIsLiveListener();
                            GSSLib.setStreamId(newStreamId);
                            if (listener != null) {
                                String latestStreamId = GSSLib.getLatestStreamId();
                                final String streamId = TextUtils.isEmpty(newStreamId) ? null : latestStreamId;
                                this.post(() -> //回调是否直播中
                                        listener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), streamId));
                                LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                            }
                        }
                        // The rejoin is started directly from this callback, without switching to
                        // a worker thread.
                        joinChannel(mDefautlChannel.getChannelID(), false);
                    }
                }
            } else if (attr.getSubtype() == 6) {//流状态切换
                RTMMStateShiftBean bean = GsonUtils.json2Bean(attr.getM(), RTMMStateShiftBean.class);
                Long channelId = bean.getChannelID();
                String newStreamId = bean.getStreamID();
                String streamState = bean.getStreamState();
                if (channelId == null
                        || !channelId.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                // The stream id is compared and reported as in subtype 5, except that the avatar
                // comes from GSSLib rather than the channel record.
                if (!TextUtils.equals(GSSLib.getStreamId(), newStreamId)) {
                    GSSIsLivingListener listener = GSSLib.getIsLiveListener();
                    GSSLib.setStreamId(newStreamId);
                    if (listener != null) {
                        String latestStreamId = GSSLib.getLatestStreamId();
                        final String streamId = TextUtils.isEmpty(newStreamId) ? null : latestStreamId;
                        this.post(() -> //回调是否直播中
                                listener.isLiving(GSSLib.getRegionId(), GSSLib.getAvatarUrl(), GSSLib.getIsLive(), streamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }
                }
                // "ON" with no stored URL gives anchor-leave. "ON" after "OFF" marks the stream on
                // and joins again. "ON" while already on does nothing.
                if (streamState.equals("ON")) {
                    if (TextUtils.isEmpty(mDefautlChannel.getLiveUrl())) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (mDefautlChannel.getStreamState().equals("OFF")) {
                        mDefautlChannel.setStreamState("ON");
                        if (mHandler == null) {
                            return;
                        }
                        joinChannel(mDefautlChannel.getChannelID(), false);
                    }
                } else if (streamState.equals("OFF")) {
                    mDefautlChannel.setStreamState("OFF");
                    sendJoinChannelAnchorLeave();
                }
            } else if (attr.getSubtype() == 7) {//禁言
                RTMMChatBanBean bean = GsonUtils.json2Bean(attr.getM(), RTMMChatBanBean.class);
                // Bans are shown only for the current channel. The text comes from getBanMessage.
                if (bean.getChannelID().equals(mDefautlChannel.getChannelID())) {
                    String barrageString = getBanMessage(bean);
                    setBanMsgBarrageList(barrageString);
                }
            } else if (attr.getSubtype() == 20) {
                parseRTMSubType20Message(attr.getM(), rtmMessage);
            } else if (attr.getSubtype() == 41) {//关闭频道并退出
                RTMMChannelShutBean bean = GsonUtils.json2Bean(attr.getM(), RTMMChannelShutBean.class);
                // A null channel id is rejected, and a shutdown of another channel is ignored.
                if (bean.getChannelID() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB41_ERROR: CHANNELID messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                if (!bean.getChannelID().equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                // On the UI thread the server is told to leave, the page is torn down, the
                // heartbeat stops, and the end status and chat error are shown.
                ThreadPool.runOnUi(() -> {
                    leaveChannel(mDefautlChannel.getChannelID());
                    clearChatMsg();
                    //复位直播页面
                    resetLivePage();
                    //直播结束，清空清晰度列表
                    clearResolutionList();
                    stopPlayer();
                    cleanAnime();
                    if (mHandler != null) {
                        mHandler.removeMessages(TICK_CHANNEL_MSG);
                    }
                    mPlayerControlLayout.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));
                    setChatPanelError();
                });
            } else if (attr.getSubtype() == 40) //设置游戏开关
            {
                // All four fields are required. It applies when the game id matches and the region
                // is empty, equal to the local region ignoring case, or ALL_REGIONS. All-functions
                // off shows the exit notice. Otherwise the chat switch drives the input and the
                // chat panel.
                RTMMStreamConfBean bean = GsonUtils.json2Bean(attr.getM(), RTMMStreamConfBean.class);
                if (bean.getGameID() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: GAMEID messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                if (bean.getAllFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: ALL FUNCTION ON OFF messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                if (bean.getChatFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: CHAT FUNCTION ON OFF messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                if (bean.getTipsFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: TIPS FUNCTION ON OFF messageId: " + rtmMessage.messageId + ", mType: " + rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                String regionId = bean.getRegionID();
                Long gameID = bean.getGameID();
                Boolean allFunctionOnoff = bean.getAllFunctionOnoff();
                Boolean chatFunctionOnoff = bean.getChatFunctionOnoff();
                Boolean tipsFunctionOnoff = bean.getTipsFunctionOnoff();
                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
                if (gameID.longValue() == authCheckConfig.getGameId()) {//游戏id相同
                    if ((TextUtils.isEmpty(regionId)) || (!TextUtils.isEmpty(regionId) && regionId.equalsIgnoreCase(GSSLib.getRegionId())) || (TextUtils.equals(regionId, "ALL_REGIONS"))) {//当前region或者为空，忽略区分region
                        authCheckConfig.setAllFuncSwitch(allFunctionOnoff);
                        authCheckConfig.setChatFuncSwitch(chatFunctionOnoff);
                        authCheckConfig.setTipFuncSwitch(tipsFunctionOnoff);
                        if (allFunctionOnoff) {
                            ThreadPool.runOnUi(() -> {
                                AuthCheckConfig.getInstance(mContext).setChatSwitch(chatFunctionOnoff);
                                refreshEditBoxText(chatFunctionOnoff);
                                refreshRightInputBtnText(chatFunctionOnoff);
                                if (chatFunctionOnoff) {
                                    mChatView.setLive(true);
                                    // Unlike the broadcast handler, this room path also refreshes
                                    // the danmaku status when chat comes back on.
                                    mPlayerControlLayout.updateDanmakusStatus();
                                } else {
                                    setChatPanelError();
                                }
                                AuthCheckConfig.getInstance(mContext).setTipFuncSwitch(tipsFunctionOnoff);
                            });
                        } else {//退出
                            sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));//展示退出提示弹窗
                        }
                    }
                }
            } else if (attr.getSubtype() == 71) {//展示弹框广播
                // Subtypes 71 to 73 only parse the bean and forward it to the handler, which
                // checks for maintenance and null before showing anything.
                if (mHandler == null) {
                    return;
                }
                RTMDialogBean bean = GsonUtils.json2Bean(attr.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = bean;
                msg.what = MSG_RTM_71_DIALOG_REQ;
                mHandler.sendMessage(msg);
            } else if (attr.getSubtype() == 72) {//展示tips广播
                if (mHandler == null) {
                    return;
                }
                RTMToastBean bean = GsonUtils.json2Bean(attr.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = bean;
                msg.what = MSG_RTM_72_TOAST_REQ;
                mHandler.sendMessage(msg);
            } else if (attr.getSubtype() == 73) {//打开h5页面
                if (mHandler == null) {
                    return;
                }
                RTMH5PageBean bean = GsonUtils.json2Bean(attr.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = bean;
                msg.what = MSG_RTM_73_H5_REQ;
                mHandler.sendMessage(msg);
            }
        } catch (JsonSyntaxException e) {
            LoganHelper.w("IX_RTM_MESSAGE_PARSE_ERROR: " + e.getMessage() + ", mtype: " + rtmMessage.messageType + ", attr: " + rtmMessage.attrs);
        }
    }

    /**
     * Used to put spaces between the parts of a ban duration.
     */
    private boolean blankNeeded() {
        // 判断当前是否为英文模式
        return LanguageUtils.getLocale().equals(Locale.ENGLISH);
    }

    /**
     * Type 1 is a timed ban. Whole-minute durations of 5, 10, 30, 60 or 1440 minutes use preset
     * texts. For example, 3725 s is not whole minutes, so it becomes 1 hour, 2 minutes, 5 seconds.
     * Type 2 uses the consistent-ban text, and any other type leaves the duration empty.
     */
    private String getBanMessage(RTMMChatBanBean bean) {
        //禁言弹幕
        long duration = bean.getDuration(); //过期时间，秒为单位
        String barrageString = ""; //最终拼接的字符串
        String durationString = "";  //只有时间部分的字符串

        long banType = bean.getBtype();   //禁言类型

        if (banType == 1) {
            // Only whole minutes take a preset text; 330 s gives -1 and is split below.
            long minute = duration % 60 == 0 ? duration / 60 : -1;   //秒转成分钟
            if (minute == 5) {
                durationString = "5" + getString("gss_res_ban_time_minute");
            } else if (minute == 10) {
                durationString = "10" + getString("gss_res_ban_time_minute");
            } else if (minute == 30) {
                durationString = "30" + getString("gss_res_ban_time_minute");
            } else if (minute == 60) {
                durationString = "1" + getString("gss_res_ban_time_hour");
            } else if (minute == 24 * 60) {
                durationString = "24" + getString("gss_res_ban_time_hour");
            } else {
                long hour = bean.getDuration() / 3600;
                long minutes = bean.getDuration() / 60 % 60;
                long seconds = bean.getDuration() % 60;

                if (hour > 0) {
                    durationString = hour + getString("gss_res_ban_time_hour");
                }
                if (minutes > 0) {
                    durationString += (blankNeeded() ? " " : "") + minutes + getString("gss_res_ban_time_minute");
                }
                if (seconds > 0) {
                    durationString += (blankNeeded() ? " " : "") + seconds + getString("gss_res_ban_time_second");
                }
            }
        } else if (bean.getBtype() == 2) {
            durationString = getString("gss_res_ban_consist_message");
        }

        String reasonKey = LanguageUtils.getBanReasonMessage(bean.getReasonCode());
        // A ban on the RTM user uses the owner template without a name. Others show the nickname.
        if (bean.getUid().equals(Long.valueOf(GssRTMClient.getInstance().getSUid()))) {//自己
            barrageString = String.format(getString("gss_res_ban_owner_message"), getString(reasonKey), durationString);
        } else { //别人
            barrageString = String.format(getString("gss_res_ban_other_message"), bean.getNickname(), getString(reasonKey), durationString);
        }

        return barrageString;
    }

    private void bye() {
        LoganHelper.w("FE_RTM_BYE");
        GssRTMClient.getInstance().bye();
    }

    @Override
    public void sendChatMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            toastShort(getString("gss_res_can_not_send_blank_message"));
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBlankMessage");
            return;
        }
        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send danmu, please relogin");
            toastShort(getString("gss_res_can_not_send_danmu_tip"));
            hideKeyboard();
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBarrageWhenLoginFailure");
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        long interval = currentTime - mSendBtnClickLastTime;
        if (interval <= AuthCheckConfig.getInstance(mContext).getChatInterval() * 1000L) {
            toastShort(getString("gss_res_send_chat_message_very_frequently"));
            LoganHelper.w("IX_SendBtn_ClickSentChatMessageVeryFrequently");
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "SentChatMessageVeryFrequently");
            return;
        }

        mSendBtnClickLastTime = currentTime;

        // The attrs carry the sender's profile, so receivers can build the display name with the
        // same rich-name and nickname rule.
        String nickname = GSSLib.getUserInfo().getNickname();
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("uid", GSSLib.getUserInfo().getUid());
        userInfo.put("nickname", nickname);
        userInfo.put("richName", GSSLib.getUserInfo().getRichName());
        userInfo.put("worldRichName", GSSLib.getUserInfo().getWorldRichName());
        userInfo.put("avatar", GSSLib.getUserInfo().getAvatar());
        userInfo.put("gender", GSSLib.getUserInfo().getGender());
        userInfo.put("vip", GSSLib.getUserInfo().getVip());
        userInfo.put("regionID", GSSLib.getUserInfo().getRegionID());   // 当前用户的区域id
        userInfo.put("regionName", GSSLib.getUserInfo().getRegionName());   // 当前用户的区域名称
        Map<String, Map<String, Object>> map = new HashMap<>();
        map.put("userInfo", userInfo);
        JSONObject jsonObject = new JSONObject(map);
        ThreadPool.runOnWorker(() -> {
            RoomMessageBody roomMessageBody = new RoomMessageBody();
            roomMessageBody.setMessage(msg);
            roomMessageBody.setAttrs(jsonObject.toString());
            roomMessageBody.setRoomID(mDefautlChannel.getChannelID());
            Call<RoomMessageBean> responseBodyCall = RequestClient.getApi(AuthApi.class, mContext)
                    .sendRoomMessage(GSSLib.getAccessToken(), roomMessageBody);
            // A response goes to SendMessageCallback (own line, danmaku, cleared input). A failure
            // is shown as a toast carrying the error text.
            responseBodyCall.enqueue(new SendMessageCallback(GSSLiveView.this) {
                @Override
                public void onFailure(@NonNull Call<RoomMessageBean> call, @NonNull Throwable t) {
                    toastShort(String.format(getString("gss_res_send_chat_message_failure"), t.getMessage()));
                }
            });
        });
        // The keyboard is hidden at once, without waiting for the request. The callback clears the
        // input.
        hideKeyboard();
    }

    /**
     * Handles broadcast subtypes 40 (config), 42 (maintenance) and 71 to 73. Config with a foreign
     * region is logged and dropped before the switches are touched.
     */
    private void parseRTMBroadcastMessage(RTMStruct.RTMMessage rtmMessage) {
        try {
            RTMAttrBean rtmAttr = GsonUtils.json2Bean(rtmMessage.attrs, RTMAttrBean.class);
            if ((rtmAttr == null) || (rtmAttr.getSubtype() == null)) {
                LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_ERROR: "
                        + "MALFORM_MSG" + " messageId: "
                        + rtmMessage.messageId + ", mType: "
                        + rtmMessage.messageType + ", message: "
                        + rtmMessage.stringMessage);
                return;
            }

            if (null == rtmAttr.getM()) {
                LoganHelper.w("IX_RTM_BROADCAST_99_ERROR: "
                        + "MISSING_M"
                        + " messageId: " + rtmMessage.messageId
                        + ", mType: " + rtmMessage.messageType
                        + ", message: " + rtmMessage.stringMessage);
                return;
            }

            // 聊天配置功能子类
            if (rtmAttr.getSubtype() == 40) {
                RTMMStreamConfBean rtmMStreamConf = GsonUtils.json2Bean(rtmAttr.getM(), RTMMStreamConfBean.class);
                if (null == rtmMStreamConf.getGameID()) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: "
                            + "GAMEID" + " messageId: "
                            + rtmMessage.messageId + ", mType: "
                            + rtmMessage.messageType + ", message: "
                            + rtmMessage.stringMessage);
                    return;
                }
                if (null == rtmMStreamConf.getAllFunctionOnoff()) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: "
                            + "ALL FUNCTION ON OFF" + " messageId: "
                            + rtmMessage.messageId + ", mType: "
                            + rtmMessage.messageType + ", message: "
                            + rtmMessage.stringMessage);
                    return;
                }
                if (null == rtmMStreamConf.getChatFunctionOnoff()) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: "
                            + "CHAT FUNCTION ON OFF" + " messageId: "
                            + rtmMessage.messageId + ", mType: "
                            + rtmMessage.messageType + ", message: "
                            + rtmMessage.stringMessage);
                    return;
                }
                if (null == rtmMStreamConf.getTipsFunctionOnoff()) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: "
                            + "TIPS FUNCTION ON OFF" + " messageId: "
                            + rtmMessage.messageId + ", mType: "
                            + rtmMessage.messageType + ", message: "
                            + rtmMessage.stringMessage);
                    return;
                }
                String regionId = rtmMStreamConf.getRegionID();
                if (!TextUtils.isEmpty(regionId) && !regionId.equalsIgnoreCase(GSSLib.getRegionId())
                        && !TextUtils.equals(regionId, "ALL_REGIONS")) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: "
                            + "REGIONID: " + regionId
                            + ", local region id: " + GSSLib.getRegionId()
                            + ", messageId: " + rtmMessage.messageId
                            + ", mType: " + rtmMessage.messageType
                            + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                final Long gameId = rtmMStreamConf.getGameID();                     // 游戏ID
                final Boolean isAllFuncSwitch = rtmMStreamConf.getAllFunctionOnoff(); // 是否开启所有功能
                final Boolean isChatFuncSwitch = rtmMStreamConf.getChatFunctionOnoff(); // 是否开启聊天功能
                final Boolean isTipFuncSwitch = rtmMStreamConf.getTipsFunctionOnoff(); // 是否开启提示功能

                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);

                // 1. 游戏id 必须相等
                // 2. 如果regionid为空白。无条件进
                // 3. 如果regionid不为空白，并且和本地id相等，进
                // 4. 如果regionid不为空白，并且和ALL_REGIONS相等，进
                if (gameId == authCheckConfig.getGameId()) {
                    if (TextUtils.isEmpty(regionId)
                            || !TextUtils.isEmpty(regionId) && regionId.equalsIgnoreCase(GSSLib.getRegionId())
                            || TextUtils.equals(regionId, "ALL_REGIONS")) {
                        authCheckConfig.setAllFuncSwitch(isAllFuncSwitch);
                        authCheckConfig.setChatFuncSwitch(isChatFuncSwitch);
                        authCheckConfig.setTipFuncSwitch(isTipFuncSwitch);
                        // All-functions on applies the chat and tip switches on the UI thread. Off
                        // shows the exit notice, which closes the view.
                        if (isAllFuncSwitch) {
                            ThreadPool.runOnUi(() -> {
                                AuthCheckConfig.getInstance(mContext).setChatSwitch(isChatFuncSwitch);
                                refreshEditBoxText(isChatFuncSwitch);
                                refreshRightInputBtnText(isChatFuncSwitch);
                                if (isChatFuncSwitch) {
                                    mChatView.setLive(true);
                                } else {
                                    setChatPanelError();
                                }
                                AuthCheckConfig.getInstance(mContext).setTipFuncSwitch(isTipFuncSwitch);
                            });
                        } else {
                            sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
                        }
                    }
                }
            }
            // 系统维护子类
            else if (rtmAttr.getSubtype() == 42) {
                RTMMaintenanceBean rtmMaintenance = GsonUtils.json2Bean(rtmAttr.getM(), RTMMaintenanceBean.class);
                if (mHandler == null) {
                    return;
                }
                if (rtmMaintenance == null) {
                    return;
                }
                // "ON" asks the server, whose 20022 reply posts the maintenance case. "OFF" leaves
                // maintenance after 1500 ms.
                if (rtmMaintenance.getStatus().equals("ON")) {
                    getMaintenanceMessage();
                } else if (rtmMaintenance.getStatus().equals("OFF")) {
                    mHandler.sendEmptyMessageDelayed(EXIT_MAINTENANCE_MODE, 1500);
                }
            } else if (rtmAttr.getSubtype() == 71) {
                // groupdialog
                if (mHandler == null) {
                    return;
                }

                RTMDialogBean dialogMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = dialogMsg;
                msg.what = MSG_RTM_71_DIALOG_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 72) {
                // group toast
                if (mHandler == null) {
                    return;
                }

                RTMToastBean toastMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = toastMsg;
                msg.what = MSG_RTM_72_TOAST_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 73) {
                // group H5 page
                if (mHandler == null) {
                    return;
                }

                RTMH5PageBean groupWebViewMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = groupWebViewMsg;
                msg.what = MSG_RTM_73_H5_REQ;
                mHandler.sendMessage(msg);
            }
        } catch (JsonSyntaxException e) {
            LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "PARSE_ERROR: "
                    + e.getMessage() + ", mtype: "
                    + rtmMessage.messageType
                    + ", attr: " + rtmMessage.attrs);
        }
    }

    /**
     * Handles peer subtypes 20 (treasure), 7 (ban), 70 (private message) and 71 to 73. Anything
     * else is ignored.
     */
    private void parseRTMP2PMessage(RTMStruct.RTMMessage rtmMessage) {
        try {
            RTMAttrBean rtmAttr = GsonUtils.json2Bean(rtmMessage.attrs, RTMAttrBean.class);
            if ((rtmAttr == null) || (rtmAttr.getSubtype() == null)) {
                LoganHelper.w("IX_RTM_PUSH_P2P_MESSAGE_99_ERROR: "
                        + "MALFORM_MSG" + " messageId: "
                        + rtmMessage.messageId + ", mType: "
                        + rtmMessage.messageType + ", message: "
                        + rtmMessage.stringMessage);
                return;
            }

            if (null == rtmAttr.getM()) {
                LoganHelper.w("IX_RTM_PUSH_P2P_MESSAGE_99_ERROR: "
                        + "MISSING_M"
                        + " messageId: " + rtmMessage.messageId
                        + ", mType: " + rtmMessage.messageType
                        + ", message: " + rtmMessage.stringMessage);
                return;
            }

            // 点对点 开宝箱
            if (rtmAttr.getSubtype() == 20) {
                parseRTMSubType20Message(rtmAttr.getM(), rtmMessage);
            }
            // 禁止发言子类
            else if (rtmAttr.getSubtype() == 7) {
                RTMMChatBanBean rtmMChatBan = GsonUtils.json2Bean(rtmAttr.getM(), RTMMChatBanBean.class);
                // Ban notices for other channels are ignored.
                if (!rtmMChatBan.getChannelID().equals(mDefautlChannel.getChannelID())) {
                    return;
                }

                setBanMsgBarrageList(getBanMessage(rtmMChatBan));
            } else if (rtmAttr.getSubtype() == 70) {
                // pm
                if (mHandler == null) {
                    return;
                }

                RTMPmBean pmMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMPmBean.class);
                Message msg = mHandler.obtainMessage();
                // Only the content text is forwarded, and the handler skips empty text.
                msg.obj = pmMsg.getContent();
                msg.what = MSG_RTM_70_PM_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 71) {
                // dialog
                if (mHandler == null) {
                    return;
                }

                RTMDialogBean dialogMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = dialogMsg;
                msg.what = MSG_RTM_71_DIALOG_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 72) {
                // toast
                if (mHandler == null) {
                    return;
                }

                RTMToastBean toastMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = toastMsg;
                msg.what = MSG_RTM_72_TOAST_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 73) {
                // H5 page
                if (mHandler == null) {
                    return;
                }

                RTMH5PageBean webViewMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = webViewMsg;
                msg.what = MSG_RTM_73_H5_REQ;
                mHandler.sendMessage(msg);
            }
        } catch (JsonSyntaxException e) {
            LoganHelper.w("IX_RTM_PUSH_P2P_MESSAGE_PARSE_ERROR: "
                    + e.getMessage() + ", mtype: "
                    + rtmMessage.messageType
                    + ", attr: " + rtmMessage.attrs);
        }
    }

    /**
     * Dropped while the chat is errored or a room change is under way. A reward id, delay and
     * valid time are all required.
     */
    private void parseRTMSubType20Message(String attrM, RTMStruct.RTMMessage rtmMessage) {
        if (mIsChatError) {
            return;
        }

        if (mIsChangingRoom) {
            return;
        }

        RTMMTreasureBean msgTreasure = GsonUtils.json2Bean(attrM, RTMMTreasureBean.class);
        if (null == msgTreasure.getRewardID()) {
            LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB20_ERROR: "
                    + "BOXID" + " messageId: "
                    + rtmMessage.messageId + ", mType: "
                    + rtmMessage.messageType + ", message: "
                    + rtmMessage.stringMessage);
            return;
        }
        if (null == msgTreasure.getDelay()) {
            LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB20_ERROR: "
                    + "DELAY" + " messageId: "
                    + rtmMessage.messageId + ", mType: "
                    + rtmMessage.messageType + ", message: "
                    + rtmMessage.stringMessage);
            return;
        }
        if (null == msgTreasure.getValidTime()) {
            LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB20_ERROR: "
                    + "VALID TIME" + " messageId: "
                    + rtmMessage.messageId + ", mType: "
                    + rtmMessage.messageType + ", message: "
                    + rtmMessage.stringMessage);
            return;
        }

        final String rewardID = msgTreasure.getRewardID();
        final String rewardName = "";
        // A missing icon becomes an empty string. The reward name is always empty.
        final String rewardIcon = (msgTreasure.getRewardIcon() == null ? "" : msgTreasure.getRewardIcon());
        final Long delayTime = msgTreasure.getDelay();
        final Long validTime = msgTreasure.getValidTime();
        ThreadPool.runOnUi(() -> {
            // The reward is tied to the current channel id and added to the grab page on the UI
            // thread.
            mGiftGrabContainer.appendRewardBean(rewardID, rewardName, rewardIcon, delayTime, validTime, mDefautlChannel.getChannelID());
        });
    }

    /**
     * Runs on the view's queue. isSelf marks the user's own danmaku.
     */
    final void sendDanmu(final boolean isSelf, final String text) {
        post(() -> mPlayerControlLayout.addDanmaku(false, isSelf, text));
    }

    /**
     * Clears the chat and, when a system message is configured, puts it as the first row.
     */
    private void updateChatMsg() {
        clearChatMsg();
        String sysMsg = AuthCheckConfig.getInstance(mContext).getSystemMsg();
        if (!TextUtils.isEmpty(sysMsg)) {
            mBarrageMsgList.add(0, new BarrageEntity(new SpannableStringBuilder(sysMsg), 0));
            refreshBarrageRecyclerView();
        }
    }

    /**
     * Also resets the welcome flag, so the next room entry adds a welcome line. The adapter is
     * notified by the next refreshBarrageRecyclerView.
     */
    private void clearChatMsg() {
        if (null != mBarrageMsgList) {
            mBarrageMsgList.clear();
        }
        mIsReceivedWelcomeInfo = false;
    }

    /**
     * After notifying the adapter, the list scrolls to the last row 50 ms later. It does not
     * scroll when the back-to-latest button shows that the user has scrolled up.
     */
    private void refreshBarrageRecyclerView() {
        mBarrageAdapter.notifyDataSetChanged();
        postDelayed(() -> {
            if ((mChatScrollBtn.getVisibility() == View.VISIBLE)) {
                return;
            }
            if ((mBarrageRecycler != null) && (mLinearLayoutManager != null)) {
                int lastItem = mLinearLayoutManager.getItemCount() - 1;
                if (lastItem >= 0) {
                    mBarrageRecycler.smoothScrollToPosition(lastItem);
                }
            }
        }, 50);
    }

    /**
     * 如果超过了缓存数量，则清除最早缓存的第一条聊天数据
     */
    private void removeExtraMessage() {
        // At 100 or more rows the first row is removed, so the add that follows brings the list
        // back to 100. For example, 100 rows become 99 and then 100.
        if (mBarrageMsgList.size() >= 100) {
            Iterator<BarrageEntity> iterator = mBarrageMsgList.iterator();
            while (iterator.hasNext()) {
                BarrageEntity entity = iterator.next();
                if (entity == mBarrageMsgList.get(0)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    // 添加自己发送的聊天数据到聊天列表
    final void setSelfMsgBarrageList(String text) {
        // The display name falls back from rich name to nickname to RTM uid, as for the welcome
        // line.
        String userName;

        if (isWorldChannel) {
            userName = GSSLib.getUserInfo().getWorldRichName();
        } else {
            userName = GSSLib.getUserInfo().getRichName();
        }
        if (TextUtils.isEmpty(userName)) {
            userName = GSSLib.getUserInfo().getNickname();
        }

        if ((userName == null) || userName.isEmpty()) {
            userName = String.valueOf(GssRTMClient.getInstance().getSUid());
        }

        String nickname = userName + ": ";
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(nickname + text);
        // The colour covers the name and colon but not the trailing space. For "Ann: hi" it spans
        // indices 0 to 4.
        spannableString.setSpan(
                new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                0, nickname.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            // Own chat rows use row type 2, like other viewers' chat. The adapter reads the type.
            mBarrageMsgList.add(new BarrageEntity(spannableString, 2));
            refreshBarrageRecyclerView();
        });
    }

    private void setBanMsgBarrageList(String text) {
        // The whole ban line is coloured and added as row type 1.
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(
                new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            mBarrageMsgList.add(new BarrageEntity(spannableString, 1));
            refreshBarrageRecyclerView();
        });
    }

    // 添加别人发送的聊天数据到聊天列表
    private void setOtherMsgBarrageList(String nickname, String text) {
        String from = nickname + ": ";
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(from + text);
        // Same span rule as own messages: "Bob: " colours "Bob:", indices 0 to 4.
        spannableString.setSpan(
                new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                0, from.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            mBarrageMsgList.add(new BarrageEntity(spannableString, 2));
            refreshBarrageRecyclerView();
        });
    }

    // 设置欢迎语提示 如： 欢迎“XXXX”进入直播间
    private void setLabelBarrageList(String nickname) {
        // The whole welcome line takes the selected-tab colour.
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(String.format(
                getString("gss_res_welcome_other_user_enter_channel"), nickname));
        spannableString.setSpan(
                new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            mBarrageMsgList.add(new BarrageEntity(spannableString, 1));
            refreshBarrageRecyclerView();
        });
    }

    private void setLabelRtmBarrageList(String info) {
        // Private messages are coloured like the welcome line and added as row type 1.
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        builder.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            mBarrageMsgList.add(new BarrageEntity(builder, 1));
            refreshBarrageRecyclerView();
        });
    }

    /**
     * The line is added only after the icon loads. The colon is replaced by the icon, then "x" and
     * the count are appended. The orange span starts one character before "x", on the icon. If the
     * icon fails to load, nothing is added.
     */
    private void setGiftInfoBarrageList(String senderName, String giftName, long giftNumber, String giftUrl) {
        String content = senderName + " ";
        int startIndex = content.length();
        String endContent = content + getString("gss_res_send_out_string") + " :";
        SpannableStringBuilder builder = new SpannableStringBuilder(endContent);
        builder.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_other_author_text_color)), 0, startIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(giftUrl)) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mGiftIconTargets.remove(this);
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.gss_res_global_text_size_16), mContext.getResources().getDimensionPixelSize(R.dimen.gss_res_global_text_size_16));
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    builder.setSpan(span, endContent.length() - 1, endContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int countStartIndex = builder.length();
                    builder.append("x").append(String.valueOf(giftNumber));
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gss_rescolor_ffffa94d)), countStartIndex - 1,
                            builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    removeExtraMessage();
                    mBarrageMsgList.add(new BarrageEntity(builder, 2));
                    refreshBarrageRecyclerView();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    mGiftIconTargets.remove(this);
                    LogHelper.i(TAG, e.getMessage());
                    toastShortDebugMode("gift message error!");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    LogHelper.i(TAG, "onPrepareLoad");
                }
            };
            // Picasso delivers to the target on the main thread, so the list is changed there.
            mGiftIconTargets.add(target);
            Picasso.get().load(giftUrl).into(target);
        }
    }

    final void clearInput() {
        // Empties the input box after a successful send, on the view's queue.
        post(() -> {
            if (mInputBoxDialog != null) {
                mInputBoxDialog.clearInput();
            }
        });
    }

    final void toastShort(String msg) {
        // The toast is centred over the player panel and posted to the view's queue.
        post(() -> ToastUtils.toastVideoCenter(getContext(), mPlayerPanel, msg));
    }

    private void showDebugToast(String msg) {
        ToastUtils.toastShort(mContext, "[DEBUG]" + msg);
    }

    /**
     * The message goes to the player as an end status.
     */
    private void setAuthError(String msg) {
        mPlayerControlLayout.updatePlayerEndStatus(msg);
    }

    /**
     * Called by the host once auth is done. It sets the Authed or Auth_Fail status and keeps the
     * path. With all functions off it shows the exit notice and returns before binding the close
     * button. Failure shows errors and the exit notice. Success creates the engine, marks Video
     * status and starts requestTask.
     */
    void setAuthed(boolean authed, String path) {
        GSSLib.setStreamingStatus(authed ? GSSLib.StreamingStatus.GSS_StreamingStatus_Authed :
                GSSLib.StreamingStatus.GSS_StreamingStatus_Auth_Fail);
        mPath = path;
        if (!AuthCheckConfig.getInstance(mContext).getAllFuncSwitch()) {
            LogHelper.i(TAG, "allFuncOff");
            sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
            return;
        }
        LogHelper.i(TAG, "allFuncOn");
        if (!authed) {
            ThreadPool.runOnUi(() -> {
                setChatPanelNullError();
                setAuthError(getString("gss_res_authentication_error"));
                sendShowExitNoticeDialogMsg(getString("gss_res_authentication_error"));
            });
        } else {
            initStreamComponent();
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
            requestTask(path);
        }
        ConstraintLayout closeContainer = findViewById(R.id.close_btn_container);
        closeContainer.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("CloseBtnClick", "ShutDownLive");
            shutDownLive();
        });
    }

    private void requestTask(String path) {
        // The latch must exist before either request starts, because both callbacks count it down.
        mCountDownLatch = new CountDownLatch(2);
        LogHelper.i(TAG, "requestTask");
        ThreadPool.runOnUi(this::initGiftDialog);
        ThreadPool.runOnWorker(this::getChannels);
        ThreadPool.runOnWorker(() -> {
            GssRTMClient.getInstance().init(mContext, answer -> {
                if (answer == null || answer.errorCode != com.fpnn.sdk.ErrorCode.FPNN_EC_OK.value()) {
                    mIsRTMFailed = true;
                } else {
                    mIsRTMFailed = false;
                    LoganHelper.RTMModuleReport("Login", "SUCCESS");
                }
                mCountDownLatch.countDown();
            });
        });
        // Waits for both the channel list and the RTM login before notifying the page
        ThreadPool.runOnWorker(() -> {
            try {
                mCountDownLatch.await();
                if (mHandler == null) return;
                Message message;
                // Both succeeded: join the first channel and show the rank dialog for the rank
                // path. RTM fine means the channel fetch failed. Channel fine means RTM failed.
                // Otherwise both failed.
                if (!mIsRTMFailed && !mIsFetchChannelFailed) {
                    LoganHelper.w("FE_RTM_AND_FETCHANNEL: SUCCESS");
                    mHandler.removeMessages(REQ_TASK_SUCCESS);
                    message = mHandler.obtainMessage();
                    message.what = REQ_TASK_SUCCESS;
                    mHandler.sendMessage(message);
                    showRankDialog(path);
                } else if (!mIsRTMFailed) {
                    LoganHelper.RTMModuleReport("Login", "FAILED");
                    mHandler.removeMessages(REQ_TASK_FETCHCHANNEL_FAILED);
                    message = mHandler.obtainMessage();
                    message.what = REQ_TASK_FETCHCHANNEL_FAILED;
                    mHandler.sendMessage(message);
                } else if (!mIsFetchChannelFailed) {
                    LoganHelper.w("FE_ONLY_FETCHANNEL: FAILED");
                    mHandler.removeMessages(REQ_TASK_RTM_FAILED);
                    message = mHandler.obtainMessage();
                    message.what = REQ_TASK_RTM_FAILED;
                    mHandler.sendMessage(message);
                } else {
                    LoganHelper.w("FE_RTM_AND_FETCHANNEL: FAILED");
                    mHandler.removeMessages(REQ_TASK_BOTH_FAILED);
                    message = mHandler.obtainMessage();
                    message.what = REQ_TASK_BOTH_FAILED;
                    mHandler.sendMessage(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    private void showRankDialog(String path) {
        // The rank dialog is only requested for the rank page path ("4000"). Its icon URL is carried in
        // message 6004.
        if (TextUtils.equals(path, GSSLib.PATH_RANK_TYPE)) {
            String url = AuthCheckConfig.getInstance(mContext).getClentRankingIcon();
            if (mHandler == null) return;
            Message message = mHandler.obtainMessage();
            message.what = MSG_RANK_AVATAR_PAGE;
            message.obj = url;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Called on a worker thread. The reply goes to getChannelRequestCallback.
     */
    private void getChannels() {
        getChannelRequest = RequestClient.getApi(AuthApi.class, mContext)
                .getChannels(GSSLib.getAccessToken());
        getChannelRequest.enqueue(getChannelRequestCallback);
    }

    private void joinChannel(Long channelID, boolean fromAudio2Video) {
        // A new join clears the chat error flag, so treasure pushes are accepted again. Passing
        // true sends the reply to the audio-mode callback, which only logs.
        mIsChatError = false;
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelID;
        joinChannelRequst = RequestClient.getApi(AuthApi.class, mContext).joinChannel(GSSLib.getAccessToken(), body);
        if (!fromAudio2Video)
            joinChannelRequst.enqueue(channelInitCallback);
        else joinChannelRequst.enqueue(fromAudio2VideoCallback);

    }

    private void joinChannelError(ChannelBean bean) {
        // The message must be JSON with "button" and "content" strings. For example,
        // {"button":"OK","content":"Closed"} shows a warning with those texts. Anything else is
        // printed and ignored.
        String errorMsg = bean.getMessage();
        try {
            JSONObject json = new JSONObject(errorMsg);
            String buttonText = json.getString("button");
            String content = json.getString("content");
            post(() -> showWarningDialog(content, buttonText));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void leaveChannel(Long channelID) {
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelID;
        RequestClient.getApi(AuthApi.class, mContext).leaveChannel(GSSLib.getAccessToken(), body)
                .enqueue(new retrofit2.Callback<BaseModel<Object>>() {
                    @Override
                    public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                        // A successful leave clears the stream id. Failures are only logged.
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel bean = response.body();
                            if (bean.isSuccess()) {
                                GSSLib.setStreamId("");
                                LoganHelper.DataStoreModuleReport("LeaveChannel", "SUCCESS: " + response.toString());
                            } else {
                                LogHelper.e(TAG, bean.getMessage());
                                LoganHelper.DataStoreModuleReport("LeaveChannel", "ERROR: message =" + bean.getMessage());
                            }
                        } else {
                            LogHelper.e(TAG, response.message());
                            LoganHelper.DataStoreModuleReport("LeaveChannel", "ERROR: message =" + response.message());
                            toastShortDebugMode(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                        LogHelper.e(TAG, t.getMessage());
                        LoganHelper.DataStoreModuleReport("LeaveChannel", "NetworkError: message =" + t.getMessage());
                        toastShortDebugMode(t.getMessage());
                    }
                });
    }

    private void getMaintenanceMessage() {
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = mDefautlChannel.getChannelID();
        RequestClient.getApi(AuthApi.class, mContext).refreshChannel(GSSLib.getAccessToken(), body)
                .enqueue(new retrofit2.Callback<ChannelBean>() {
                    @Override
                    public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
                        // Only code 20022 has an effect: it posts the maintenance case with the
                        // server message. Other replies and failures are ignored.
                        if (response.isSuccessful() && response.body() != null) {
                            ChannelBean bean = response.body();
                            if (bean.getCode().intValue() == 20022) {
                                mHandler.removeMessages(REQ_MAINTENANCE_MODE);
                                Message message = mHandler.obtainMessage();
                                message.what = REQ_MAINTENANCE_MODE;
                                message.obj = bean.getMessage();
                                mHandler.sendMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChannelBean> call, Throwable t) {

                    }
                });
    }

    /**
     * Refreshes the current channel from the server. A reply for another channel is ignored,
     * offline or "OFF" states update the player, and otherwise the stream and Agora fields are
     * updated. A new Agora channel is switched to in place when connected, or prepared from
     * scratch.
     */
    private void refreshChannel() {
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = mDefautlChannel.getChannelID();
        RequestClient.getApi(AuthApi.class, mContext).refreshChannel(GSSLib.getAccessToken(), body)
                .enqueue(new retrofit2.Callback<ChannelBean>() {
                    @Override
                    public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ChannelBean bean = response.body();
                            if (bean.getCode().intValue() == 0 && bean.getData() != null) {
                                LoganHelper.DataStoreModuleReport("UpdateChannel", "SUCCESS: " + bean.getCode() + ", reponse: " + response.toString());
                                if (bean.getData().getChannelID() == null || !bean.getData().getChannelID().equals(mDefautlChannel.getChannelID())) {
                                    LoganHelper.DataStoreModuleReport("UpdateChannel", "RESULT: CHANNEL ID NOT SAME");
                                    return;
                                }
                                mDefautlChannel.setLive(bean.getData().isLive());
                                if (!bean.getData().isLive()) {
                                    mPlayerControlLayout.updatePlayerOfflineStatus();
                                    LoganHelper.DataStoreModuleReport("UpdateChannel", "RESULT: ISLIVE FALSE");
                                    return;
                                }
                                if (TextUtils.equals(bean.getData().getStreamState(), "OFF")) {
                                    sendJoinChannelAnchorLeave();
                                    LoganHelper.DataStoreModuleReport("UpdateChannel", " STREAMSTATE OFF");
                                    return;
                                }
                                ChannelBean.DataBean data = bean.getData();
                                mDefautlChannel.setStreamID(bean.getData().getStreamID());
                                mDefautlChannel.setLiveUrl(bean.getData().getStreamUrl());
                                mDefautlChannel.setView(bean.getData().getView());
                                mDefautlChannel.setOwnerName(bean.getData().getStreamerName());
                                mDefautlChannel.setOwnerAvatar(bean.getData().getStreamerAvatar());
                                String rtcToken = bean.getData().getAgoraToken();
                                String rtcChannelName = data.getAgoraChannelName();
                                if (!mDefautlChannel.getAgoraChannelName().equals(data.getAgoraChannelName())) {
                                    if (!TextUtils.isEmpty(rtcChannelName)) {
                                        mDefautlChannel.setAgoraToken(rtcToken);
                                        mDefautlChannel.setAgoraChannelName(rtcChannelName);
                                        mDefautlChannel.setAgoraStreamerID(bean.getData().getAgoraStreamerID());
                                        // A connected engine switches channel without leaving.
                                        // Otherwise a full prepare runs with the new token and
                                        // name.
                                        if (mRtcEngine != null && mRtcEngine.getConnectionState() == Constants.CONNECTION_STATE_CONNECTED) {
                                            mRtcEngine.switchChannel(data.getAgoraToken(), data.getAgoraChannelName());
                                        } else {
                                            preparePlayerDataSource();
                                        }
                                    }
                                }
                                // These assignments run whether or not the name changed, so the
                                // stored token, name and streamer ID follow the latest response
                                // that names a channel.
                                if (!TextUtils.isEmpty(rtcChannelName)) {
                                    mDefautlChannel.setAgoraToken(rtcToken);
                                    mDefautlChannel.setAgoraChannelName(rtcChannelName);
                                    mDefautlChannel.setAgoraStreamerID(bean.getData().getAgoraStreamerID());
                                }
                                // The refresh value makes the handler reapply the pause state
                                // saved when the activity paused.
                                sendUpdatePlayerMsg(UPDATE_PLAYER_REFRESHCHANNEL);
                            } else if (bean.getCode().intValue() == 20001 ||
                                    bean.getCode().intValue() == 20005 ||
                                    bean.getCode().intValue() == 20012) {
                                LogHelper.e(TAG, "error code: " + bean.getCode() + ", errormsg: " + bean.getMessage());
                                LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR code: " + bean.getCode() + ", msg : " + bean.getMessage());
                                sendJoinChannelErrorMsg(bean.getMessage());
                            } else if (bean.getCode().intValue() == 20013) {
                                // join channel
                                ThreadPool.runOnWorker(() -> joinChannel(mDefautlChannel.getChannelID(), false));
                                LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR: NOT IN A CHANNEL code. -- " + bean.getCode() + ", msg : " + bean.getMessage());
                            } else if (bean.getCode().intValue() == 20022) {
                                if (mHandler == null) return;
                                mHandler.removeMessages(REQ_MAINTENANCE_MODE);
                                Message message = mHandler.obtainMessage();
                                message.what = REQ_MAINTENANCE_MODE;
                                message.obj = bean.getMessage();
                                mHandler.sendMessage(message);
                            } else if (bean.getCode().intValue() == 20023) {
                                joinChannelError(bean);
                            } else {
                                toastShortDebugMode(bean.getMessage());
                                LogHelper.e(TAG, "error code: " + bean.getCode() + ", errormsg: " + bean.getMessage());
                                LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR code: " + bean.getCode() + ", msg : " + bean.getMessage());
                                sendJoinChannelErrorMsg(bean.getMessage());
                            }
                        } else {
                            LogHelper.e(TAG, response.message());
                            LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR: message = " + response.message());
                            sendJoinChannelErrorMsg("");
                        }
                        LoganHelper.DataStoreModuleReport("UpdateChannel", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis())
                                + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
                    }

                    @Override
                    public void onFailure(Call<ChannelBean> call, Throwable t) {
                        LogHelper.e(TAG, t.getMessage());
                        LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR : message = " + t.getMessage());
                        sendJoinChannelErrorMsg("");
                    }
                });
    }

    /**
     * The new token is stored only when the server's channel matches the current one and the token
     * differs. It is passed to the engine only while connected.
     */
    private void refreshToken() {
        LoganHelper.DataStoreModuleReport("RefreshToken", " Try to renuew token");
        AgoraBeanBody agoraBeanBody = new AgoraBeanBody();
        agoraBeanBody.agoraChannelName = mDefautlChannel.getAgoraChannelName();

        RequestClient.getApi(AuthApi.class, mContext).refreshToken(GSSLib.getAccessToken(), agoraBeanBody).enqueue(new retrofit2.Callback<BaseModel<AgoraBean>>() {
            @Override
            public void onResponse(Call<BaseModel<AgoraBean>> call, Response<BaseModel<AgoraBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel<AgoraBean> bodyObj = response.body();
                    if (bodyObj.getCode() == 0 && bodyObj.getData() != null) {
                        LoganHelper.DataStoreModuleReport("RefreshToken", "SUCCESS: " + bodyObj.getCode() + ", reponse: " + response.toString());
                        if (TextUtils.equals(mDefautlChannel.getAgoraChannelName(), bodyObj.getData().getAgoraChannelName())) {
                            String originToken = mDefautlChannel.getAgoraToken();
                            String newToken = bodyObj.getData().getAgoraToken();
                            if (TextUtils.equals(originToken, newToken)) {
                                LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: SAME TOKEN");
                                return;
                            }
                            mDefautlChannel.setAgoraToken(bodyObj.getData().getAgoraToken());
                            if (mRtcEngine == null || mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_CONNECTED) {
                                LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: NOT IN AGORA CHANNEL");
                                return;
                            }
                            mRtcEngine.renewToken(mDefautlChannel.getAgoraToken());
                            LoganHelper.DataStoreModuleReport("RefreshToken", "RENEW TOKEN SUCCESS");
                        } else {
                            LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: NOT IN THE SAME CHANNEL.");
                        }
                    } else {
                        toastShortDebugMode(bodyObj.getMessage());
                        LogHelper.e(TAG, "error code: " + bodyObj.getCode() + ", errormsg: " + bodyObj.getMessage());
                        LoganHelper.DataStoreModuleReport("RefreshToken", "ERROR code: " + bodyObj.getCode() + ", msg : " + bodyObj.getMessage());
                    }

                } else {
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("RefreshToken", "ERROR: message = " + response.message());
                }
                long consumeTime = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                String xCost = response.raw().header("x-cost", "0");
                String xLog = response.raw().header("x-logid", "");
                LoganHelper.DataStoreModuleReport("RefreshToken", " TotalCost = " + consumeTime + ", x-cost = " + xCost + ", x-logid = " + xLog);
            }

            @Override
            public void onFailure(Call<BaseModel<AgoraBean>> call, Throwable t) {
                LogHelper.e(TAG, t.getMessage());
                LoganHelper.DataStoreModuleReport("RefreshToken", "ERROR : message = " + t.getMessage());
            }
        });
    }

    private void tickChannel(Long channelID) {
        TickChannelBody tickChannelBody = new TickChannelBody();
        tickChannelBody.channelID = channelID;

        // The tick reports Audio during audio mode and Video in every other status.
        tickChannelBody.mode = GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio
                ? "Audio" : "Video";
        RequestClient.getApi(AuthApi.class, mContext).tickChannel(GSSLib.getAccessToken(), tickChannelBody).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("TickChannel", "Error: message =" + response.message());
                    toastShortDebugMode(response.message());
                } else {
                    LoganHelper.DataStoreModuleReport("TickChannel", "Success: " + new Gson().toJson(response.body()));
                }
                long consumeTime = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                String xCost = response.raw().header("x-cost", "0");
                String xLog = response.raw().header("x-logid", "");
                LoganHelper.DataStoreModuleReport("TickChannel", " TotalCost = " + consumeTime + ", x-cost = " + xCost + ", x-logid = " + xLog);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                LogHelper.e(TAG, t.getMessage());
                LoganHelper.DataStoreModuleReport("TickChannel", "ResponseError: message =" + t.getMessage());
                toastShortDebugMode(t.getMessage());
            }
        });
    }

    private void sendTickChannelMsg() {
        // mHandler is read once, so the null check and the sends use the same handler even if a
        // detach sets the field to null.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(TICK_CHANNEL_MSG);
        // The interval is in seconds, so 30 schedules the next tick after 30000 ms. Zero or less
        // stops the heartbeat.
        long interval = AuthCheckConfig.getInstance(mContext).getChannelTickInterval();
        if (interval > 0) {
            handler.sendEmptyMessageDelayed(TICK_CHANNEL_MSG, interval * 1000);
        }
    }

    private void sendShowExitNoticeDialogMsg(String exitNoticeDialogText) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // A newer notice replaces one that is still waiting, so only the latest text is shown.
        handler.removeMessages(SHOW_EXIT_NOTICE_DIALOG_MSG);
        Message message = handler.obtainMessage();
        message.what = SHOW_EXIT_NOTICE_DIALOG_MSG;
        message.obj = exitNoticeDialogText;
        handler.sendMessage(message);
    }

    private void sendJoinChannelSuccess() {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Pending success messages are removed so that back-to-back joins update the title once.
        handler.removeMessages(JOIN_CHANNEL_MSG_SUCCESS);
        handler.sendEmptyMessage(JOIN_CHANNEL_MSG_SUCCESS);
    }

    private void sendJoinChannelErrorMsg(String errorMsg) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Only the latest join error waiting to be handled is shown.
        handler.removeMessages(JOIN_CHANNEL_MSG_ERROR_VIEW);
        Message msg = handler.obtainMessage();
        msg.what = JOIN_CHANNEL_MSG_ERROR_VIEW;
        msg.obj = errorMsg;
        handler.sendMessage(msg);
    }

    private void sendJoinChannelAnchorLeave() {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Repeated anchor-leave pushes collapse into one stop.
        handler.removeMessages(JOIN_CHANNEL_MSG_ANOCHOR_LEAVE);
        Message msg = handler.obtainMessage();
        msg.what = JOIN_CHANNEL_MSG_ANOCHOR_LEAVE;
        handler.sendMessage(msg);
    }

    private void sendUpdatePlayerMsg(int status) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Only the latest player update waiting to be handled runs.
        handler.removeMessages(UPDATE_PLAYER);
        Message msg = handler.obtainMessage();
        msg.what = UPDATE_PLAYER;
        msg.obj = status;
        handler.sendMessage(msg);
    }

    /**
     * Stops playback, detaches the engine handler and posts its destroy. It releases downloads,
     * the player and gift list, moves the lifecycle to DESTROYED, tells the server to leave when a
     * join succeeded, ends the RTM session, cancels requests and releases dialogs and web pages.
     */
    void closeLive() {
        LogHelper.i(TAG, "closeLive");
        stopPlayer();
        if (mRtcEngine != null) {
            mRtcEngine.removeHandler(mIRtcEngineEventHandler);
            // RtcEngine.destroy is not called inline but posted to the UI thread, so it runs only
            // after closeLive has returned (mHandler's queue is cleared when the view is removed).
            ThreadPool.runOnUi(RtcEngine::destroy);
        }
        DownloadTaskManage.getInstance(this.getContext()).release();

        mPlayerControlLayout.release();

        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        cleanAnime();
        // Child views of the animation view are removed after playback is cleaned up.
        mAnimView.removeAllViews();
        if (isInLiveMode() && mJoinChannelResult) {
            leaveChannel(mDefautlChannel.getChannelID());
        }
        bye();
        if (getChannelRequest != null) {
            getChannelRequest.cancel();
        }
        if (joinChannelRequst != null) {
            joinChannelRequst.cancel();
        }
        if (mPlayerView != null) {
            mPlayerView.releasePlayer();
            LoganHelper.w("FE_Player_Stop");
        }
        LoganHelper.w("IX_Danmaku_Release");
        if (mGiftGrabContainer != null) {
            mGiftGrabContainer.resetGiftGrab();
        }
        resetLivePage();
        if (mGiftListDialog != null) {
            mGiftListDialog.release();
        }

        DialogManager.getInstance().release();

        releaseWebView();
        if (heartBeatAnimationUtil != null) {
            heartBeatAnimationUtil.end();
        }
        if (fullHeartBeatAnimationUtil != null) {
            fullHeartBeatAnimationUtil.end();
        }
    }

    private void releaseWebView() {
        // Only tab pages are released here. The short-video layer and the dialogs' web views are
        // not in mTabViews.
        for (View view : mTabViews) {
            if (view instanceof CompatWebView) {
                ((CompatWebView) view).release();
            }
        }
    }

    final String getString(String key) {
        // Localized text for the key, from LanguageUtils for the current language.
        return LanguageUtils.getInstance().getString(key);
    }

    private void initTreasureBoxDialog() {
        // Created once. The reward page loads with the extra HTTP headers from JWTInterceptor, and
        // cancel, dismiss and back all route to hideTreasureBoxDialog.
        if (mTreasureBoxDialog == null) {
            mTreasureBoxDialog = new TreasureBoxDialog(mContext);
            String url = GSSLib.H5_BASE_URL + H5_REWARD_PATH;
            LogHelper.e(TAG, "webview url =" + url);
            mTreasureBoxDialog.loadPage(url, JWTInterceptor.getAdditionalHttpHeaders(mContext));
            mTreasureBoxDialog.setOnCancelListener(dialog -> hideTreasureBoxDialog());
            mTreasureBoxDialog.setOnDismissListener(dialog -> hideTreasureBoxDialog());
            mTreasureBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideTreasureBoxDialog();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    private void showTreasureBoxDialog(String rewardId, Long channelId) {
        // An open dialog only receives the new reward and channel. A closed one is shown first,
        // then given the data.
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            loadWebViewData(rewardId, channelId);
            LoganHelper.IXPlayerModuleReport("RewardDialog", "Show");
            return;
        }
        initTreasureBoxDialog();
        mTreasureBoxDialog.show();
        loadWebViewData(rewardId, channelId);
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Show");
    }

    private void hideTreasureBoxDialog() {
        // The dismiss triggers the dismiss listener, which calls this again. The second call finds
        // the dialog closed and only logs.
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            mTreasureBoxDialog.dismiss();
        }
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Hide");
    }

    private void loadWebViewData(String rewardId, Long channelId) {
        if (mTreasureBoxDialog != null) {
            mTreasureBoxDialog.updateRewardId(rewardId);
            mTreasureBoxDialog.updateChannelId(channelId);
            mTreasureBoxDialog.addEventListenerCallback();
        }
    }

    /**
     * Created once. Cancel, dismiss, back and the exit button all call hideExitNoticeDialog, which
     * shuts the live view down if the dialog was still showing.
     */
    private void initExitNoticeDialog() {
        if (mExitNoticeDialog == null) {
            mExitNoticeDialog = new ExitNoticeDialog(mContext);
            mExitNoticeDialog.setOnCancelListener(dialog -> hideExitNoticeDialog());
            mExitNoticeDialog.setOnDismissListener(dialog -> hideExitNoticeDialog());
            mExitNoticeDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideExitNoticeDialog();
                        return true;
                    }
                }
                return false;
            });
            mExitNoticeDialog.setExitClickListener(v -> {
                hideExitNoticeDialog();
            });
        }
    }

    /**
     * In audio mode the dialog is not shown. Its text is still updated and hasDialogInAudioMode
     * records that a notice is pending until the view is back to video.
     */
    private void showExitNoticeDialog(String exitNoticeDialogText) {
        // A notice already on screen only gets its text replaced.
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.updateNotAvailableText(exitNoticeDialogText);
            LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + exitNoticeDialogText);
            return;
        }
        initExitNoticeDialog();
        mExitNoticeDialog.updateNotAvailableText(exitNoticeDialogText);
        if (GSSLib.sCurrentStreamingStatus != GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
            mExitNoticeDialog.show();
        } else {
            hasDialogInAudioMode = true;
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + exitNoticeDialogText);
    }

    private void hideExitNoticeDialog() {
        // The pending audio-mode flag is cleared on any hide. Shutting down follows only a dismiss
        // of a dialog that was actually showing.
        hasDialogInAudioMode = false;
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.dismiss();
            LoganHelper.ixReportLoganMessage("ExitNoticeDialog", "Hide");
            shutDownLive();
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_HIDE");
    }

    /**
     * One right-side panel is shared by lottery results and the silver-task page. The web view id
     * is set before show, so getParameterJson and closeWebView can tell which page it is. A click
     * from the silver-task frame also closes the gift list.
     */
    private void showRightPartDialog(String url, int webViewId) {
        if (gameRankDlg == null) {
            gameRankDlg = new GameRankDialog(getContext());
            gameRankDlg.setWebViewInfoInterface(this);
            gameRankDlg.setFrameLayoutClickListener(v -> {
                if (v.getId() == R.id.web_view_sliver_task_dialog_id) {
                    if (mGiftListDialog != null) {
                        mGiftListDialog.dismiss();
                    }
                }
            });
        }
        gameRankDlg.setWebViewId(webViewId);
        gameRankDlg.show(url);
    }

    private JSONObject getLotteryParameterJson() {
        // Returns null until a lottery has been opened.
        JSONObject result = null;
        if (lotteryBean != null) {
            try {
                result = new JSONObject();
                result.put("token", GSSLib.getAccessToken());
                result.put("id", lotteryBean.getId());
                result.put("eventID", lotteryBean.getEventID());
                result.put("flowID", lotteryBean.getFlowID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private JSONObject getTokenParameterJson() {
        // Returns only the access token, for the silver-task and deal-history pages.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("token", GSSLib.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject getRankParameterJson() {
        // Rank page parameters: token, channel, live status, region, stream id, and the user's
        // nickname and avatar. Empty strings are used when no user info exists.
        JSONObject result = null;
        if (mDefautlChannel != null) {
            try {
                result = new JSONObject();
                result.put("token", GSSLib.getAccessToken());
                result.put("channelId", mDefautlChannel.getChannelID());
                result.put("liveStatus", mDefautlChannel.getStreamStatus());
                result.put("region", GSSLib.getRegionId());
                result.put("streamerId", mDefautlChannel.getStreamID());

                UserInfoBean userInfoBean = GSSLib.getUserInfo();
                JSONObject userInfo = new JSONObject();
                userInfo.put("name", userInfoBean == null ? "" : userInfoBean.getNickname());
                userInfo.put("avatar", userInfoBean == null ? "" : userInfoBean.getAvatar());
                result.put("userInfo", userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private JSONObject getScheduleParameterJson() {
        // Schedule page parameters: channel, token, and whether the short-video entry exists.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("channelId", mDefautlChannel.getChannelID());
            result.put("token", GSSLib.getAccessToken());
            // 是否显示小视频了
            result.put("shortVideo", AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject getShortVideoParameterJson() {
        // Short-video parameters: RTM uid, token, the URL kept in the layer's tag (empty when
        // none), and whether the layer is open.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("suid", GssRTMClient.getInstance().getSUid());
            result.put("token", GSSLib.getAccessToken());
            if (mVideoWebLayout != null) {
                Object tagParams = mVideoWebLayout.getTag();
                result.put("params", tagParams == null ? "" : tagParams.toString());
                result.put("open", mVideoWebLayout.getVisibility() == VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Billing result. Code "-10000" closes the gift list and shows the payment error dialog;
     * any other result is passed on to the gift list.
     */
    public void setBillResult(String code, String msg, String productKey) {

        // "-10000" closes the gift list and shows the payment error dialog, created on first use.
        // Any other code is handed to the gift list for it to handle.
        if (code.equals("-10000")) {
            if (mGiftListDialog != null) {
                mGiftListDialog.dismiss();
            }
            if (mPayerrorDialog == null) {
                LoganHelper.DataStoreModuleReport("rechargeList", "pay for " + productKey + " failure for -10000 error");
                mPayerrorDialog = new PayerrorDialog(getContext());
            }
            mPayerrorDialog.show();
        } else {
            if (mGiftListDialog != null) {
                mGiftListDialog.setBillResult(code, msg, productKey);
            }
        }

    }

    private void showWarningDialog(String content, String buttonText) {
        if (warningDialog == null) {
            // Created once. Any close of the warning shuts the live view down.
            warningDialog = new WarningDialog(getContext());
            // Closing the warning window shuts the live stream down
            warningDialog.setWarningListener(() -> shutDownLive());
        }
        // A warning that arrives while one is already visible is dropped, and the first content and
        // button text stay on screen.
        if (!warningDialog.isShowing()) {
            warningDialog.showDialog(content, buttonText);
        }
    }

    private void toastShortDebugMode(String msg) {
    }

    @Override
    public void playerStatusChange(PlayerStatus status, String msg) {

    }
}
