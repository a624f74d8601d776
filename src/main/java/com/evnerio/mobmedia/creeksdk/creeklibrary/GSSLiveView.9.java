package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {
    final String TAG = GSSLiveView.class.getSimpleName();
    private final ChannelInfo mDefautlChannel;
    private final Resources mResources;
    private final LifecycleRegistry lifecycleRegistry;
    private FrameLayout mPlayerPanel;
    private RtcEngine mRtcEngine;
    private List<BarrageEntity> mBarrageMsgList;
    private InputBoxDialog mInputBoxDialog;
    private String mPath;
    private Handler mHandler;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private CountDownLatch mCountDownLatch;
    private boolean mIsFetchChannelFailed;
    private boolean mIsRTMFailed;
    private boolean mIsChatError;


    private void setLabelRtmBarrageList(String info) {
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        builder.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span is built on the calling thread, but the list is only read and changed on the UI
        // thread. Trimming happens before each add.
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            mBarrageMsgList.add(new BarrageEntity(builder, 1));
            refreshBarrageRecyclerView();
        });
    }

    private void setGiftInfoBarrageList(String senderName, String giftName, long giftNumber, String giftUrl) {
        String content = senderName + " ";
        int startIndex = content.length();
        String endContent = content + getString("gss_res_send_out_string") + " :";
        SpannableStringBuilder builder = new SpannableStringBuilder(endContent);
        builder.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_other_author_text_color)), 0, startIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A gift entry is only added once its icon bitmap has loaded. An empty URL or a failed
        // load adds nothing to the list.
        if (!TextUtils.isEmpty(giftUrl)) {
            Picasso.get().load(giftUrl).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.gss_res_global_text_size_16), mContext.getResources().getDimensionPixelSize(R.dimen.gss_res_global_text_size_16));
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // The image replaces the last character of endContent, which is the ':'. For
                    // "Ann" and a send string "sent", endContent is "Ann sent :" (length 10), so
                    // the image spans 9..10.
                    builder.setSpan(span, endContent.length() - 1, endContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int M_startIndex = builder.length();
                    builder.append("x").append(String.valueOf(giftNumber));
                    // The colour span starts one character before the "x", so it also covers the
                    // image character. With length 10 before appending "x3", the span is 9..12.
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gss_rescolor_ffffa94d)), M_startIndex - 1,
                            builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Picasso delivers onBitmapLoaded on the main thread, so the list is only
                    // changed there, the same as in setLabelRtmBarrageList.
                    removeExtraMessage();
                    mBarrageMsgList.add(new BarrageEntity(builder, 2));
                    refreshBarrageRecyclerView();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    LogHelper.i(TAG, e.getMessage());
                    toastShortDebugMode("gift message error!");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    LogHelper.i(TAG, "onPrepareLoad");
                }
            });
        }
    }

    final void clearInput() {
        // The dialog is touched through post, so this can be called from any thread.
        post(() -> {
            if (mInputBoxDialog != null) {
                mInputBoxDialog.clearInput();
            }
        });
    }

    /**
     * The toast is posted to the view's queue and centred over the player panel.
     */
    final void toastShort(String msg) {
        post(() -> ToastUtils.toastVideoCenter(getContext(), mPlayerPanel, msg));
    }

    /**
     * Every debug toast gets a "[DEBUG]" prefix.
     */
    private void showDebugToast(String msg) {
        ToastUtils.toastShort(mContext, "[DEBUG]" + msg);
    }

    private void setAuthError(String msg) {
        mPlayerControlLayout.updatePlayerEndStatus(msg);
    }

    /**
     * The auth result is recorded before the function switch is checked. When all functions are
     * off, the method returns before the close button gets its listener.
     */
    void setAuthed(boolean authed, String streamID) {
        GSSLib.setStreamingStatus(authed ? GSSLib.StreamingStatus.GSS_StreamingStatus_Authed :
                GSSLib.StreamingStatus.GSS_StreamingStatus_Auth_Fail);
        mPath = streamID;
        if (!AuthCheckConfig.getInstance(mContext).getAllFuncSwitch()) {
            LogHelper.i(TAG, "allFuncOff");
            sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
            return;
        }
        LogHelper.i(TAG, "allFuncOn");
        if (!authed) {
            // The failure path changes views, so it runs on the UI thread.
            ThreadPool.runOnUi(() -> {
                setChatPanelNullError();
                setAuthError(getString("gss_res_authentication_error"));
                sendShowExitNoticeDialogMsg(getString("gss_res_authentication_error"));
            });
        } else {
            // The stream components are set up before the lifecycle moves to STARTED. The status
            // then moves from Authed to Video before the requests start.
            initStreamComponent();
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
            requestTask(streamID);
        }
        ConstraintLayout closeContainer = findViewById(R.id.close_btn_container);
        closeContainer.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("CloseBtnClick", "ShutDownLive");
            shutDownLive();
        });
    }

    private void requestTask(String streamID) {
        // The latch must reach zero before the waiter below proceeds. It needs two countDown
        // calls, and the RTM login callback in this method supplies one of them.
        mCountDownLatch = new CountDownLatch(2);
        LogHelper.i(TAG, "requestTask");
        ThreadPool.runOnUi(this::initGiftDialog);
        ThreadPool.runOnWorker(this::getChannels);
        ThreadPool.runOnWorker(() -> {
            GssRTMClient.getInstance().init(mContext, answer -> {
                // A null answer counts as a login failure, the same as any error code other than
                // FPNN_EC_OK.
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
                // The handler can be null by the time the wait ends. In that case nothing is sent
                // and the rank dialog is skipped.
                if (mHandler == null) return;
                Message message;
                // Only one message id is sent: 13 if both steps succeeded, 15 if only the channel
                // fetch failed, 14 if only the RTM login failed, and 16 if both failed.
                if (!mIsRTMFailed && !mIsFetchChannelFailed) {
                    LoganHelper.w("FE_RTM_AND_FETCHANNEL: SUCCESS");
                    // Pending messages with the same id are removed first, so at most one of each
                    // stays queued when the method runs again.
                    mHandler.removeMessages(13);
                    message = mHandler.obtainMessage();
                    message.what = 13;
                    mHandler.sendMessage(message);
                    showRankDialog(streamID);
                } else if (!mIsRTMFailed) {
                    LoganHelper.RTMModuleReport("Login", "FAILED");
                    mHandler.removeMessages(15);
                    message = mHandler.obtainMessage();
                    message.what = 15;
                    mHandler.sendMessage(message);
                } else if (!mIsFetchChannelFailed) {
                    LoganHelper.w("FE_ONLY_FETCHANNEL: FAILED");
                    mHandler.removeMessages(14);
                    message = mHandler.obtainMessage();
                    message.what = 14;
                    mHandler.sendMessage(message);
                } else {
                    LoganHelper.w("FE_RTM_AND_FETCHANNEL: FAILED");
                    mHandler.removeMessages(16);
                    message = mHandler.obtainMessage();
                    message.what = 16;
                    mHandler.sendMessage(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    private void showRankDialog(String streamID) {
        // The rank dialog is only requested for stream ID "4000". Its icon URL is carried in
        // message 6004.
        if (TextUtils.equals(streamID, "4000")) {
            String url = AuthCheckConfig.getInstance(mContext).getClentRankingIcon();
            if (mHandler == null) return;
            Message message = mHandler.obtainMessage();
            message.what = 6004;
            message.obj = url;
            mHandler.sendMessage(message);
        }
    }

    Call<ChanneListBean> getChannelRequest;
    private void getChannels() {
        getChannelRequest = RequestClient.getApi(AuthApi.class, mContext)
                .getChannels(GSSLib.getAccessToken());
        getChannelRequest.enqueue(getChannelRequestCallback);
    }

    retrofit2.Callback<ChanneListBean> getChannelRequestCallback;

    private void joinChannel(Long channelID, boolean fromAudio2Video) {
        // The chat error flag is reset on every join attempt. The callback used depends on whether
        // this join comes from the audio-to-video switch.
        mIsChatError = false;
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelID;
        joinChannelRequst = RequestClient.getApi(AuthApi.class, mContext).joinChannel(GSSLib.getAccessToken(), body);
        if (!fromAudio2Video)
            joinChannelRequst.enqueue(channelInitCallback);
        else joinChannelRequst.enqueue(fromAudio2VideoCallback);

    }

    Call<ChannelBean> joinChannelRequst;
    private final Context mContext;
    private final retrofit2.Callback<ChannelBean> fromAudio2VideoCallback, channelInitCallback;

    private void joinChannelError(ChannelBean bean) {
        String errorMsg = bean.getMessage();
        try {
            // The message must be a JSON object with both "button" and "content". If either is
            // missing or parsing fails, no dialog is shown.
            JSONObject obj = new JSONObject(errorMsg);
            String title = obj.getString("button");
            String content = obj.getString("content");
            post(() -> showWarningDialog(content, title));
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
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel bean = response.body();
                            if (bean.isSuccess()) {
                                // The global stream ID is cleared only when the server reports
                                // success. Failures leave it unchanged and are only logged.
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

    /**
     * Only code 20022 has an effect here: it queues message 17 with the server text. Other codes
     * and network failures are ignored.
     */
    private void getMaintenanceMessage() {
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = mDefautlChannel.getChannelID();
        RequestClient.getApi(AuthApi.class, mContext).refreshChannel(GSSLib.getAccessToken(), body)
                .enqueue(new retrofit2.Callback<ChannelBean>() {
                    @Override
                    public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ChannelBean bean = response.body();
                            if (bean.getCode().intValue() == 20022) {
                                mHandler.removeMessages(17);
                                Message message = mHandler.obtainMessage();
                                message.what = 17;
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
                                // A response for a channel other than the current default channel
                                // is dropped before any field is changed.
                                if (bean.getData().getChannelID() == null || !bean.getData().getChannelID().equals(mDefautlChannel.getChannelID())) {
                                    LoganHelper.DataStoreModuleReport("UpdateChannel", "RESULT: CHANNEL ID NOT SAME");
                                    return;
                                }
                                mDefautlChannel.setLive(bean.getData().isLive());
                                // An offline channel stops here. The stream state, stream URL and
                                // Agora fields keep their old values.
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
                                // The comparison runs against the name stored before this
                                // response. A non-empty new name switches the channel while
                                // connected, and otherwise rebuilds the player source.
                                if (!mDefautlChannel.getAgoraChannelName().equals(data.getAgoraChannelName())) {
                                    if (!TextUtils.isEmpty(rtcChannelName)) {
                                        mDefautlChannel.setAgoraToken(rtcToken);
                                        mDefautlChannel.setAgoraChannelName(rtcChannelName);
                                        mDefautlChannel.setAgoraStreamerID(bean.getData().getAgoraStreamerID());
                                        if (mRtcEngine != null && mRtcEngine.getConnectionState() == Constants.CONNECTION_STATE_CONNECTED) {
                                            mRtcEngine.switchChannel(data.getAgoraToken(), data.getAgoraChannelName());
                                        } else {
                                            preparePlayerDataSource();
                                        }
                                    }
                                }
                                // These assignments run whether or not the name changed, so the
                                // stored token, name and streamer ID always follow the latest
                                // response.
                                mDefautlChannel.setAgoraToken(rtcToken);
                                mDefautlChannel.setAgoraChannelName(rtcChannelName);
                                mDefautlChannel.setAgoraStreamerID(bean.getData().getAgoraStreamerID());
                                // The player update is sent only for a live channel whose stream
                                // is not "OFF" and whose ID matches the default channel.
                                sendUpdatePlayerMsg(1);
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
                                // Message 17 replaces any pending one, so only the latest
                                // maintenance text is shown.
                                if (mHandler == null) return;
                                mHandler.removeMessages(17);
                                Message message = mHandler.obtainMessage();
                                message.what = 17;
                                message.obj = bean.getMessage();
                                mHandler.sendMessage(message);
                            } else if (bean.getCode().intValue() == 20023) {
                                // For code 20023, the message text itself is parsed as JSON for a
                                // dialog.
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
                        // This timing log is skipped on the early returns above. If the request
                        // was sent at 1000 ms and the response arrived at 1250 ms, TotalCost is
                        // 250. Missing headers log as "0" and "".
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

}
