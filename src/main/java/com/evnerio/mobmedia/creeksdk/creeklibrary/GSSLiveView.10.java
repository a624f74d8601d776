package com.evnerio.mobmedia.creeksdk.creeklibrary;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.Gson;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.JWTInterceptor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.TickChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.HeartBeatAnimationUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

class GSSLiveView extends FrameLayout
        implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface,
        LotteryView.LotteryListener {

    final String TAG = GSSLiveView.class.getSimpleName();

    private final Context mContext;
    private final ChannelInfo mDefautlChannel;
    private final LifecycleRegistry lifecycleRegistry;
    private Handler mHandler;

    private GSSVideoPlayerLayout mPlayerView;
    private GSSPlayerControlLayout mPlayerControlLayout;

    private RtcEngine mRtcEngine;
    IRtcEngineEventHandler mIRtcEngineEventHandler;

    private GiftGrabPageView mGiftGrabContainer;
    private GiftListDialog mGiftListDialog;

    private TreasureBoxDialog mTreasureBoxDialog;
    boolean hasDialogInAudioMode;
    private ExitNoticeDialog mExitNoticeDialog;
    private RTMLotteryBean lotteryBean;
    private CompatWebView mVideoWebLayout;

    Call<ChannelBean> joinChannelRequst;
    Call<ChanneListBean> getChannelRequest;
    boolean mJoinChannelResult;
    AnimView mAnimView;

    private GameRankDialog gameRankDlg;

    private List<View> mTabViews;
    private HeartBeatAnimationUtil fullHeartBeatAnimationUtil;
    private HeartBeatAnimationUtil heartBeatAnimationUtil;

    /**
     * Renews the Agora token for the current channel name. The engine is updated only when the
     * server answers for the same channel name, the token differs from the stored one, and the
     * engine is connected.
     */
    private void refreshToken() {
        LoganHelper.DataStoreModuleReport("RefreshToken", " Try to renuew token");
        AgoraBeanBody agoraBeanBody = new AgoraBeanBody();
        agoraBeanBody.agoraChannelName = mDefautlChannel.getAgoraChannelName();

        RequestClient.getApi(AuthApi.class, mContext).refreshToken(GSSLib.getAccessToken(), agoraBeanBody).enqueue(new retrofit2.Callback<BaseModel<AgoraBean>>() {
            @Override
            public void onResponse(Call<BaseModel<AgoraBean>> call, Response<BaseModel<AgoraBean>> response) {
                // Both an HTTP success and a body code of 0 with data are needed before the token
                // is used.
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel<AgoraBean> bodyObj = response.body();
                    if (bodyObj.getCode() == 0 && bodyObj.getData() != null) {
                        LoganHelper.DataStoreModuleReport("RefreshToken", "SUCCESS: " + bodyObj.getCode() + ", reponse: " + response.toString());
                        // A token issued for another channel name is logged and discarded.
                        if (TextUtils.equals(mDefautlChannel.getAgoraChannelName(), bodyObj.getData().getAgoraChannelName())) {
                            String originToken = mDefautlChannel.getAgoraToken();
                            String newToken = bodyObj.getData().getAgoraToken();
                            if (TextUtils.equals(originToken, newToken)) {
                                LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: SAME TOKEN [" + mDefautlChannel.getAgoraToken() + "]");
                                return;
                            }
                            // The new token is stored before the connection check, so the channel
                            // keeps the newest token even when the engine is not renewed below.
                            mDefautlChannel.setAgoraToken(bodyObj.getData().getAgoraToken());
                            // renewToken is used only on a connected engine; with no engine, or
                            // any other connection state, the token is only stored.
                            if (mRtcEngine == null || mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_CONNECTED) {
                                LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: NOT IN AGORA CHANNEL");
                                return;
                            }
                            mRtcEngine.renewToken(mDefautlChannel.getAgoraToken());
                            LoganHelper.DataStoreModuleReport("RefreshToken", "RENEW TOKEN SUCCESS: old: [" + originToken + "] ----> , new: [" + newToken + "]");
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
                // These cost figures are not logged when the method returns early above (same
                // token, not connected). The time is OkHttp's received minus sent timestamp in
                // milliseconds, e.g. sent at 1000 and received at 1250 gives 250.
                long consumeTime = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                // Missing headers are logged as "0" for x-cost and "" for x-logid.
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

        // Only the audio status reports "Audio"; every other status, including none, reports
        // "Video".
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
                    // With a Void body Gson writes "null", so this logs success without a payload.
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

    /**
     * Clearing pending message 3 first keeps at most one scheduled tick. The interval is in
     * seconds, e.g. 30 gives a 30000 ms delay. Zero or a negative value cancels the pending tick
     * and schedules none.
     */
    private void sendTickChannelMsg() {
        // All send methods read mHandler once into a local and silently do nothing while it is
        // null.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(3);
        long interval = AuthCheckConfig.getInstance(mContext).getChannelTickInterval();
        if (interval > 0) {
            handler.sendEmptyMessageDelayed(3, interval * 1000);
        }
    }

    private void sendShowExitNoticeDialogMsg(String exitNoticeDialogText) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Only the latest notice text stays queued; an older pending message 9 is dropped.
        handler.removeMessages(9);
        Message message = handler.obtainMessage();
        message.what = 9;
        message.obj = exitNoticeDialogText;
        handler.sendMessage(message);
    }

    private void sendJoinChannelSuccess() {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Repeated success signals collapse into one pending message.
        handler.removeMessages(4097);
        handler.sendEmptyMessage(4097);
    }

    private void sendJoinChannelErrorMsg(String obj) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(6);
        Message msg = handler.obtainMessage();
        msg.what = 6;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void sendJoinChannelAnchorLeave() {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(8);
        Message msg = handler.obtainMessage();
        msg.what = 8;
        handler.sendMessage(msg);
    }

    private void sendUpdatePlayerMsg(int status) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(5);
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = status;
        handler.sendMessage(msg);
    }

    /**
     * Teardown order matters here. The engine handler is detached before the engine is destroyed
     * so no further engine callbacks reach this view, and the lifecycle is set to DESTROYED before
     * the remaining cleanup runs.
     */
    void closeLive() {
        LogHelper.i(TAG, "closeLive");
        stopPlayer();
        if (mRtcEngine != null) {
            mRtcEngine.removeHandler(mIRtcEngineEventHandler);
            // RtcEngine.destroy is not called inline but posted to mHandler's queue, so it runs
            // only after closeLive has returned.
            mHandler.post(RtcEngine::destroy);
        }
        DownloadTaskManage.getInstance(this.getContext()).release();

        mPlayerControlLayout.release();

        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        cleanAnime();
        mAnimView.removeAllViews();
        // A leave request is sent only when the view is in live mode and the join succeeded;
        // otherwise the server is never told to leave.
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

    /**
     * Only tabs that are CompatWebView instances are released; other tab views are left as they
     * are.
     */
    private void releaseWebView() {
        for (View view : mTabViews) {
            if (view instanceof CompatWebView) {
                ((CompatWebView) view).release();
            }
        }
    }

    final String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    /**
     * The dialog is created and its page loaded once; later calls reuse it. Cancel and dismiss
     * both go through hideTreasureBoxDialog, which dismisses only while showing, so the listeners
     * do not loop.
     */
    private void initTreasureBoxDialog() {
        if (mTreasureBoxDialog == null) {
            mTreasureBoxDialog = new TreasureBoxDialog(mContext);
            String url = GSSLib.H5_BASE_URL + "/gameLive/reward";
            LogHelper.e(TAG, "webview url =" + url);
            mTreasureBoxDialog.loadPage(url, JWTInterceptor.getAdditionalHttpHeaders(mContext));
            mTreasureBoxDialog.setOnCancelListener(dialog -> hideTreasureBoxDialog());
            mTreasureBoxDialog.setOnDismissListener(dialog -> hideTreasureBoxDialog());
            mTreasureBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Only the release of back is consumed; the press returns false and falls
                    // through to default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideTreasureBoxDialog();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /**
     * When the dialog is already visible, only the reward and channel ids are pushed again. It is
     * not shown a second time.
     */
    private void showTreasureBoxDialog(String webViewId, Long channelId) {
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            loadWebViewData(webViewId, channelId);
            LoganHelper.IXPlayerModuleReport("RewardDialog", "Show");
            return;
        }
        initTreasureBoxDialog();
        mTreasureBoxDialog.show();
        loadWebViewData(webViewId, channelId);
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Show");
    }

    /**
     * "Hide" is logged even when nothing was showing, as when reached from the dismiss listener.
     */
    private void hideTreasureBoxDialog() {
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            mTreasureBoxDialog.dismiss();
        }
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Hide");
    }

    /**
     * Does nothing until the dialog has been created.
     */
    private void loadWebViewData(String webViewId, Long channelId) {
        if (mTreasureBoxDialog != null) {
            mTreasureBoxDialog.updateRewardId(webViewId);
            mTreasureBoxDialog.updateChannelId(channelId);
            mTreasureBoxDialog.addEventListenerCallback();
        }
    }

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
     * Outside video mode the dialog is not shown. Its text is still updated and
     * hasDialogInAudioMode records that a notice is pending.
     */
    private void showExitNoticeDialog(String exitNoticeDialogText) {
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.updateNotAvailableText(exitNoticeDialogText);
            LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + exitNoticeDialogText);
            return;
        }
        initExitNoticeDialog();
        mExitNoticeDialog.updateNotAvailableText(exitNoticeDialogText);
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            mExitNoticeDialog.show();
        } else {
            hasDialogInAudioMode = true;
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + exitNoticeDialogText);
    }

    /**
     * The flag is always cleared, but shutDownLive runs only if the dialog was actually showing.
     * The dismiss listener calls back into this method after isShowing has turned false, so the
     * shutdown runs once per visible dialog.
     */
    private void hideExitNoticeDialog() {
        hasDialogInAudioMode = false;
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.dismiss();
            LoganHelper.ixReportLoganMessage("ExitNoticeDialog", "Hide");
            shutDownLive();
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_HIDE");
    }

    /**
     * The dialog and its click listener are created once. Every call updates the web view id and
     * shows the given url.
     */
    private void showRightPartDialog(String url, int webViewId) {
        if (gameRankDlg == null) {
            gameRankDlg = new GameRankDialog(getContext());
            gameRankDlg.setWebViewInfoInterface(this);
            gameRankDlg.setFrameLayoutClickListener(v -> {
                // A click on this view id closes the gift list dialog if one exists.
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

    /**
     * Returns null when no lottery data is held. On a JSONException the partly filled object is
     * returned.
     */
    private JSONObject getLotteryParameterJson() {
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
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("token", GSSLib.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when there is no channel. Missing user info gives an empty name and avatar
     * rather than omitting them.
     */
    private JSONObject getRankParameterJson() {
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

    /**
     * The "params" and "open" keys are present only when the video web layout exists; a null tag
     * becomes "".
     */
    private JSONObject getShortVideoParameterJson() {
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

}
