package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ChannelListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SimpleRtmDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Player view for one live channel. It owns the video layout, the RTC engine connection, the
 * channel, resolution and report menus, and the RTM message handler.
 */
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {

    final String TAG = GSSLiveView.class.getSimpleName();

    /**
     * Resets to the auto quality label and entry 0. The resolution and bitrate lists are emptied
     * in place rather than replaced.
     */
    private void clearResolutionList() {
        mResolutionLabel.setText(getString("gss_res_exoplayer_hls_auto_quality"));
        mResolutionListSelectedPosition = 0;
        if (mResolutions != null) {
            mResolutions.clear();
        }
        if (mExoPlayerMaxBitrates != null) {
            mExoPlayerMaxBitrates.clear();
        }
    }

    private void stopPlayer() {
        mPlayerControlLayout.clearStatus();

        mPlayerView.stop();

        if (mRtcEngine != null && mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_DISCONNECTED) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Returns without doing anything until the RTC engine exists. A live or half-finished join is
     * left first, so each call starts from a disconnected state.
     */
    private void preparePlayerDataSource() {
        if (mRtcEngine == null) {
            return;
        }

        if (mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_DISCONNECTED || mIsJoiningAgoraChannel) {
            mRtcEngine.leaveChannel();
        }
        // Set before joinChannel, so a second call made before the join settles also leaves first.
        mIsJoiningAgoraChannel = true;
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Streamer and user IDs arrive as strings; a non-numeric value makes
                // Integer.parseInt throw.
                mPlayerView.updateUid(Integer.parseInt(mDefautlChannel.getAgoraStreamerID()));
                mAgoraStreamId = Integer.parseInt(mDefautlChannel.getAgoraStreamerID());
            }
        });
        int joinChannelResult = mRtcEngine.joinChannel(mDefautlChannel.getAgoraToken(),
                mDefautlChannel.getAgoraChannelName(),
                "",
                Integer.parseInt(mDefautlChannel.getAgoraUid()));
        if (joinChannelResult != Constants.ERR_OK) {
            // Error codes come back negative, so the absolute value is used for the description
            // lookup.
            String errorDescription = RtcEngine.getErrorDescription(Math.abs(joinChannelResult));
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(mContext, errorDescription));
            mPlayerControlLayout.updatePlayerErrorStatus(errorDescription);
        }
    }

    /**
     * True while any of the three popup menus or the settings dialog is on screen.
     */
    private boolean isPopupMenuShow() {
        return (mResListMenu != null && mResListMenu.isShow())
                || (mChannelListMenu != null && mChannelListMenu.isShow())
                || (mReportMenu != null && mReportMenu.isShow())
                || (mSettingsDialog != null && mSettingsDialog.isShowing());
    }

    /**
     * Queues the message 50 ms later on mHandler. It is silently dropped once the view has been
     * detached.
     */
    private void sendRTMPushMsg(int what, RTMStruct.RTMMessage message) {
        if (mHandler == null)
            return;

        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        mHandler.sendMessageDelayed(msg, 50);
    }

    /**
     * A null message is logged and skipped.
     */
    private void generateDanmu(final RTMStruct.RTMMessage rtmMessage) {
        if (rtmMessage == null) {
            LogHelper.w(TAG, "RTMStruct.RTMMessage is null");
            return;
        }
        sendDanmu(false, rtmMessage.stringMessage);
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LoganHelper.f();
    }

    /**
     * Assumes mContext is an Activity. Clearing and nulling mHandler makes later sendRTMPushMsg
     * calls no-ops, so no queued RTM message reaches a detached view.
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
        mChannelListMenu.setBackgroundDrawable(mResources.getDrawable(R.drawable.gss_restopic_list_pop_window_bg));
        ChannelListPopupWindowAdapter adapter = new ChannelListPopupWindowAdapter(context, channelEntityList);
        adapter.updateSelectedPosition(mTopicListSelectedPosition);
        mChannelListMenu.setAdapter(adapter);
        // Width is 1.12 times the anchor, e.g. a 100 px anchor gives 112 px. Height is fixed at
        // five anchor heights only past three entries; shorter lists keep their default height.
        mChannelListMenu.setWidth((int) (anchor.getWidth() * 1.12));
        if (channelEntityList.size() > 3) {
            mChannelListMenu.setHeight(anchor.getHeight() * 5);
        }

        mChannelListMenu.setAnchorView(anchor);
        mChannelListMenu.setModal(false);
        mChannelListMenu.setOnItemClickListener((parent, view, position, id) -> {

            // Without a network the selection is left unchanged and the menu closes.
            if (!NetworkUtils.isNetworkAvaialble(mContext)) {
                toastShort(getString("gss_res_network_error"));
                showTopicDownArrow();
                return;
            }

            mTopicListSelectedPosition = position;
            // Switch only when the position is inside mChannelList and names a different channel
            // ID. Picking the current channel just closes the menu.
            if (this.mChannelList != null
                    && this.mChannelList.size() > position
                    && !mDefautlChannel.getChannelID().equals(this.mChannelList.get(position).getChannelID())) {
                // Order matters here: stop playback and leave the RTC channel, clear per-channel
                // UI state, cancel any pending join request, end the session, and only then load
                // the new channel.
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
                // The title is read from the adapter list and the ID from mChannelList at the same
                // position, so both lists must be in the same order.
                LoganHelper.IXPlayerModuleReport("ChannelSelected", "SwitchToNewChanne  ChannelName:" + channelEntityList.get(position).getTitle() + ",ChannelID:" + this.mChannelList.get(position).getChannelID());
            }
            showTopicDownArrow();

        });
        mChannelListMenu.setOnDismissListener(this::showTopicDownArrow);
        mChannelListMenu.show();
        showTopicUpArrow();
        LoganHelper.w("IX_ChannelList_Show");
    }

    Call<ChannelBean> joinChannelRequst;
    private Handler mHandler;
    private final Context mContext;
    private final ChannelInfo mDefautlChannel;
    private RtcEngine mRtcEngine;
    private List<ChanneListBean.DataBean.ChannelsBean> mChannelList;
    private boolean mIsChangingRoom;

    /**
     * The deal history entry appears only when the serials flag is on, so positions shift. That is
     * why clicks below are matched by label text, not by position.
     */
    private void showReportMenu(Context context, View anchor) {
        mReportMenu.setBackgroundDrawable(ResourcesCompat.getDrawable(mResources, R.drawable.gss_reslist_pop_window_bg, null));
        List<String> items = new ArrayList<>();


        items.add(getString("gss_res_live_setting_title"));
        if (AuthCheckConfig.getInstance(getContext()).getTagGssSerialsOnStatus()) {
            items.add(getString("gss_res_deal_history"));
        }
        items.add(getString("gss_res_report_label"));

        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(context, items);
        // -1 leaves no entry highlighted.
        adapter.updateSelectedPosition(-1);
        adapter.setOnItemClickListener((value, position) -> {
            // Closes the menu, after its 150 ms delay, before acting on the choice.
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
                showDealHistory(GSSLib.H5_BASE_URL + "/gameLive/flowList");
            }
            else if (TextUtils.equals(value, "About")) {
                SimpleRtmDialog simpleRtmDialog = new SimpleRtmDialog(mContext);
                simpleRtmDialog.initDialog("CreekLib Code Name is - ", "Close");
                simpleRtmDialog.show();
            }
        });

        mReportMenu.setAdapter(adapter);
        // Twice the anchor width, shifted left by half of it, e.g. an 80 px anchor gives a 160 px
        // menu offset by -40 px.
        mReportMenu.setWidth(anchor.getWidth() * 2);
        mReportMenu.setAnchorView(anchor);
        mReportMenu.setHorizontalOffset(-anchor.getWidth() / 2);
        mReportMenu.setModal(false);
        mReportMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReportMenu.setOnDismissListener(this::reportMenuDismiss);
        mReportMenu.show();
        LoganHelper.IXPlayerModuleReport("ReportMenuClick", "ShowReportMenu");
    }

    private CommonH5Dialog mDealHistoryDialog;

    /**
     * One dialog is created and reused. Each call loads the given page, and show is called only
     * when the dialog is hidden.
     */
    private void showDealHistory(String url) {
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

    private GSSListPopupWindow mChannelListMenu, mReportMenu, mResListMenu;
    private final Resources mResources;
    private TextView mResolutionLabel;

    private void showResolutionListMenu(Context context, View anchor, final List<String> items) {
        mResListMenu.setBackgroundDrawable(mResources.getDrawable(R.drawable.gss_reslist_pop_window_bg));
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(context, items);
        // A negative position is treated as the first entry. Re-selecting the current entry only
        // closes the menu.
        adapter.setOnItemClickListener((value, position) -> {
            if (position < 0) {
                position = 0;
            }
            if (position == adapter.getSelectedPosition()) {
                showResolutionDownArrow();
                return;
            }

            mResolutionListSelectedPosition = position;

            // items and mExoPlayerMaxBitrates are read at the same index, so the two lists must
            // stay the same length and order.
            LoganHelper.w("IX_ChannelList - Selected Res = " + items.get(position) + ", bits = " + mExoPlayerMaxBitrates.get(position));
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

    private ImageView mTopicArrow;

    private void showTopicUpArrow() {
        mTopicArrow.setImageResource(R.drawable.gss_resicon_above);
    }

    /**
     * Dismissal and arrow reset run 100 ms later. This runs from the click handler and again from
     * the dismiss listener, so dismiss may be called on a menu that is already closed.
     */
    private void showTopicDownArrow() {
        postDelayed(() -> {
            if (mChannelListMenu != null) {
                mChannelListMenu.dismiss();
            }
            mTopicArrow.setImageResource(R.drawable.gss_resicon_below);
        }, 100);
    }

    private void reportMenuDismiss() {
        postDelayed(() -> {
            if (mReportMenu != null) {
                mReportMenu.dismiss();
            }
        }, 150);
    }

    private ImageView mResolutionArrow;

    private void showResolutionUpArrow() {
        mResolutionArrow.setImageResource(R.drawable.gss_resicon_above);
    }

    /**
     * Same pattern as the channel menu, with a 150 ms delay.
     */
    private void showResolutionDownArrow() {
        postDelayed(() -> {
            if (mResListMenu != null) {
                mResListMenu.dismiss();
            }
            mResolutionArrow.setImageResource(R.drawable.gss_resicon_below);
        }, 150);
    }

    private ReportDialog mReportDialog;
    boolean mIsJoiningAgoraChannel;
    private int mTopicListSelectedPosition;
    private int mResolutionListSelectedPosition;
    private GSSVideoPlayerLayout mPlayerView;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private List<String> mResolutions;
    private List<Integer> mExoPlayerMaxBitrates;

    /**
     * If the RTM client has no quest processor yet, no callback is set.
     */
    private void setRTMQuestProcessorCallback() {
        if (GssRTMClient.getInstance().getRTMQuestProcessor() != null) {
            GssRTMClient.getInstance().getRTMQuestProcessor().setCallback(mRtmMessageCallback);
        }
    }

    private final RTMQuestProcessor.Callback mRtmMessageCallback;

    private SettingsDialog mSettingsDialog;
    private int mAgoraStreamId;
}
