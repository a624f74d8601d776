package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.WebNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.HeartBeatAnimationUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

// Live-room view: holds the player, chat, dialogs, tabs, channel requests and RTM/Agora state.
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner,
        WebViewInfoInterface,
        LotteryView.LotteryListener {
    /**
     * Only two states are kept: resumed or paused.
     */
    enum ActivityStatus {
        RESUMED,
        PAUSED;
    }

    //动画播放
    private class AnimeBundle {
        /**
         * Flag carried alongside animeFile; the pair is queued in mAnimFiles.
         */
        public boolean localSwitch;
        public File animeFile;
    }

    private CountDownLatch mCountDownLatch;

    /**
     * This view is its own LifecycleOwner, so the registry is final and lives as long as the view.
     */
    private final LifecycleRegistry lifecycleRegistry;
    private final Context mContext;
    private String mPath;
    private final Resources mResources;
    private List<Integer> mExoPlayerMaxBitrates;

    boolean isWorldChannel;
    boolean hasDialogInAudioMode;

    /**
     * A retrofit Call runs only once, so every new join or list request needs a fresh Call stored
     * here.
     */
    Call<ChannelBean> joinChannelRequst;
    Call<ChanneListBean> getChannelRequest;

    final String TAG = GSSLiveView.class.getSimpleName();
    private final ChannelInfo mDefautlChannel;

    private final String PAY_ACCOUNT_NOT_BUND_ERROR_MAGIC_CODE;
    private final String H5_RANK_PATH;
    private final String H5_SCHEDULE_PATH;
    private final String H5_REWARD_PATH;

    /**
     * Module paths start with '/', unlike the H5_*_PATH values that are assigned per instance.
     */
    private static final String H5_SLIVER_TASK_LIST_MODULE = "/gameLive/task";
    private static final String H5_DEAL_HISTORY_MODULE = "/gameLive/flowList";
    private static final String H5_VIDEO_MODULE = "/gameLive/shortvideo";

    /**
     * Codes set per instance rather than as constants. Any two that go through the same Handler
     * must differ, or one case would also catch the other's messages.
     */
    private final int GENERATE_DANMU_MSG;
    private final int TICK_CHANNEL_MSG;
    private final int UPDATE_PLAYER;
    private final int JOIN_CHANNEL_MSG_SUCCESS;
    private final int JOIN_LOTTERY_MESSAGE;
    private final int JOIN_CHANNEL_MSG_ERROR_VIEW;
    private final int JOIN_CHANNEL_MSG_ANOCHOR_LEAVE;//use for anchor leave or comeback
    private final int SHOW_EXIT_NOTICE_DIALOG_MSG;

    private boolean mIsReceivedWelcomeInfo;

    private final int RTM_ENTER_ROOM_SUCCESS;
    private final int RTM_ENTER_ROOM_FAILED;
    private final int RTM_GIFT_INFO;
    private final int RTM_OTHER_VIEWER_ENTER_BANNER_SHOW;
    /**
     * 进入直播间的flag
     */
    private final int RTM_OTHER_VIEWER_ENTER_MSG;
    /**
     * 刷新排行榜时头像滑动的Flag
     */
    private final int MSG_RANK_AVATAR_PAGE;

    /**
     * 发送礼物动画消息的Flag
     */
    private final int MSG_GIFT_ANIME;

    private final int MSG_RTM_70_PM_REQ;

    private final int MSG_RTM_71_DIALOG_REQ;

    private final int MSG_RTM_72_TOAST_REQ;

    private final int MSG_RTM_73_H5_REQ;
    private final int MSG_RTM_73_H5_SHOW_PAGE;

    private final int RTM_PUSH_MSG_INTERVAL;

    /**
     * Fixed codes 13 to 18 for request outcomes. Keep them distinct from each other, since one
     * outcome must not be read as another.
     */
    private static final int REQ_TASK_SUCCESS = 13;
    private static final int REQ_TASK_RTM_FAILED = 14;
    private static final int REQ_TASK_FETCHCHANNEL_FAILED = 15;
    private static final int REQ_TASK_BOTH_FAILED = 16;
    private static final int REQ_MAINTENANCE_MODE = 17;
    private static final int EXIT_MAINTENANCE_MODE = 18;

    /**
     * The RTM and channel-fetch failures are tracked separately, so one failing, the other
     * failing, or both can be told apart.
     */
    private boolean mIsRTMFailed;
    private boolean mIsFetchChannelFailed;
    private boolean mIsRankingTabBtnClicked;

    private List<BarrageEntity> mBarrageMsgList;
    private BarrageAdapter mBarrageAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * ArrayDeque rejects null elements and is not synchronized, so these queues take only non-null
     * entries and should be touched from one thread.
     */
    private ArrayDeque<String> mEnterUsers;
    /**
     * Each queued animation keeps its file together with its localSwitch flag, so the two are
     * consumed as one entry.
     */
    private ArrayDeque<AnimeBundle> mAnimFiles;
    private ArrayDeque<String> mH5Pages;

    private int mLastVisibleItemPosition;
    private final int CHAT_MESSAGE_DISPLAY_MAX_COUNT;
    private boolean mIsChatError;
    private long mSendBtnClickLastTime;
    private boolean mIsChatScrollBtnLastShow;

    private RecyclerView mBarrageRecycler;

    private GSSVideoPlayerLayout mPlayerView;

    private TextView mResolutionLabel;
    private ImageView mResolutionArrow;
    private GSSListPopupWindow mResListMenu;
    private int mResolutionListSelectedPosition;
    private List<String> mResolutions;

    private List<ChanneListBean.DataBean.ChannelsBean> mChannelList;

    private FrameLayout mPlayerPanel;

    private GSSPlayerControlLayout mPlayerControlLayout;

    private LinearLayout mLiveContextLayout;

    private RelativeLayout mRightPartContainer;
    private RelativeLayout mRightTabContainer;
    private TextView mLiveTabBtn;
    private TextView mRankingTabBtn;
    private TextView mScheduleTabBtn;
    private TextView mRightInputBtn;
    private ImageView mRightPartGift;

    private ViewPager mTabViewPager;
    private PagerAdapter mPagerAdapter;
    private List<View> mTabViews;

    private CompatWebView mRankView;

    //chat area
    private CompatChatView mChatView;
    private TextView mChatScrollBtn;

    private GiftGrabPageView mGiftGrabContainer;

    private CompatWebView mVideoWebLayout;
    private ImageView mTopicArrow;
    private GSSListPopupWindow mChannelListMenu;
    private int mTopicListSelectedPosition;

    private LotteryView lotteryView;

    private FrameLayout mFullScreenGift;
    private GiftRootLayout giftRootLayout;
    PayerrorDialog mPayerrorDialog;

    /**
     * 房间切换
     */
    private boolean mIsChangingRoom;

    private RTMLotteryBean lotteryBean;
    private Handler mHandler;

    private ImageView fullScrIcon;

    private HeartBeatAnimationUtil heartBeatAnimationUtil;
    private HeartBeatAnimationUtil fullHeartBeatAnimationUtil;

    private WebNoticeDialog webNoticeDialog;
    private GameRankDialog gameRankDlg;
    private ExitNoticeDialog mExitNoticeDialog;

    private ViewGroup mControllerPanel;

    private FrameLayout videoPlayLayout;

    private WarningDialog warningDialog;
    private ActivityStatus mActivityState;
    private GSSListPopupWindow mReportMenu;

    private GiftDialogViewModel giftDialogViewModel;

    private final int UPDATE_PLAYER_JOINCHANNEL;
    private final int UPDATE_PLAYER_REFRESHCHANNEL;

    private CommonH5Dialog mCommonH5Dialog;
    private CommonH5Dialog mDealHistoryDialog;
    private SettingsDialog mSettingsDialog;
    private ReportDialog mReportDialog;
    private InputBoxDialog mInputBoxDialog;
    private GiftListDialog mGiftListDialog;

    private MaintenanceDialog mMaintenanceDialog;

    private TreasureBoxDialog mTreasureBoxDialog;
    /**
     * Public so other classes can compare against the same value; it is an int like
     * mAgoraStreamId.
     */
    public static final int AGORA_INIT_STREAM_ID = -10000;
    AnimView mAnimView;
    private final RTMQuestProcessor.Callback mRtmMessageCallback;

    retrofit2.Callback<ChanneListBean> getChannelRequestCallback;
    /**
     * Final callbacks are built once and reused for every request they handle;
     * getChannelRequestCallback is not final and can be replaced.
     */
    private final retrofit2.Callback<ChannelBean> fromAudio2VideoCallback;
    private final retrofit2.Callback<ChannelBean> channelInitCallback;

    boolean mIsPausedBeforeVideoMode;

    /**
     * 进入房间得到的id
     */
    long mLastChannelId;

    boolean mJoinChannelResult;

    /**
     * Final so the instance registered with the Application stays the one passed to
     * unregisterActivityLifecycleCallbacks; a different instance would not be removed.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    IRtcEngineEventHandler mIRtcEngineEventHandler;
    /**
     * The engine and its event handler are held together with the stream id and the join flag
     * below.
     */
    private RtcEngine mRtcEngine;
    private boolean mIsPausedBeforeAcitivityPaused;
    private int mAgoraStreamId;

    /**
     * 是否正在进入频道
     */
    boolean mIsJoiningAgoraChannel;

    /**
     * 维护模式
     */
    boolean mIsMaintenanceMode;

    /**
     * Whether the room is showing video; hasDialogInAudioMode covers the other, audio case.
     */
    boolean mIsInVideoMode;
}
