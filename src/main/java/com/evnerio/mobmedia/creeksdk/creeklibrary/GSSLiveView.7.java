package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleOwner;
import com.google.gson.JsonSyntaxException;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMAnchorShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelShutBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChatBanBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMEnterMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStateShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStreamConfBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.Locale;

/**
 * Live view that hosts the player controls and chat panel and reacts to RTM push messages for the
 * current channel held in mDefautlChannel.
 */
class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {
    final String TAG = GSSLiveView.class.getSimpleName();
    private Handler mHandler;
    private final Context mContext;
    private final ChannelInfo mDefautlChannel;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private CompatChatView mChatView;

    /**
     * Parses an RTM broadcast. attrs is JSON holding a subtype and a nested JSON string m, and m
     * is parsed into a bean chosen by subtype. A message with no attrs bean, subtype or m is
     * logged and dropped. Only JsonSyntaxException is caught, and unknown subtypes are ignored.
     */
    private void parseRTMComplexMessage(final RTMStruct.RTMMessage mMessage) {
        try {
            RTMAttrBean attr = GsonUtils.json2Bean(mMessage.attrs, RTMAttrBean.class);
            if (attr == null || attr.getSubtype() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MALFORM_MSG messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                return;
            }
            if (attr.getM() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                return;
            }
            if (attr.getSubtype() == 1) {//进入
                RTMMEnterMsgBean enterMsgBean = GsonUtils.json2Bean(attr.getM(), RTMMEnterMsgBean.class);
                if (enterMsgBean == null
                        || enterMsgBean.getUserInfo() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M USERINFO messageId: " + mMessage.messageId
                            + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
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
                    msg.what = 6000;
                    msg.obj = nickName;
                    mHandler.sendMessageDelayed(msg, 50);
                }
            } else if (attr.getSubtype() == 4) {
                RTMMChannelBean bean = GsonUtils.json2Bean(attr.getM(), RTMMChannelBean.class);
                Long mChannelID = bean.getChannelID();
                // Only updates for the current channel apply. The viewer count is stored before
                // the handler and isLive checks, so it updates even when those return early.
                if (mChannelID != null && mChannelID.equals(mDefautlChannel.getChannelID())) {
                    String viewers = bean.getViewers();
                    Boolean isLive = bean.getLive();
                    mDefautlChannel.setView(viewers);
                    if (mHandler == null) {
                        return;
                    }
                    if (isLive == null) {
                        return;
                    }
                    // A live flag equal to the cached one does nothing, so a repeated broadcast
                    // does not rejoin or stop the player again.
                    if (isLive.equals(mDefautlChannel.isLive())) {
                        return;
                    }
                    // The cached flag is set before dispatch, so a second identical message
                    // returns above.
                    mDefautlChannel.setLive(isLive);
                    if (isLive) {
                        // Joining runs on a worker thread. Stopping the player and showing the
                        // offline state run on the UI thread.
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
                Long mChannelID = bean.getChannelID();
                String mStreamID = bean.getStreamID();
                String mStreamUrl = bean.getStreamUrl();
                String mStreamState = bean.getStreamState();
                String mAvatar = bean.getStreamerAvatar();
                String mName = bean.getStreamerName();
                if (mChannelID == null
                        || !mChannelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                // The new streamer's fields are cached even when the channel is offline, so a
                // later join uses them.
                mDefautlChannel.setStreamID(mStreamID);
                mDefautlChannel.setStreamState(mStreamState);
                mDefautlChannel.setLiveUrl(mStreamUrl);
                mDefautlChannel.setOwnerAvatar(mAvatar);  //这里设置的是streamer的avatar和name
                mDefautlChannel.setOwnerName(mName);
                if (!mDefautlChannel.isLive()) {
                    mPlayerControlLayout.updatePlayerOfflineStatus();
                } else {
                    // Any of these means there is no playable stream: an empty stream id, an empty
                    // URL, or state "OFF". Each is handled as the anchor leaving.
                    if (TextUtils.isEmpty(mStreamID)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (TextUtils.isEmpty(mStreamUrl)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (mStreamState.equals("OFF")) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else {
                        // The isLiving listener is notified only when the stream id actually
                        // changes. setStreamId runs before getLatestStreamId is read.
                        if (!TextUtils.equals(GSSLib.getStreamId(), mStreamID)) {
                            GSSIsLivingListener listener = GSSLib.getIsLiveListener();
                            GSSLib.setStreamId(mStreamID);
                            if (listener != null) {
                                String latestStreamId = GSSLib.getLatestStreamId();
                                final String streamId = TextUtils.isEmpty(mStreamID) ? null : latestStreamId;
                                // Posted to this view's queue, so the listener runs on the UI
                                // thread.
                                this.post(() -> //回调是否直播中
                                        listener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), streamId));
                                LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                            }
                        }
                        // Rejoins even when the stream id is unchanged, so a new URL or state is
                        // picked up.
                        joinChannel(mDefautlChannel.getChannelID(), false);
                    }
                }
            } else if (attr.getSubtype() == 6) {//流状态切换
                RTMMStateShiftBean bean = GsonUtils.json2Bean(attr.getM(), RTMMStateShiftBean.class);
                Long mChannelID = bean.getChannelID();
                String mStreamID = bean.getStreamID();
                String mStreamState = bean.getStreamState();
                if (mChannelID == null
                        || !mChannelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                // Here the stream id may be empty. In that case the listener gets a null stream
                // id.
                if (!TextUtils.equals(GSSLib.getStreamId(), mStreamID)) {
                    GSSIsLivingListener listener = GSSLib.getIsLiveListener();
                    GSSLib.setStreamId(mStreamID);
                    if (listener != null) {
                        String latestStreamId = GSSLib.getLatestStreamId();
                        final String streamId = TextUtils.isEmpty(mStreamID) ? null : latestStreamId;
                        this.post(() -> //回调是否直播中
                                listener.isLiving(GSSLib.getRegionId(), GSSLib.getAvatarUrl(), GSSLib.getIsLive(), streamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }
                }
                // With "ON" and no cached live URL there is nothing to play, so it is treated as
                // the anchor leaving. Otherwise it rejoins only when the cached state was "OFF",
                // so repeated "ON" messages do not rejoin.
                if (mStreamState.equals("ON")) {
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
                } else if (mStreamState.equals("OFF")) {
                    mDefautlChannel.setStreamState("OFF");
                    sendJoinChannelAnchorLeave();
                }
            } else if (attr.getSubtype() == 7) {//禁言
                RTMMChatBanBean bean = GsonUtils.json2Bean(attr.getM(), RTMMChatBanBean.class);
                // Ban notices are shown only for the current channel.
                if (bean.getChannelID().equals(mDefautlChannel.getChannelID())) {
                    String barrageString = getBanMessage(bean);
                    setBanMsgBarrageList(barrageString);
                }
            } else if (attr.getSubtype() == 20) {
                parseRTMSubType20Message(attr.getM(), mMessage);
            } else if (attr.getSubtype() == 41) {//关闭频道并退出
                RTMMChannelShutBean bean = GsonUtils.json2Bean(attr.getM(), RTMMChannelShutBean.class);
                // Only a null channel id is rejected. The channel that is left is always the
                // current one.
                if (bean.getChannelID() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB41_ERROR: CHANNELID messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                    return;
                }
                // Full teardown on the UI thread, in this order: leave, clear chat, reset the
                // page, drop resolutions, stop the player and animations, then cancel pending
                // what-3 messages so none fire after the end status is shown.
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
                        mHandler.removeMessages(3);
                    }
                    mPlayerControlLayout.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));
                    setChatPanelError();
                });
            } else if (attr.getSubtype() == 40) //设置游戏开关
            {
                RTMMStreamConfBean bean = GsonUtils.json2Bean(attr.getM(), RTMMStreamConfBean.class);
                // All four fields are required, and a message missing any one is reported and
                // ignored. Because of these checks, unboxing the Boolean switches below cannot hit
                // null.
                if (bean.getGameID() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: GAMEID messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                    return;
                }
                if (bean.getAllFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: ALL FUNCTION ON OFF messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                    return;
                }
                if (bean.getChatFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: CHAT FUNCTION ON OFF messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                    return;
                }
                if (bean.getTipsFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: TIPS FUNCTION ON OFF messageId: " + mMessage.messageId + ", mType: " + (int) mMessage.messageType + ", message: " + mMessage.stringMessage);
                    return;
                }
                String regionId = bean.getRegionID();
                Long gameID = bean.getGameID();
                Boolean allFunctionOnoff = bean.getAllFunctionOnoff();
                Boolean chatFunctionOnoff = bean.getChatFunctionOnoff();
                Boolean tipsFunctionOnoff = bean.getTipsFunctionOnoff();
                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
                // The switches are stored before the game and region checks, so they are kept even
                // when the message targets another game or region.
                authCheckConfig.setAllFuncSwitch(allFunctionOnoff);
                authCheckConfig.setChatFuncSwitch(chatFunctionOnoff);
                authCheckConfig.setTipFuncSwitch(tipsFunctionOnoff);
                if (gameID.longValue() == authCheckConfig.getGameId()) {//游戏id相同
                    // The region matches when it is empty, equals the current region ignoring
                    // case, or is "ALL_REGIONS".
                    if ((TextUtils.isEmpty(regionId)) || (!TextUtils.isEmpty(regionId) && regionId.equalsIgnoreCase(GSSLib.getRegionId())) || (TextUtils.equals(regionId, "ALL_REGIONS"))) {//当前region或者为空，忽略区分region
                        // When every function is off, the chat switches are not applied. Instead
                        // an exit notice dialog is shown.
                        if (allFunctionOnoff) {
                            ThreadPool.runOnUi(() -> {
                                AuthCheckConfig.getInstance(mContext).setChatSwitch(chatFunctionOnoff);
                                refreshEditBoxText(chatFunctionOnoff);
                                refreshRightInputBtnText(chatFunctionOnoff);
                                if (chatFunctionOnoff) {
                                    mChatView.setLive(true);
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
                if (mHandler == null) {
                    return;
                }
                RTMDialogBean bean = GsonUtils.json2Bean(attr.getM(), RTMDialogBean.class);
                // Handler codes 6071, 6072 and 6073 carry the parsed dialog, toast and H5 page
                // beans for the handler to show.
                Message msg = mHandler.obtainMessage();
                msg.obj = bean;
                msg.what = 6071;
                mHandler.sendMessage(msg);
            } else if (attr.getSubtype() == 72) {//展示tips广播
                RTMToastBean bean = GsonUtils.json2Bean(attr.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = bean;
                msg.what = 6072;
                mHandler.sendMessage(msg);
            } else if (attr.getSubtype() == 73) {//打开h5页面
                RTMH5PageBean bean = GsonUtils.json2Bean(attr.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = bean;
                msg.what = 6073;
                mHandler.sendMessage(msg);
            }
        } catch (JsonSyntaxException e) {
            LoganHelper.w("IX_RTM_MESSAGE_PARSE_ERROR: " + e.getMessage() + ", mtype: " + (int) mMessage.messageType + ", attr: " + mMessage.attrs);
        }
    }

    /**
     * Locale.ENGLISH has no country, so this is true only for plain "en". For example, en_US gives
     * false.
     */
    private boolean blankNeeded() {
        // 判断当前是否为英文模式
        return LanguageUtils.getLocale().equals(Locale.ENGLISH);
    }

    /**
     * Builds the ban barrage text. Btype 1 is a timed ban whose duration is in seconds. Btype 2
     * uses a fixed message, and any other type has no duration text.
     */
    private String getBanMessage(RTMMChatBanBean bean) {
        //禁言弹幕
        long duration = bean.getDuration(); //过期时间，秒为单位
        String barrageString = ""; //最终拼接的字符串
        String durationString = "";  //只有时间部分的字符串

        long banType = bean.getBtype();   //禁言类型

        if (banType == 1) {
            // Integer division, so 330 s also counts as 5 minutes and takes the preset "5 minutes"
            // text.
            long minute = duration / 60;   //秒转成分钟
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
                // Durations not in the preset list are split into hours, minutes and seconds, and
                // zero parts are left out. For example, 3725 s gives 1 hour, 2 minutes, 5 seconds.
                long hour = bean.getDuration() / 3600;
                long minutes = bean.getDuration() / 60 % 60;
                long seconds = bean.getDuration() % 60;

                if (hour > 0) {
                    durationString = hour + getString("gss_res_ban_time_hour");
                }
                // Only English puts a space before each part.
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

        // The reason code maps to a resource name, which is resolved to text below.
        String textString = LanguageUtils.getBanReasonMessage(bean.getReasonCode());
        // The banned user is yourself when their uid equals the RTM client's uid. The self format
        // takes reason and duration, while the other-user format puts the nickname first.
        if (bean.getUid().equals(Long.valueOf(GssRTMClient.getInstance().getSUid()))) {//自己
            barrageString = String.format(getString("gss_res_ban_owner_message"), getString(textString), durationString);
        } else { //别人
            barrageString = String.format(getString("gss_res_ban_other_message"), bean.getNickname(), getString(textString), durationString);
        }

        return barrageString;
    }
}
