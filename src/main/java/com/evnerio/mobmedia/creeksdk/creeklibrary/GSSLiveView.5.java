package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimView;
import io.agora.rtc.RtcEngine;
import java.util.ArrayDeque;
import java.util.List;

class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner,
        WebViewInfoInterface, LotteryView.LotteryListener {
    final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;
    private final Resources mResources;
    private RtcEngine mRtcEngine;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private GSSVideoPlayerLayout mPlayerView;
    private CompatChatView mChatView;
    private CompatWebView mRankView;
    private InputBoxDialog mInputBoxDialog;
    private GSSListPopupWindow mChannelListMenu;
    private GSSListPopupWindow mResListMenu;
    private GiftListDialog mGiftListDialog;
    private boolean mIsReceivedWelcomeInfo;
    private SettingsDialog mSettingsDialog;
    private CommonH5Dialog mDealHistoryDialog;
    private boolean mIsRankingTabBtnClicked;
    private RelativeLayout mRightPartContainer;
    private List<View> mTabViews;
    private PagerAdapter mPagerAdapter;
    private ViewPager mTabViewPager;
    private TextView mLiveTabBtn;
    private TextView mRankingTabBtn;
    private TextView mScheduleTabBtn;
    private GSSListPopupWindow mReportMenu;
    private TextView mRightInputBtn;
    private boolean mIsChatScrollBtnLastShow;
    private TextView mChatScrollBtn;
    private TreasureBoxDialog mTreasureBoxDialog;
    private ExitNoticeDialog mExitNoticeDialog;
    private Handler mHandler;
    private final ChannelInfo mDefautlChannel;
    private boolean mIsChatError;
    private ArrayDeque<AnimeBundle> mAnimFiles;
    private ReportDialog mReportDialog;
    private RecyclerView mBarrageRecycler;
    private GiftRootLayout giftRootLayout;
    private LinearLayoutManager mLinearLayoutManager;
    AnimView mAnimView;

    /**
     * The ranking page exists only while the tip switch is on. Otherwise its tab button is hidden
     * and mRankView stays null.
     */
    private void initRankView() {
        if (AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            mRankView = new CompatWebView(mContext);
            mRankView.setId(R.id.web_view_rank_id);
            mRankView.setWebViewInfoInterface(this);
            String rankUrl = GSSLib.H5_BASE_URL + "/gameLive/ranklist";
            mRankView.loadPage(rankUrl);
            mTabViews.add(mTabViews.size(), mRankView);
            mRankingTabBtn.setVisibility(VISIBLE);
        } else {
            mRankingTabBtn.setVisibility(GONE);
        }
    }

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

    /**
     * Runs on the UI thread because it mutates the pager's view list. The adapter is refreshed
     * only when the list actually changed, and the ranking page is always appended after the
     * existing tabs.
     */
    private void refreshTabLayout(final boolean isAdd) {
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
                    if (mTabViews.remove(mRankView)) {
                        // Dropping the reference means a later add goes through initRankView
                        // again, creating a new web view and reloading the ranking page.
                        mRankView = null;

                        isRefreshPage = true;
                    }
                }
            }

            if (isRefreshPage) {
                mPagerAdapter.notifyDataSetChanged();

                // With only the chat page left, the live tab button becomes a non-clickable label.
                // With two or more pages it acts as a normal tab.
                boolean isMoreTab = mTabViews.size() > 1;
                refreshTabBtn(isMoreTab);

                // 设置当前的Tab是直播聊天
                setTabViewPagerCurrentItem(0);
            }
        });
    }

    /**
     * Null-safe because this can run before the pager is set up. The switch to the new page is
     * animated.
     */
    private void setTabViewPagerCurrentItem(int index) {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(index, true);
        }
    }

    /**
     * The selected tab is shown bold, the others in the default typeface. The ranking and schedule
     * variants follow the same rule.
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


    private void updateLiveTabContainer() {
        LoganHelper.w("IX_LiveTagBtn_Click");

        mRightPartContainer.setVisibility(VISIBLE);
        // Restores the scroll button to the state it had before another tab hid it. Tab switches
        // only set INVISIBLE and leave mIsChatScrollBtnLastShow untouched.
        if (mIsChatScrollBtnLastShow) {
            mChatScrollBtn.setVisibility(VISIBLE);
        } else {
            mChatScrollBtn.setVisibility(INVISIBLE);
        }

        updateLiveTabBtn(true);
        updateRankingTabBtn(false);
        updateScheduleTabBtn(false);
    }

    /**
     * Refreshes the ranking list before the tab switch. That may create the ranking view if it did
     * not exist yet.
     */
    private void updateRankingTabContainer() {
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

        mIsRankingTabBtnClicked = true;

        refreshScheduleView();
    }
    /**
     * Shows the generic error text both in the chat panel and on the disabled input controls, and
     * hides danmaku.
     */
    private void setChatPanelError() {
        setChatPanelError(getString("gss_res_error"),
                getString("gss_res_error"));

        mPlayerControlLayout.danmakusHide();
    }

    /**
     * Empty error info with the placeholder text. The input controls are still disabled because
     * the shared path sets them unavailable.
     */
    private void setChatPanelNullError() {
        setChatPanelError("", getString("gss_res_write_a_comment"));
    }

    /**
     * Marks chat as failed and disables both input entry points: the right input button and the
     * player edit box.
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
     * May create the ranking view on demand. If the tip switch is off it stays null, and the
     * parameter callback is skipped.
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

            // Hides the button 100ms after the smooth scroll starts, instead of waiting for the
            // scroll to finish.
            mHandler.postDelayed(this::hideChatScrollBtn, 100L);
        });
    }

    private void showChatScrollBtn() {
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }

        mChatScrollBtn.setVisibility(VISIBLE);
        mIsChatScrollBtnLastShow = true;
    }

    /**
     * Clears the remembered state, so returning to the live tab keeps the button hidden.
     */
    private void hideChatScrollBtn() {
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }

        mChatScrollBtn.setVisibility(GONE);
        mIsChatScrollBtnLastShow = false;
    }

    private void popupSettingsDialog() {
        // The dialog and its listeners are created once and reused, and a second request while it
        // is showing does nothing.
        if ((mSettingsDialog != null && mSettingsDialog.isShowing())) return;

        if (mSettingsDialog == null) {
            mSettingsDialog = new SettingsDialog(mContext);
            // Reapplies the danmaku layout after settings change.
            mSettingsDialog.setCallback(() -> {
                if (mPlayerControlLayout != null) {
                    mPlayerControlLayout.setDanmakuViewLayoutParams();
                }
            });
            mSettingsDialog.setOnCancelListener(dialog -> hideSettingsDialog());
            mSettingsDialog.setOnDismissListener(dialog -> hideSettingsDialog());
            // Back is consumed only on key-up, so a single press closes the dialog once.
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
            // The isShowing guard matters because the dismiss listener calls hideSettingsDialog
            // too. Without it, that call would try to dismiss an already closed dialog.
            if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
                mSettingsDialog.dismiss();
            }
        });
    }

    private void popupGiftListDialog() {
        if (mGiftListDialog != null && !mGiftListDialog.isShowing()) {
            mGiftListDialog.show();
        }
    }

    private void showGiftListDialog() {
        post(this::popupGiftListDialog);
    }

    private void showInputBoxDialog() {
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
            return;
        }

        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(mContext);
            // Cancel and dismiss both copy the draft back to the edit box and the right input
            // button. An empty draft restores the placeholder text; otherwise the draft stays
            // visible after the dialog closes.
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
                // Nothing is sent while offline. The keyboard is closed and a toast is shown
                // instead.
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
        // Input is ignored until the welcome info has arrived. After that, both the chat switch
        // and the chat function switch must be on to open the input box.
        if (!mIsReceivedWelcomeInfo) {
            return;
        }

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
            // Resuming animations only schedules playback when gifts are already queued. An empty
            // queue posts nothing.
            if (!mAnimFiles.isEmpty()) {
                if (null != mHandler) {
                    // message 6005 plays the next queued gift animation
                    mHandler.sendEmptyMessageDelayed(6005, 50L);
                }
            }
        } else {
            cleanAnime();
        }
    }

    /**
     * Clears the gift layout and the queue, and cancels any pending 6005 message, so no queued
     * animation starts after the switch is turned off.
     */
    private void cleanAnime() {
        giftRootLayout.clearDate();
        mAnimFiles.clear();
        if (null != mHandler)
            mHandler.removeMessages(6005);
        if (mAnimView.isRunning()) {
            mAnimView.stopPlay();
        }
        mAnimView.setVisibility(GONE);
    }

    @Override
    public boolean onSinglePlayerClick(boolean isShow) {
        // Returns false while a popup menu is open, so that tap is not treated as a normal player
        // click. Open channel or resolution menus get their down arrow restored.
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
        if (isConnected) {
            mPlayerControlLayout.clearStatus();
            // Joining runs on a worker thread. Leaving and stopping the player run on the UI
            // thread, and only once an engine exists.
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
     * Posted so callers from dialog listeners or other threads update the views on the UI thread.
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

    private void resetRightInputBtnText () {
        mRightInputBtn.setText(getString("gss_res_write_a_comment"));
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(true);
    }

    private void updateRightInputBtnText(String text) {
        mRightInputBtn.setText(text);
        mRightInputBtn.setTextColor(mResources.getColor(android.R.color.white));
        mRightInputBtn.setEnabled(true);
    }

    /**
     * Disabled state: grey text and no clicks, unlike the reset and update variants, which
     * re-enable the button.
     */
    private void updateRightInputBtnTextWhenNotAvailable(String errorBtnText) {
        mRightInputBtn.setText(errorBtnText);
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(false);
    }

    /**
     * Available restores the placeholder; unavailable shows the generic error text.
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
     * Every menu and dialog is created lazily, so each one is null-checked before being dismissed.
     * The player control state is reset first.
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

}
