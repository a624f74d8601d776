/*
 * Unlike the switches in AuthCheckConfig, danmaku showing defaults to true, so a new install shows
 * them until the user turns them off.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

/**
 * What the user chose in the live room, kept in the app's preferences: whether danmaku show, and
 * the channel being watched (0 before any).
 */
public class BehaviorControllerConfig extends BaseConfigSharedPrefs {
    private static final String KEY_SHOW_DANMU = "showDanmu";
    private static final String KEY_CHANNEL_ID = "channelId";

    public static BehaviorControllerConfig getInstance(Context context) {
        return new BehaviorControllerConfig(context);
    }

    private BehaviorControllerConfig(Context context) {
        super(context);
    }

    public boolean getShowDanmu() {
        return getBoolean(KEY_SHOW_DANMU, true);
    }

    public void setShowDanmu(boolean showDanmu) {
        putBoolean(KEY_SHOW_DANMU, showDanmu);
    }

    /**
     * The result is boxed but never null, since the stored long, or 0, is auto-boxed. Passing null
     * to setChannelId removes the key and brings back 0.
     */
    public Long getChannelId() {
        return getLong(KEY_CHANNEL_ID, 0L);
    }

    public void setChannelId(Long channelId) {
        putLong(KEY_CHANNEL_ID, channelId);
    }
}
