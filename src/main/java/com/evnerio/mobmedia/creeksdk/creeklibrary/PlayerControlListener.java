/*
 * Callbacks that a player view raises to its controller: connection and playback status, gift
 * animation and keyboard toggles, chat sending, window zoom, clicks on refresh, resume and guide,
 * switching to a single player, and a query for the current channel.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;

public interface PlayerControlListener {
    void playerConnectionStatus(boolean isConnected);

    void giftEffectSwitch(boolean isAnim);

    void hideKeyboard();

    void popupKeyboard();

    void sendChatMessage(String msg);

    void playerStatusChange(PlayerStatus status, String msg);

    /** * 缩放窗口尺寸 */
    void zoomPlayer(boolean isFull);

    void compatViewResumeClick(View v);

    /** * 刷新按钮 */
    void compatViewRefreshListener(View v);

    /** * 切换到单个播放器 */
    boolean onSinglePlayerClick(boolean isSingle);

    ChannelInfo getCurrentChannelInfo();

    void guideButtonClick(View view);
}
