package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.Gift;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGiftInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMUserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GuideRechargeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SimpleRtmDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Response;

class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {
    final String TAG = GSSLiveView.class.getSimpleName();

    private final String H5_RANK_PATH = "/gameLive/ranklist";
    private final String H5_SCHEDULE_PATH = "/gameLive/schedule";
    private final String H5_REWARD_PATH = "/gameLive/reward";
    private final String PAY_ACCOUNT_NOT_BUND_ERROR_MAGIC_CODE = "-10000";

    /**
     * Handler message codes. They must stay distinct from each other and from the literal codes 13
     * to 18 handled in handleMessage.
     */
    private final int GENERATE_DANMU_MSG = 1;
    private final int TICK_CHANNEL_MSG = 3;

    private final int UPDATE_PLAYER = 5;
    private final int JOIN_CHANNEL_MSG_SUCCESS = 4097;
    private final int JOIN_LOTTERY_MESSAGE = 4098;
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
    private final int MSG_GIFT_ANIME = 6005;

    private GSSPlayerControlLayout mPlayerControlLayout;
    private GSSVideoPlayerLayout mPlayerView;

    private final int MSG_RTM_70_PM_REQ = 6070;
    private final int MSG_RTM_71_DIALOG_REQ = 6071;
    private final int MSG_RTM_72_TOAST_REQ = 6072;
    private final int MSG_RTM_73_H5_REQ = 6073;
    private final int MSG_RTM_73_H5_SHOW_PAGE = 6074;

    /**
     * Delay in ms before a queued welcome banner or gift animation starts.
     */
    private final int RTM_PUSH_MSG_INTERVAL = 50;

    private final int CHAT_MESSAGE_DISPLAY_MAX_COUNT = 100;

    private final Context mContext;
    private final Resources mResources;
    private boolean mIsReceivedWelcomeInfo = false;


    private final ChannelInfo mDefautlChannel;

    private List<ChanneListBean.DataBean.ChannelsBean> mChannelList;

    private long mSendBtnClickLastTime = 0;

    private CountDownLatch mCountDownLatch;


    enum ActivityStatus {RESUMED, PAUSED}

    boolean mIsJoiningAgoraChannel = false;
    /**
     * Sentinel compared with remote uids in onUserJoined and onUserOffline. Only a uid equal to
     * this value drives the player; every other uid is only logged.
     */
    private int mAgoraStreamId = -10000;


    // 声网事件接受回调
    IRtcEngineEventHandler mIRtcEngineEventHandler = new io.agora.rtc.IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogHelper.i(TAG, "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
            // The flag and the toast are posted to the UI thread because this callback may arrive
            // on an SDK thread.
            ThreadPool.runOnUi(() -> {
                mIsJoiningAgoraChannel = false;
                ToastUtils.debugToastShort(mContext, "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
            });
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            LogHelper.i(TAG, "onTokenPrivilegeWillExpire");
            LoganHelper.w("STREAM ERROR :: " + "method[" + "onTokenPrivilegeWillExpire]" + ", user->" + mDefautlChannel.getAgoraUid() + ", " + ", ChannelName: [" + mDefautlChannel.getAgoraChannelName() + "]");
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, "onTokenPrivilegeWillExpire -> token = " + token));
            // Renewal starts before expiry. onConnectionStateChanged also renews on reason 9.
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
            // Only the tracked stream uid resumes the player; any other joining uid is only
            // logged.
            if (mAgoraStreamId == uid) {
                ThreadPool.runOnUi(() -> {
                    ToastUtils.debugToastShort(mContext, "onUserJoined -> uid = " + uid);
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
            // Only the tracked stream uid marks the player as left; other uids are only logged.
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
            ThreadPool.runOnUi(() -> {
                ToastUtils.debugToastShort(mContext, "onLeaveChannel -> duration = " + stats.totalDuration);
                LogHelper.w(TAG, " stat " + mRtcEngine.getConnectionState());
            });

        }
    };

    /**
     * Set true on code 0 and on code 20022, and false on every other join outcome.
     */
    boolean mJoinChannelResult = false;
    private boolean mIsFetchChannelFailed;
    /**
     * -1 means no chat history has been loaded yet.
     */
    long mLastChannelId = -1;
    /**
     * While true, chat, lottery and gift room pushes are dropped. RTM_ENTER_ROOM_SUCCESS clears
     * it.
     */
    private boolean mIsChangingRoom = false;
    boolean mIsPausedBeforeVideoMode = false;
    /**
     * True when playback was already paused before the host activity paused, so a later resume can
     * keep it paused instead of restarting it.
     */
    private boolean mIsPausedBeforeAcitivityPaused = false;
    private boolean mIsChatError = false;

    boolean mIsInVideoMode = false;
    /**
     * Set by message 17 only when a maintenance text is present, and cleared by message 18. While
     * set, RTM dialogs, H5 pages and gift animations are suppressed.
     */
    boolean mIsMaintenanceMode = false;
    boolean hasDialogInAudioMode = false;

    boolean isWorldChannel;
    private GiftRootLayout giftRootLayout;
    private LotteryView lotteryView;
    private CommonH5Dialog mCommonH5Dialog;
    /**
     * URLs are pushed and polled at the head, so the most recently pushed page loads first.
     */
    private ArrayDeque<String> mH5Pages;


    /**
     * Pairs an animation file with the show decision. MSG_GIFT_ANIME plays the file only when
     * localSwitch is true.
     */
    private class AnimeBundle {
        public File animeFile;
        public boolean localSwitch;
    }

    /**
     * Registered on the Application, so these callbacks hear every activity in the process. Only
     * the destroy callback filters by class; resume and pause react to any activity, not just the
     * host.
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
            if (isInLiveMode()) {
                PlayerStatus status = mPlayerControlLayout.getPlaybackState();
                // On resume, a paused, loading or ended stream triggers a channel refresh on a
                // worker thread and a play click.
                if (status == PlayerStatus.PAUSING || status == PlayerStatus.LOADING || status == PlayerStatus.END) {
                    ThreadPool.runOnWorker(() -> refreshChannel());
                    mPlayerControlLayout.onSinglePlayerClick(true);
                    LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive - ActivityResumed");
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mActivityState = ActivityStatus.PAUSED;
            LogHelper.i(TAG, "gss-attached activity has been paused.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Paused");
            cleanAnime();
            if (isInLiveMode()) {
                PlayerStatus status = mPlayerControlLayout.getPlaybackState();
                // Playing, loading and ended streams are paused and marked as not paused by the
                // user. An already-paused stream is marked as user-paused so it stays paused
                // afterwards.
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
            // Destroy events are matched by activity class, not instance, so any destroyed
            // activity of the host's class shuts this view down and all others are ignored. The
            // cast requires mContext to be an Activity, as the constructor also does.
            if (!((Activity) mContext).getClass().equals(activity.getClass())) {
                return;
            }
            LogHelper.i(TAG, "gss-attached activity has been destroyed.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Destroyed");
            shutDownLive();
        }
    };

    private ActivityStatus mActivityState;
    private int mTopicListSelectedPosition;
    private int mResolutionListSelectedPosition;

    private List<View> mTabViews;

    private final LifecycleRegistry lifecycleRegistry;

    /**
     * Bound to the looper of the thread that constructs the view. The UI calls in handleMessage
     * rely on that being the main thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GENERATE_DANMU_MSG:
                    generateDanmu((RTMStruct.RTMMessage) msg.obj);
                    break;
                case TICK_CHANNEL_MSG:
                    if (mDefautlChannel != null) {
                        if (NetworkUtils.isNetworkAvaialble(mContext)) {
                            ThreadPool.runOnWorker(() -> {
                                tickChannel(mDefautlChannel.getChannelID());
                            });
                        }
                    }
                    // sendTickChannelMsg runs on every pass, including passes that skip the tick
                    // for lack of a channel or network.
                    sendTickChannelMsg();
                    break;
                case JOIN_CHANNEL_MSG_SUCCESS:
                    mPlayerControlLayout.updateTitleInfo();
                    if (mTabViewPager == null) {
                        return;
                    }

                    // Only the first successful join in the process may jump to the schedule tab
                    // (index 1), and only when not streaming and the schedule switch is on.
                    // Returning here skips the page parameter callback for that pass.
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

                    // mTabViews must be indexed the same way as the ViewPager pages.
                    int currentPosition = mTabViewPager.getCurrentItem();
                    View view = mTabViews.get(currentPosition);
                    if (view instanceof CompatWebView) {
                        ((CompatWebView) view).getParameterCallback();
                    }
                    break;
                case JOIN_CHANNEL_MSG_ERROR_VIEW:
                    String errorMsg = (String) msg.obj;
                    String errorTitle;
                    // An empty error text is replaced with generic resource strings; a non-empty
                    // one serves as both the toast and the player title.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString("gss_res_data_is_null");
                        errorTitle = getString("gss_res_join_channel_error");
                    } else {
                        errorTitle = errorMsg;
                    }
                    toastShortDebugMode(errorMsg);
                    mPlayerControlLayout.updatePlayerErrorStatus(errorTitle);
                    setChatPanelNullError();
                    GSSLib.setStreamId("");
                    break;
                case JOIN_LOTTERY_MESSAGE:
                    Object lotteryInfo = msg.obj;
                    // msg.obj is either the lottery from the join response or an RTMLotteryBean
                    // from a push, so setLotteryData takes an Object.
                    Long channelId = mDefautlChannel.getChannelID();
                    lotteryView.setLotteryData(lotteryInfo, channelId);
                    break;
                case JOIN_CHANNEL_MSG_ANOCHOR_LEAVE:
                    stopPlayer();
                    mPlayerControlLayout.updatePlayerLeaveStatus();
                    break;
                case SHOW_EXIT_NOTICE_DIALOG_MSG:
                    mPlayerView.stop();
                    showExitNoticeDialog((String) msg.obj);
                    break;
                case UPDATE_PLAYER:
                    // msg.obj must be a non-null Integer. UPDATE_PLAYER_JOINCHANNEL joins the
                    // player; any other value only restores the pause state saved when the
                    // activity paused.
                    if ((Integer) msg.obj == UPDATE_PLAYER_JOINCHANNEL) {
                        updateChannelForPlayer();
                    } else if (mPlayerControlLayout != null) {
                        mPlayerControlLayout.pause(mIsPausedBeforeAcitivityPaused);
                    }
                    break;
                case RTM_ENTER_ROOM_SUCCESS:
                    mIsChangingRoom = false;
                    // The welcome label and chat setup run once per view. mIsChangingRoom is
                    // cleared above this check, so later room entries still unblock incoming
                    // pushes.
                    if (mIsReceivedWelcomeInfo) {
                        return;
                    }
                    if (AuthCheckConfig.getInstance(mContext).getChatSwitch() && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch()) {
                        mChatView.setLive(true);
                        mPlayerControlLayout.startDanmakus();
                        // msg.obj must be a boxed Long. Chat history is reloaded only when the
                        // room id differs from the last one; the initial -1 makes the first entry
                        // always load.
                        if (mLastChannelId != (long) msg.obj) {
                            updateChatMsg();
                            mLastChannelId = (long) msg.obj;
                        }
                        String userName;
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
                        // A banner pass is scheduled only when no label is showing; otherwise the
                        // name waits in the queue.
                        mHandler.sendEmptyMessageDelayed(RTM_OTHER_VIEWER_ENTER_BANNER_SHOW, RTM_PUSH_MSG_INTERVAL);
                    }
                    break;
                case MSG_RANK_AVATAR_PAGE:
                    String imageUrl = (String) msg.obj;
                    GuideRechargeDialog guideRechargeDialog = new GuideRechargeDialog(getContext(), imageUrl);
                    guideRechargeDialog.setOnlyImage();
                    guideRechargeDialog.show();
                    // Cleared so that the next pass of message 18 passes an empty path to
                    // showRankDialog.
                    mPath = "";
                    break;

                case MSG_GIFT_ANIME:
                    if (!mAnimFiles.isEmpty()) {
                        AnimeBundle bundle = mAnimFiles.pollLast();
                        // A bundle with localSwitch false is discarded. A bundle with a null file
                        // makes the view visible but starts nothing.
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
                        setLabelRtmBarrageList(content);
                    }
                    break;
                case MSG_RTM_71_DIALOG_REQ:
                    RTMDialogBean dialogBean = (RTMDialogBean) msg.obj;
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
                        // A ttl of 4 or less gives a short toast and anything larger a long one,
                        // so 4 is short and 5 is long.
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
                    // An INCOME push refreshes the gift dialog balance even when it carries no
                    // URL.
                    if (!TextUtils.isEmpty(h5PageBean.getType()) && TextUtils.equals(h5PageBean.getType(), "INCOME") && mGiftListDialog != null) {
                        mGiftListDialog.updateBalance();
                    }
                    if (!TextUtils.isEmpty(h5PageBean.getUrl())) {
                        mH5Pages.addFirst(h5PageBean.getUrl());
                        // The page is loaded 100 ms later, and only if the H5 dialog is not
                        // already showing; otherwise the URL stays queued.
                        mHandler.sendEmptyMessageDelayed(MSG_RTM_73_H5_SHOW_PAGE, 100);
                    }
                    break;
                case MSG_RTM_73_H5_SHOW_PAGE:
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
                    // isRecord decides only the chat line. The animation below is decided
                    // separately.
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
                        // Animations need all four conditions: not in video mode, not in
                        // maintenance, the streaming status Video, and a gift flagged as animated.
                        if (!mIsInVideoMode && !mIsMaintenanceMode && GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Video && giftBean.isAnimation()) {
                            RTMUserInfoBean info = bean.getUserInfo();
                            Gift gift = new Gift();
                            gift.setUserName(info.getNickname());
                            gift.setGiftImage(giftBean.getIcon());
                            gift.setGroup(giftBean.getCombo());
                            // The sort key is the current time minus a fixed offset. At
                            // 3,000,000,000 ms the key is 840,000,000, and later gifts get larger
                            // keys.
                            gift.setSortNum(System.currentTimeMillis() - 2160000000L);
                            gift.setGiftName(giftBean.getName());
                            giftRootLayout.loadGift(gift);

                            // With no downloaded file for this md5, only the gift banner shows.
                            String path = DownloadTaskManage.getInstance(mContext).getPath(bean.getGift().getMd5());
                            if (!TextUtils.isEmpty(path)) {
                                File animeFile = new File(path);
                                AnimeBundle bundle = new AnimeBundle();
                                bundle.animeFile = animeFile;
                                bundle.localSwitch = showAnime;

                                //设置动画源
                                if (animeFile.exists()) {
                                    mAnimFiles.addFirst(bundle);
                                    // While an animation runs, the bundle is only queued and no
                                    // extra start message is sent.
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
                // Switches to the first channel in the list. An empty or missing list does
                // nothing.
                case 13:
                    if (mChannelList != null && mChannelList.size() > 0) {
                        updateChannel(mChannelList.get(0));
                    }
                    break;
                // Messages 14, 15 and 16 differ only in the error text. Each one empties the
                // channel list and resets the topic selection to 0.
                case 14:
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_rtm_login_error"));
                    if (mChannelList != null) {
                        mChannelList.clear();
                        mTopicListSelectedPosition = 0;
                    }
                    break;
                case 17:
                    // Tears the session down to the ended state before any maintenance dialog is
                    // shown.
                    String maintMsg = (String) msg.obj;
                    clearChatMsg();
                    resetLivePage();
                    clearResolutionList();
                    stopPlayer();
                    cleanAnime();

                    //need to init playerview info
                    mPlayerControlLayout.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));

                    setChatPanelError();
                    // An empty maintenance text still tears the session down above, but shows no
                    // dialog and leaves maintenance mode unset.
                    if (!TextUtils.isEmpty(maintMsg)) {
                        if (mMaintenanceDialog == null) {
                            // The dialog and its listener are created once and reused by later
                            // maintenance messages.
                            mMaintenanceDialog = new MaintenanceDialog(getContext());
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
                case 15:
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_get_channel_error"));
                    if (mChannelList != null) {
                        mChannelList.clear();
                        mTopicListSelectedPosition = 0;
                    }
                    break;
                case 16:
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_get_live_error"));
                    if (mChannelList != null) {
                        mChannelList.clear();
                        mTopicListSelectedPosition = 0;
                    }
                    break;
                case 18:
                    // The flag is cleared before the dialog is dismissed on purpose: the dismiss
                    // listener set under message 17 shuts the live view down only while this flag
                    // is true, so reversing the order would end the session instead of resuming
                    // it.
                    mIsMaintenanceMode = false;

                    if (mMaintenanceDialog != null && mMaintenanceDialog.isShowing()) {
                        mMaintenanceDialog.dismiss();
                    }
                    // Pending switches are removed first so that only one switch to the first
                    // channel is queued.
                    mHandler.removeMessages(13);
                    Message msgR = mHandler.obtainMessage();
                    msgR.what = 13;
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
     * Names are added at the head and polled from the tail, so the earliest arrival is shown
     * first.
     */
    private ArrayDeque<String> mEnterUsers;//有人进入用户列表
    AnimView mAnimView;
    /**
     * Added at the head and polled from the tail, so animations play in arrival order.
     */
    private ArrayDeque<AnimeBundle> mAnimFiles;

    private RtcEngine mRtcEngine;

    private String mPath = "";

    retrofit2.Callback<ChanneListBean> getChannelRequestCallback = new retrofit2.Callback<ChanneListBean>() {
        @Override
        public void onResponse(Call<ChanneListBean> call, Response<ChanneListBean> response) {
            // A body with null data is not handled here.
            if (response.isSuccessful() && response.body() != null) {
                ChanneListBean bean = response.body();
                List<ChanneListBean.DataBean.ChannelsBean> channels = bean.getData().getChannels();
                if (channels == null || channels.size() <= 0) {
                    mIsFetchChannelFailed = true;
                    setChatPanelNullError();
                    setAuthError(getString("gss_res_channel_no_content"));
                    LogHelper.e(TAG, "getChannels() ChannelsBean.Channels is null or size <= 0");
                    toastShortDebugMode(getString("gss_res_data_is_null"));
                    LoganHelper.DataStoreModuleReport("GetChannelList", "Error: data is Null");
                    return;
                } else {
                    mIsFetchChannelFailed = false;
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
            // Elapsed time in ms between request sent and response received, so sent at 1000 and
            // received at 1250 gives 250. x-cost defaults to "0" and x-logid to "" when the
            // headers are absent.
            LogHelper.i(TAG, "getChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("GetChannelList", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
            // mCountDownLatch must be created before this request is issued. It is counted down
            // here and in onFailure.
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
     * A successful response here only logs timing and leaves channel state unchanged. A failure
     * clears mJoinChannelResult.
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
     * Handles the join response. Code 0 fills mDefautlChannel before notifying the listener and
     * picking the player state. The Agora fields are set after the listener call.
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

                    isWorldChannel = joinChannel.isWorldChannel();
                    mDefautlChannel.setView(joinChannel.getView());
                    mDefautlChannel.setLiveUrl(joinChannel.getStreamUrl() == null ? "" : joinChannel.getStreamUrl());
                    mDefautlChannel.setStreamState(joinChannel.getStreamState() == null ? "" : joinChannel.getStreamState());
                    mDefautlChannel.setStreamID(joinChannel.getStreamID() == null ? "" : joinChannel.getStreamID());
                    mDefautlChannel.setLive(joinChannel.isLive());
                    mDefautlChannel.setOwnerAvatar(joinChannel.getStreamerAvatar());
                    mDefautlChannel.setOwnerName(joinChannel.getStreamerName());

                    LoganHelper.DataStoreModuleReport("JoinChannel", "Success: " + new Gson().toJson(response.body()));

                    GSSLib.setStreamId(bean.getData().getStreamID());
                    GSSIsLivingListener listener = GSSLib.getIsLiveListener();
                    if (listener != null) {
                        String streamId = GSSLib.getLatestStreamId();
                        // An empty stream id is passed to the listener as null.
                        if (TextUtils.isEmpty(streamId)) {
                            streamId = null;
                        }
                        String finalStreamId = streamId;
                        // The listener is called through post, so it runs on the UI thread after
                        // this callback returns.
                        post(() -> listener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), finalStreamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [joinChannel]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }

                    mDefautlChannel.setAgoraUid(joinChannel.getAgoraUid());
                    mDefautlChannel.setAgoraChannelName(joinChannel.getAgoraChannelName());
                    mDefautlChannel.setAgoraToken(joinChannel.getAgoraToken());
                    mDefautlChannel.setAgoraStreamerID(joinChannel.getAgoraStreamerID());

                    // The order matters: not live shows offline, live with no stream id is treated
                    // as the anchor leaving, and only stream state "ON" starts the player. Any
                    // other state starts nothing.
                    if (!mDefautlChannel.isLive()) {
                        mPlayerControlLayout.updatePlayerOfflineStatus();
                    } else if (TextUtils.isEmpty(mDefautlChannel.getStreamID())) {
                        sendJoinChannelAnchorLeave();
                    } else if (bean.getData().getStreamState().equals("ON")) {
                        sendUpdatePlayerMsg(UPDATE_PLAYER_JOINCHANNEL);
                    }
                    /********************************* RTM 播放逻辑******************************************/
                    rtmSetRoomId(mDefautlChannel.getChannelID());

                    sendTickChannelMsg();
                    sendJoinChannelSuccess();

                    Message msg = new Message();
                    msg.what = JOIN_LOTTERY_MESSAGE;
                    msg.obj = joinChannel.getLottery();
                    // If the handler is gone, the lottery is skipped, but the room, tick and
                    // join-success steps above have already run.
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
                    sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
                } else if (bean.getCode() == 20022) {
                    // This code counts as a join and sets the RTM room, then routes the server
                    // message through the maintenance teardown of message 17.
                    if (mHandler == null) {
                        return;
                    }
                    mJoinChannelResult = true;
                    rtmSetRoomId(mDefautlChannel.getChannelID());
                    mHandler.removeMessages(17);
                    Message m = mHandler.obtainMessage();
                    m.what = 17;
                    m.obj = bean.getMessage();
                    mHandler.sendMessage(m);
                } else if (bean.getCode() == 20023) {
                    mJoinChannelResult = false;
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
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            mJoinChannelResult = false;
            LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR : message = " + t.getMessage());
            // A failed join clears the published stream id.
            GSSLib.setStreamId("");
            sendJoinChannelErrorMsg("");
        }
    };
    /**
     * Room pushes are handled by message type: 66 chat, 99 complex, 88 lottery and 73 gift. Chat,
     * lottery and gift pushes are ignored while the room is changing; type 99 is always parsed.
     */
    private final RTMQuestProcessor.Callback mRtmMessageCallback = new RTMQuestProcessor.Callback() {
        @Override
        public void setPushRoomMessage(RTMStruct.RTMMessage msg) {
            LoganHelper.w("FE_RTM_RecieveRoomMsg: message - " + msg.stringMessage);
            // 66: chat message
            if (msg.messageType == 66) {
                if (mIsChangingRoom) {
                    return;
                }
                RTMChatAttrBean bean = GsonUtils.json2Bean(msg.attrs, RTMChatAttrBean.class);
                // Chat pushes without user info or a nickname are logged and dropped.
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
                sendRTMPushMsg(GENERATE_DANMU_MSG, msg);

            } else if (msg.messageType == 99) {
                parseRTMComplexMessage(msg);
            } else if (msg.messageType == 88) {
                // 88: lottery message
                if (mIsChangingRoom) {
                    return;
                }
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
                // Gift pushes are dropped until the gift list cache is loaded, and whenever the
                // tip switch is off.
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
                // Cached gift data overrides the pushed icon, name and md5. The md5 is what later
                // looks up the downloaded animation file, so a gift missing from the cache gets no
                // local animation unless the push carried its own md5.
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
        public void setPushBroadcastMessage(RTMStruct.RTMMessage msg) {
            LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + msg.stringMessage);
            // Only type 99 broadcasts are parsed; other types are only logged.
            if (msg.messageType == 99) {
                parseRTMBroadcastMessage(msg);
                LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + msg.stringMessage);
            }
        }

        @Override
        public void setPushP2PMessage(RTMStruct.RTMMessage msg) {
            LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + msg.stringMessage);
            // Only type 99 P2P messages are parsed; other types are only logged.
            if (msg.messageType == 99) {
                parseRTMP2PMessage(msg);
                LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + msg.stringMessage);
            }
        }
    };

    private ViewPager mTabViewPager;
    private MaintenanceDialog mMaintenanceDialog;
    private CompatChatView mChatView;
    private GiftListDialog mGiftListDialog;

    /**
     * The context must be an Activity because of the cast. The view registers for lifecycle
     * events, starts its own lifecycle at CREATED, then inflates and initialises.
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

        // Assumes the host activity is resumed when the view is constructed.
        mActivityState = ActivityStatus.RESUMED;
        initView(context);
    }

    /**
     * Values for msg.obj of UPDATE_PLAYER. Only UPDATE_PLAYER_JOINCHANNEL is tested; any other
     * value takes the restore-pause path.
     */
    private final int UPDATE_PLAYER_JOINCHANNEL = 0;
    private final int UPDATE_PLAYER_REFRESHCHANNEL = 1;
}
