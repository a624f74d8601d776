package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonSyntaxException;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChatBanBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStreamConfBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMTreasureBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMaintenanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMPmBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live room view that shows the player controls and chat, and dispatches RTM broadcast and
 * point-to-point messages to the chat list, the config and the handler.
 */
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner,
        WebViewInfoInterface, LotteryView.LotteryListener {

    final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;
    private final Resources mResources;

    /** 聊天内容 相关 */
    private List<BarrageEntity> mBarrageMsgList;
    private RecyclerView mBarrageRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    private BarrageAdapter mBarrageAdapter;

    private boolean mIsReceivedWelcomeInfo;

    /**
     * 默认的 channel
     */
    private final ChannelInfo mDefautlChannel;

    /**
     * Logs the bye event before telling the shared RTM client to say bye.
     */
    private void bye() {
        LoganHelper.w("FE_RTM_BYE");
        GssRTMClient.getInstance().bye();
    }

    private Handler mHandler;

    /**
     * Sends a chat message through the HTTP API, but only after these checks pass: non-empty text,
     * a logged-in RTM client and the configured send interval.
     */
    @Override
    public void sendChatMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            toastShort(getString("gss_res_can_not_send_blank_message"));
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBlankMessage");
            return;
        }
        // The RTM login is required even though the message itself goes over HTTP.
        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send danmu, please relogin");
            toastShort(getString("gss_res_can_not_send_danmu_tip"));
            hideKeyboard();
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBarrageWhenLoginFailure");
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        long interval = currentTime - mSendBtnClickLastTime;
        // The interval is configured in seconds and compared in milliseconds against the monotonic
        // boot clock, so wall-clock changes do not affect it. With an interval of 3, a send 3000
        // ms after the last one is rejected and one at 3001 ms is accepted.
        if (interval <= AuthCheckConfig.getInstance(mContext).getChatInterval() * 1000L) {
            toastShort(getString("gss_res_send_chat_message_very_frequently"));
            LoganHelper.w("IX_SendBtn_ClickSentChatMessageVeryFrequently");
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "SentChatMessageVeryFrequently");
            return;
        }

        // The timestamp is taken before the request is made, so a send that later fails still
        // counts toward the throttle.
        mSendBtnClickLastTime = currentTime;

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
        // The JSON attrs are built here on the calling thread. The worker lambda only reads the
        // finished object.
        JSONObject jsonObject = new JSONObject(map);
        ThreadPool.runOnWorker(() -> {
            RoomMessageBody roomMessageBody = new RoomMessageBody();
            roomMessageBody.setMessage(msg);
            roomMessageBody.setAttrs(jsonObject.toString());
            roomMessageBody.setRoomID(mDefautlChannel.getChannelID());
            Call<ResponseBody> responseBodyCall = RequestClient.getApi(AuthApi.class, mContext)
                    .sendRoomMessage(GSSLib.getAccessToken(), roomMessageBody);
            // A successful response is not acted on. Only a failure is shown, as a toast carrying
            // the error text.
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    toastShort(String.format(getString("gss_res_send_chat_message_failure"), t.getMessage()));
                }
            });
        });
        // The keyboard is hidden at once, without waiting for the request result.
        hideKeyboard();
    }

    /**
     * Handles a channel-wide RTM message. Its attrs JSON must carry a subtype and a non-null "m"
     * payload, which is parsed again per subtype. Malformed messages are logged and dropped.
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
                // Each switch is checked for null here because the values are later unboxed in if
                // conditions, where a null would throw.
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
                if (!TextUtils.isEmpty(regionId) && !regionId.equalsIgnoreCase(GSSLib.getRegionId())) {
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
                // The three switches are stored before the game id check below, so they are
                // written even when the game id does not match.
                authCheckConfig.setAllFuncSwitch(isAllFuncSwitch);
                authCheckConfig.setChatFuncSwitch(isChatFuncSwitch);
                authCheckConfig.setTipFuncSwitch(isTipFuncSwitch);

                // 1. 游戏id 必须相等
                // 2. 如果regionid为空白。无条件进
                // 3. 如果regionid不为空白，并且和本地id相等，进
                // 4. 如果regionid不为空白，并且和ALL_REGIONS相等，进
                if (gameId == authCheckConfig.getGameId()) {
                    if (TextUtils.isEmpty(regionId)
                            || !TextUtils.isEmpty(regionId) && regionId.equalsIgnoreCase(GSSLib.getRegionId())
                            || TextUtils.equals(regionId, "ALL_REGIONS")) {
                        // When all functions are off, the chat UI is left untouched and only the
                        // exit notice is shown.
                        if (isAllFuncSwitch) {
                            // The chat switch, the input texts and the panel state are changed
                            // together on the UI thread.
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
                // Messages are dropped while there is no handler to deliver the follow-up work to.
                if (mHandler == null) {
                    return;
                }
                if (rtmMaintenance == null) {
                    return;
                }
                if (rtmMaintenance.getStatus().equals("ON")) {
                    getMaintenanceMessage();
                } else if (rtmMaintenance.getStatus().equals("OFF")) {
                    // "OFF" does not act at once; it posts code 18 after 1500 ms. Statuses other
                    // than "ON" and "OFF" are ignored.
                    mHandler.sendEmptyMessageDelayed(18, 1500);
                }
            } else if (rtmAttr.getSubtype() == 71) {
                // groupdialog
                if (mHandler == null) {
                    return;
                }

                RTMDialogBean dialogMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = dialogMsg;
                msg.what = 6071;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 72) {
                // group toast
                if (mHandler == null) {
                    return;
                }

                RTMToastBean toastMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = toastMsg;
                msg.what = 6072;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 73) {
                // group H5 page
                if (mHandler == null) {
                    return;
                }

                RTMH5PageBean groupWebViewMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                // The broadcast path puts only the URL string into obj for 6073, while the P2P
                // path puts the whole bean, so the 6073 handler receives either type.
                msg.obj = groupWebViewMsg.getUrl();
                msg.what = 6073;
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
     * Handles a point-to-point RTM message with the same attrs and "m" rules as the broadcast
     * path. Subtypes 71 and 72 use the same handler codes as the broadcast path.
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
                // A ban applies only when it names the channel currently shown. Bans for other
                // channels are ignored.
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
                msg.obj = pmMsg.getContent();
                msg.what = 6070;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 71) {
                // dialog
                if (mHandler == null) {
                    return;
                }

                RTMDialogBean dialogMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = dialogMsg;
                msg.what = 6071;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 72) {
                // toast
                if (mHandler == null) {
                    return;
                }

                RTMToastBean toastMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = toastMsg;
                msg.what = 6072;
                mHandler.sendMessage(msg);
            } else if (rtmAttr.getSubtype() == 73) {
                // H5 page
                if (mHandler == null) {
                    return;
                }

                RTMH5PageBean webViewMsg = GsonUtils.json2Bean(rtmAttr.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = webViewMsg;
                msg.what = 6073;
                mHandler.sendMessage(msg);
            }
        } catch (JsonSyntaxException e) {
            LoganHelper.w("IX_RTM_PUSH_P2P_MESSAGE_PARSE_ERROR: "
                    + e.getMessage() + ", mtype: "
                    + rtmMessage.messageType
                    + ", attr: " + rtmMessage.attrs);
        }
    }

    private boolean mIsChatError;

    /**
     * Validates a treasure push. Reward id, delay and valid time are all required, and a missing
     * one is logged and the push dropped.
     */
    private void parseRTMSubType20Message(String attrM, RTMStruct.RTMMessage rtmMessage) {
        // Treasure pushes are discarded while the chat is in error or a room change is in
        // progress, so no reward is added for a room being left.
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
        final String buttonName = "";
        // A missing icon becomes an empty string. The button name is always empty.
        final String buttonColor = (msgTreasure.getRewardIcon() == null ? "" : msgTreasure.getRewardIcon());
        final Long delayTime = msgTreasure.getDelay();
        final Long validTime = msgTreasure.getValidTime();
        ThreadPool.runOnUi(() -> {
            // The reward is tied to the channel current when the UI task runs, not when the
            // message arrived.
            mGiftGrabContainer.appendRewardBean(rewardID, buttonName, buttonColor, delayTime, validTime, mDefautlChannel.getChannelID());
        });
    }

    /**
     * post() runs the danmaku call on this view's UI thread, whatever thread calls this method.
     */
    final void sendDanmu(final boolean isAliYunScype, final String text) {
        post(() -> mPlayerControlLayout.addDanmaku(false, isAliYunScype, text));
    }

    private void updateChatMsg() {
        // The list is cleared and the welcome flag reset before the system message is put at index
        // 0 with type 0.
        clearChatMsg();
        String sysMsg = AuthCheckConfig.getInstance(mContext).getSystemMsg();
        if (!TextUtils.isEmpty(sysMsg)) {
            mBarrageMsgList.add(0, new BarrageEntity(new SpannableStringBuilder(sysMsg), 0));
            refreshBarrageRecyclerView();
        }
    }

    private void clearChatMsg() {
        if (null != mBarrageMsgList) {
            mBarrageMsgList.clear();
        }
        // Resetting this flag allows a welcome message to be shown again after the list is
        // cleared.
        mIsReceivedWelcomeInfo = false;
    }

    private TextView mChatScrollBtn;

    private void refreshBarrageRecyclerView() {
        mBarrageAdapter.notifyDataSetChanged();
        // The 50 ms delay lets the adapter change settle before scrolling. While the scroll button
        // is visible, the list position is left alone.
        postDelayed(() -> {
            if ((mChatScrollBtn.getVisibility() == View.VISIBLE)) {
                return;
            }
            if ((mBarrageRecycler != null) && (mLinearLayoutManager != null)) {
                int lastItem = mLinearLayoutManager.getItemCount() - 1;
                // An empty list gives lastItem -1, so no scroll is attempted.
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
        // This keeps the list at no more than 100 entries. At size 100 the head is dropped (99)
        // before the caller adds one (100 again). The identity match against get(0) means exactly
        // the oldest entry is removed.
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

    boolean isWorldChannel;

    // 添加自己发送的聊天数据到聊天列表
    final void setSelfMsgBarrageList(String text) {
        String regionName;

        // Name fallback order: world or regular rich name, then nickname, then the RTM uid as
        // text.
        if (isWorldChannel) {
            regionName = GSSLib.getUserInfo().getWorldRichName();
        } else {
            regionName = GSSLib.getUserInfo().getRichName();
        }
        if (TextUtils.isEmpty(regionName)) {
            regionName = GSSLib.getUserInfo().getNickname();
        }

        if ((regionName == null) || regionName.isEmpty()) {
            regionName = String.valueOf(GssRTMClient.getInstance().getSUid());
        }

        String nickname = regionName + ": ";
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(nickname + text);
        spannableString.setSpan(
                new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                0, nickname.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            mBarrageMsgList.add(new BarrageEntity(spannableString, 2));
            refreshBarrageRecyclerView();
        });
    }

    /**
     * The whole ban text is coloured and added as type 1.
     */
    private void setBanMsgBarrageList(String text) {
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
        // The span ends at length - 1, so the author name and colon are coloured but not the
        // trailing space.
        String from = nickname + ": ";
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(from + text);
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
        // The whole welcome line is coloured with the tab colour and added as type 1.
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

    /**
     * 控制栏
     */
    private GSSPlayerControlLayout mPlayerControlLayout;

    /**
     * 礼物狂欢容器
     */
    private GiftGrabPageView mGiftGrabContainer;

    private CompatChatView mChatView;

    private boolean mIsChangingRoom;
    private long mSendBtnClickLastTime;
}
