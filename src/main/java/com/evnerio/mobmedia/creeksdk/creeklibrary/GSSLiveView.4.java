package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.WebNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.HeartBeatAnimationUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 直播播放器视图
 *
 */
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {

    final String TAG = GSSLiveView.class.getSimpleName();

    private List<View> mTabViews;
    private ViewPager mTabViewPager;
    private PagerAdapter mPagerAdapter;
    private ArrayDeque<String> mH5Pages;

    private LinearLayoutManager mLinearLayoutManager;
    private List<BarrageEntity> mBarrageMsgList;
    private BarrageAdapter mBarrageAdapter;
    private int mLastVisibleItemPosition;

    private ArrayDeque<String> mEnterUsers;

    private TextView mResolutionLabel;

    private final ChannelInfo mDefautlChannel;

    private final Context mContext;

    private ImageView fullScrIcon;

    private ImageView mRightPartGift;

    private ViewGroup mControllerPanel;

    private GSSListPopupWindow mReportMenu;
    private GSSPlayerControlLayout mPlayerControlLayout;

    private GSSVideoPlayerLayout mPlayerView;

    private ExitNoticeDialog mExitNoticeDialog;

    private CommonH5Dialog mCommonH5Dialog;

    private CompatChatView mChatView;
    private RecyclerView mBarrageRecycler;

    private TextView mRightInputBtn;

    private TextView mLiveTabBtn;
    private TextView mRankingTabBtn;
    private TextView mScheduleTabBtn;

    private boolean mIsRankingTabBtnClicked;

    private FrameLayout mFullScreenGift;

    private HeartBeatAnimationUtil heartBeatAnimationUtil;

    private HeartBeatAnimationUtil fullHeartBeatAnimationUtil;

    private GiftListDialog mGiftListDialog;

    private GiftDialogViewModel giftDialogViewModel;

    private CompatWebView mVideoWebLayout;

    private WebNoticeDialog webNoticeDialog;

    boolean mIsPausedBeforeVideoMode;
    boolean mIsInVideoMode;
    boolean mIsMaintenanceMode;

    private Handler mHandler;

    boolean hasDialogInAudioMode;

    private void initCommonH5Dialg(Context context) {
        mH5Pages = new ArrayDeque<>();
        mCommonH5Dialog = new CommonH5Dialog(context);
        mCommonH5Dialog.setWebViewInfoInterface(this);
        mCommonH5Dialog.setWebViewId(R.id.web_view_rtm_dialog);
        mCommonH5Dialog.setOnDismissListener(dialog -> {
            // show the next queued H5 page once this one is dismissed
            if (!mH5Pages.isEmpty()) {
                // With no handler nothing is posted and the pages stay queued.
                if (mHandler == null) {
                    return;
                }
                // The delay is 200 ms after dismissal. Nothing is taken from mH5Pages here.
                mHandler.sendEmptyMessageDelayed(6074, 200);
            }
        });

    }

    private void openVideoModule(String url) {
        boolean videoFunctionOnoff = AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff();
        // Any visibility other than GONE counts as already open, including INVISIBLE.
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
        // This records whether playback was already paused, so closeVideoModule resumes only
        // playback that this method paused.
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
     * Returns true only when the visible video layer was closed; otherwise it changes nothing and
     * returns false, though the close is logged either way.
     */
    private boolean closeVideoModule() {
        LoganHelper.IXPlayerModuleReport("VideoModuleOpen", " close.");
        if (mVideoWebLayout.getVisibility() == View.VISIBLE) {
            mVideoWebLayout.setTag(null);
            mVideoWebLayout.openShortVideo(false, null);
            mVideoWebLayout.setVisibility(View.GONE);
            mIsInVideoMode = false;
            if (!mIsPausedBeforeVideoMode) {
                if (mPlayerControlLayout != null) {
                    mPlayerControlLayout.pause(false);
                }
            }
            // The maintenance message is fetched on a worker thread each time video mode ends.
            ThreadPool.runOnWorker(this::getMaintenanceMessage);
            return true;
        }
        return false;
    }


    /**
     * Game streaming is closed before this view is hidden.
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

    private void initListener() {

        // Both gift views must be found before the show or hide calls below, which use them.
        mRightPartGift = findViewById(R.id.right_part_gift);
        mRightPartGift.setOnClickListener(v -> {
            LoganHelper.w("IX_RightPartGiftBtn_Click");
            sendGiftClick();
        });

        // The remote entrance image is loaded only when configured; otherwise the image from the
        // layout stays.
        if (!TextUtils.isEmpty(AuthCheckConfig.getInstance(mContext).getGiftEntranceImg())) {
            Picasso.get()
                    .load(AuthCheckConfig.getInstance(mContext).getGiftEntranceImg())
                    .into(mRightPartGift);
        }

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
        // The cast requires the button's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        AnimationDrawable audioOnlyAnimation = (AnimationDrawable) audioOnlyBtn.getBackground();
        audioOnlyAnimation.start();
        audioOnlyBtn.setOnClickListener(v -> enterAudioMode());

        // A click closes the menu if it is showing. Otherwise it opens the menu only while the
        // controller panel is visible and is ignored at other times.
        findViewById(R.id.report_btn).setOnClickListener(v -> {
            if (mReportMenu.isShow()) {
                reportMenuDismiss();

            } else if (mControllerPanel.getVisibility() == VISIBLE) {
                showReportMenu(mContext, v);

                LoganHelper.IXPlayerModuleReport("ToolBtnClick", "ShowSettingsAndReport");
            }
        });
    }

    /**
     * Audio mode can be entered only from the Video or Auth_Fail status; any other status is
     * logged and ignored. Only Video is switched to Audio, so Auth_Fail keeps its status while the
     * view still hides.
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

        // Utils.scaleAnim gets true and the path from this view's bounds to GSSLib.mEntryPos;
        // exitAudioMode passes false and the reverse path.
        ScaleAnimation alphaAnimation = Utils.scaleAnim(
                true, new Rect(getLeft(), getTop(), getRight(), getBottom()), GSSLib.mEntryPos);
        AlphaAnimation setAnimation = new AlphaAnimation(1.0f, 0f);
        // On the set, true makes both children share one interpolator, and setDuration gives both
        // the same 200 ms.
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(setAnimation);
        animationSet.setDuration(200);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The player switches to audio only once the animation has finished.
                mPlayerView.enterAudioMode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Audio);
        }

        cleanAnime();
        setAnimation(animationSet);

        // The view is hidden right after its animation is set, and any dialog is hidden with it.
        GSSLiveView.this.setVisibility(View.GONE);
        DialogManager.getInstance().hide();
        LoganHelper.f();

    }

    /**
     * This is the reverse of enterAudioMode. Only an Audio status becomes Video, so from any other
     * status only the visibility and the animation change, and none of the block below runs.
     */
    public void exitAudioMode(String rankInfo) {

        ScaleAnimation alphaAnimation = Utils.scaleAnim(
                false, GSSLib.mEntryPos, new Rect(getLeft(), getTop(), getRight(), getBottom()));
        AlphaAnimation setAnimation = new AlphaAnimation(0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(setAnimation);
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

        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            if (hasDialogInAudioMode) {
                // hasDialogInAudioMode is only read here, not reset.
                mExitNoticeDialog.show();
            }

            if (mPlayerControlLayout != null) {
                mPlayerControlLayout.setAudioMode(false);
            }
            showRankDialog(rankInfo);

            // The default channel is joined again on a worker thread after returning to video.
            ThreadPool.runOnWorker(() -> joinChannel(mDefautlChannel.getChannelID(), true));
        }
    }

    /**
     * Clicks are ignored in maintenance mode. When the tip switch is off, a toast is shown instead
     * of the list.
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
     * The heartbeat helper is created once with 1200 and reused on later shows; hiding ends it.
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

    private void refreshFullScreenGift(boolean giftFuncOnoff) {
        // The full-screen button appears only when the tip switch is on and the player is in full
        // screen.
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

    private void initGiftDialog() {
        // The dialog is looked up and given its listener only once.
        if (mGiftListDialog == null) {
            mGiftListDialog = findViewById(R.id.gift_list_dialog);
            mGiftListDialog.setOnRefreshListener(new GiftListDialog.OnRefreshListenr() {
                @Override
                public void showSliverTaskDialog() {
                    String url = GSSLib.H5_BASE_URL + "/gameLive/task";
                    showRightPartDialog(url,R.id.web_view_sliver_task_dialog_id);
                }
            });
        }
    }

    /**
     * Returns the cached gift list only when the last cached response succeeded, and null
     * otherwise. The view model comes from GSSLib.globalViewModelStore, so its cache is shared
     * with other users of that store.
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
     * Tab indices follow insertion order: chat at 0, then schedule only when its switch is on,
     * then the ranking view. mEnterUsers, mHandler, mTabViewPager and the tab buttons must already
     * be set.
     */
    private void initTabLayout() {
        mTabViews = new ArrayList<>();
        mBarrageMsgList = new ArrayList<>();
        mChatView = new CompatChatView(mContext);
        // While users are still queued in mEnterUsers, a message is posted with a 30 ms delay
        // after each fade-out.
        mChatView.setFadeOutListener(() -> {
            if (!mEnterUsers.isEmpty()) {
                mHandler.sendEmptyMessageDelayed(5999, 30);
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
                // After the ranking tab button is clicked, the next scroll event scrolls back to
                // the last visible position seen before. The range check skips it when that
                // position is -1 (nothing visible) or past the end of the list.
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
                // The scroll button shows whenever the newest message is not visible. For example,
                // with 10 items, last visible 7 shows it and last visible 9 hides it.
                if (lastVisibleItemPosition < itemCount - 1) {
                    showChatScrollBtn();
                } else {
                    hideChatScrollBtn();
                }
            }
        });

        initChatScrollBtn();

        // The barrage list starts hidden.
        mBarrageRecycler.setVisibility(View.GONE);
        mTabViews.add(mChatView);

        initScheduleView();

        initRankView();

        mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return mTabViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each tab returns the same View instance from mTabViews every time, and
                // destroyItem only detaches it, so a tab's view and its web content are kept
                // rather than rebuilt. isViewFromObject relies on this identity.
                View v = mTabViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

        };
        mTabViewPager.setAdapter(mPagerAdapter);
        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float posiffSet, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    updateLiveTabContainer();
                } else if (arg0 == 1) {
                    updateScheduleTabContainer();
                } else {
                    updateRankingTabContainer();
                }
            }
        });
        // With at most three tabs, a limit of 2 keeps every page attached to the pager.
        mTabViewPager.setOffscreenPageLimit(2);
        mLiveTabBtn.setText(getString("gss_res_tag_live"));
        mLiveTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(0));
        mScheduleTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(1));
        mRankingTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(2));
        // The tab buttons are enabled only when more than the chat tab exists.
        refreshTabBtn(mTabViews.size() > 1);

    }

    /**
     * The schedule page is added only when its switch is on. Its id is how refreshScheduleView
     * finds it again.
     */
    private void initScheduleView() {
        boolean scheduleSwitch = AuthCheckConfig.getInstance(mContext).getSchedulePageSwitch();
        if (scheduleSwitch) {
            CompatWebView scheduleView = new CompatWebView(getContext());
            scheduleView.setId(R.id.web_view_schedule_id);
            scheduleView.setTag("aaaa");
            scheduleView.setWebViewInfoInterface(this);
            scheduleView.loadPage(GSSLib.H5_BASE_URL + "/gameLive/schedule");
            mTabViews.add(scheduleView);
            mScheduleTabBtn.setVisibility(VISIBLE);
        } else {
            mScheduleTabBtn.setVisibility(GONE);
        }
    }

    /**
     * The listener is bound only when the dialog is first created, so the webView and model it
     * calls back with are those of the first call; later calls only replace the title, content and
     * button texts.
     */
    private void showWebDialog(CompatWebView webView, String title, String content, String confirm, String cancel, String model) {
        if (webNoticeDialog == null) {
            webNoticeDialog = new WebNoticeDialog(getContext());
            webNoticeDialog.setWebConfirmListener(isLeft -> {
                        webView.dialogCallback(isLeft, model);

                    }

            );
        }
        webNoticeDialog.initDialog(title, content, confirm, cancel);
        // The text is updated even when the dialog is already showing; show is called only when it
        // is not.
        if (!webNoticeDialog.isShowing()) {
            webNoticeDialog.show();
        }

    }

    /**
     * This runs only when more than one tab exists, and calls every view carrying the schedule id.
     */
    private void refreshScheduleView() {
        if (mTabViews.size() > 1) {
            for (View view : mTabViews) {
                if (view.getId() == R.id.web_view_schedule_id) {
                    CompatWebView scheduleView = (CompatWebView) view;
                    scheduleView.getParameterCallback();
                }
            }
        }
    }

}
