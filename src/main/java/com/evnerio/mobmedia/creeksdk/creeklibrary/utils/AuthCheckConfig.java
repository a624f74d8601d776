/*
 * Each getter reads one key of this class's preferences file, and each setter writes that key
 * through BaseConfigSharedPrefs, so a setter and its getter meet only through the shared key
 * string. When nothing is stored, switches read as off, numbers as 0 and strings as null, except
 * the all-function switch, which reads as on. Setters that take a boxed Long, Boolean or Integer
 * accept null, which removes the key instead of storing a value.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

/**
 * The switches, intervals and currency looks that /sdk/check answers (stored under its JSON keys),
 * the switches the live room changes later, and the SDK's own log-upload marks. All are kept in
 * the app's preferences, so every instance, and the next start, reads the same values. Intervals
 * are in seconds. A null from the server removes a value, so its getter gives the default again.
 */
public class AuthCheckConfig extends BaseConfigSharedPrefs {

    /**
     * Builds a fresh object on every call. This does no harm, because every instance reads and
     * writes the same preferences file, so no caller has to keep one.
     */
    public static AuthCheckConfig getInstance(Context context) {
        return new AuthCheckConfig(context);
    }

    private AuthCheckConfig(Context context) {
        super(context);
    }

    /**
     * getGameId gives 0 both when nothing is stored and when 0 was stored.
     */
    public void setGameId(long value) {
        putLong("gameID", value);
    }

    public long getGameId() {
        return getLong("gameID", 0L);
    }

    public void setSystemMsg(String value) {
        putString("systemMsg", value);
    }

    /**
     * Returns null until a message has been stored, so callers must check before use.
     */
    public String getSystemMsg() {
        return getString("systemMsg");
    }

    public void setGiftEffectSwitch(boolean value) {
        putBoolean("tipsEffectOnoff", value);
    }

    public boolean getGiftEffectSwitch() {
        return getBoolean("tipsEffectOnoff", false);
    }

    public void setChatEffectSwitch(boolean value) {
        putBoolean("chatBarrageOnoff", value);
    }

    public boolean getChatEffectSwitch() {
        return getBoolean("chatBarrageOnoff", false);
    }

    /**
     * Unlike the other interval setters this one takes a boxed Long, so passing null removes the
     * stored interval and getChatInterval falls back to 0.
     */
    public void setChatInterval(Long value) {
        putLong("chatMinInterval", value);
    }

    public long getChatInterval() {
        return getLong("chatMinInterval", 0L);
    }

    public void setChatSwitch(boolean value) {
        putBoolean("chatSwitch", value);
    }

    public boolean getChatSwitch() {
        return getBoolean("chatSwitch", false);
    }

    public void setChannelTickInterval(long value) {
        putLong("channelTickInterval", value);
    }

    public long getChannelTickInterval() {
        return getLong("channelTickInterval", 0L);
    }

    public void setCheckLiveStatusInterval(long value) {
        putLong("checkLiveStatusInterval", value);
    }

    public long getCheckLiveStatusInterval() {
        return getLong("checkLiveStatusInterval", 0L);
    }

    public void setChatMonitorSwitch(boolean value) {
        putBoolean("chatMonitorOnoff", value);
    }

    public void setChatFuncSwitch(boolean value) {
        putBoolean("chatFunctionOnoff", value);
    }

    public boolean getChatFuncSwitch() {
        return getBoolean("chatFunctionOnoff", false);
    }

    public void setTipFuncSwitch(boolean value) {
        putBoolean("tipsFunctionOnoff", value);
    }

    public boolean getTipFuncSwitch() {
        return getBoolean("tipsFunctionOnoff", false);
    }

    /**
     * Read back by getSchedulePageSwitch.
     */
    public void setScedulePageSwitch(Boolean value) {
        // A null Boolean removes the key, so getSchedulePageSwitch gives false again.
        putBoolean("scheduleOnoff", value);
    }

    public boolean getSchedulePageSwitch() {
        return getBoolean("scheduleOnoff", false);
    }

    public void setGoldIcon(String value) {
        putString("goldIcon", value);
    }

    public String getGoldIcon() {
        return getString("goldIcon");
    }

    public void setGoldName(String value) {
        putString("goldName", value);
    }

    public String getGoldName() {
        return getString("goldName");
    }

    public void setSilverIcon(String value) {
        putString("silverIcon", value);
    }

    public String getSilverIcon() {
        return getString("silverIcon");
    }

    /**
     * Read back by getSiverName.
     */
    public void setSilverName(String value) {
        putString("silverName", value);
    }

    public String getSiverName() {
        return getString("silverName");
    }

    public void setGameCurrencyIconUrl(String value) {
        putString("gameCurrencyIcon", value);
    }

    public String getGameCurrencyIconUrl() {
        return getString("gameCurrencyIcon");
    }

    public void setGameCurrencyName(String value) {
        putString("gameCurrencyName", value);
    }

    public String getGameCurrencyName() {
        return getString("gameCurrencyName");
    }

    /**
     * Boxed like the schedule switch: null clears the key, and getSilverExSwitch then gives false.
     */
    public void setSilverExSwitch(Boolean value) {
        putBoolean("silverExchangeOnoff", value);
    }

    public boolean getSilverExSwitch() {
        return getBoolean("silverExchangeOnoff", false);
    }

    /**
     * A null mode removes the key, and getGoldChargeMode then returns 0, the same as a stored 0,
     * so the result can't tell an unset mode from mode 0.
     */
    public void setGoldChargeMode(Integer value) {
        putInt("goldRechargeMode", value);
    }

    public int getGoldChargeMode() {
        return getInt("goldRechargeMode", 0);
    }

    public void setGiftEntranceImg(String value) {
        putString("tipsEntranceIcon", value);
    }

    public String getGiftEntranceImg() {
        return getString("tipsEntranceIcon");
    }

    public void setCoinsGuideImg(String value) {
        putString("tipsCoinsGuideImg", value);
    }

    public String getCoinsGuideImg() {
        return getString("tipsCoinsGuideImg");
    }

    public void setSilversIcon(String value) {
        putString("silversIcon", value);
    }

    public String getSilversIcon() {
        return getString("silversIcon");
    }

    /**
     * The many-coins gold icon; a value of its own beside goldIcon, as silversIcon is beside
     * silverIcon.
     */
    public void setGoldsIcon(String value) {
        putString("goldsIcon", value);
    }

    public void setGameCurrenciesIconUrl(String value) {
        putString("gameCurrenciesIcon", value);
    }

    public String getGameCurrenciesIconUrl() {
        return getString("gameCurrenciesIcon");
    }

    public void setVideoFunctionOnoff(boolean value) {
        putBoolean("videoFunctionOnoff", value);
    }

    public boolean isVideoFunctionOnoff() {
        return getBoolean("videoFunctionOnoff", false);
    }

    public void setClentRankingIcon(String value) {
        putString("clientRankingIconGuide", value);
    }

    public String getClentRankingIcon() {
        return getString("clientRankingIconGuide");
    }

    /**
     * Boxed too: null removes serialsFunctionOnoff, and getTagGssSerialsOnStatus falls back to
     * false.
     */
    public void setTagGssSerialsOnStatus(Boolean value) {
        putBoolean("serialsFunctionOnoff", value);
    }

    public boolean getTagGssSerialsOnStatus() {
        return getBoolean("serialsFunctionOnoff", false);
    }

    public void setAllFuncSwitch(boolean value) {
        putBoolean("allFunctionOnoff", value);
    }

    /**
     * The only switch here whose default is true. With nothing stored, all functions count as on,
     * so removing the key re-enables them rather than leaving them off.
     */
    public boolean getAllFuncSwitch() {
        return getBoolean("allFunctionOnoff", true);
    }

    public void setGSSInited(boolean value) {
        putBoolean("gssInited", value);
    }

    public boolean getGSSInited() {
        return getBoolean("gssInited", false);
    }

    /**
     * Kept in whatever unit the caller passes; 0 is returned before any value has been stored.
     */
    public void setLatestUploadTime(long value) {
        putLong("latestUploadTime", value);
    }

    public long getLatestUploadTime() {
        return getLong("latestUploadTime", 0L);
    }
}
