/*
 * Holds feature switches, intervals and currency display values that Gson decodes from a JSON
 * object, one field per @SerializedName key. Primitive boolean and long fields fall back to false
 * and 0 when a key is absent, while the Boolean, Long, Double and Integer fields stay null, so
 * those getters can return null and unboxing them throws NullPointerException. Four fields each
 * have two sets of getter and setter, so a write through either name is seen by both.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class AuthCheckBean {

    /**
     * A long, so an absent key gives 0 rather than null; nothing here checks that the interval is
     * positive.
     */
    @SerializedName("channelTickInterval")
    private long channelTickInterval;
    @SerializedName("chatFunctionOnoff")
    private boolean chatFunctionOnoff;
    @SerializedName("tipsFunctionOnoff")
    private boolean tipsFunctionOnoff;
    @SerializedName("chatBarrageOnoff")
    private boolean chatBarrageOnoff;
    /**
     * Boxed Long, unlike the other intervals: it is null when the key is absent, and
     * getChatInterval returns this same field.
     */
    @SerializedName("chatMinInterval")
    private Long chatMinInterval;
    /**
     * Primitive long like channelTickInterval: absent means 0.
     */
    @SerializedName("checkLiveStatusInterval")
    private long checkLiveStatusInterval;
    /**
     * Primitive boolean, so a missing key and a sent false read the same.
     */
    @SerializedName("videoFunctionOnoff")
    private boolean videoFunctionOnoff;
    @SerializedName("tipsEffectOnoff")
    private boolean tipsEffectOnoff;
    @SerializedName("chatMonitorOnoff")
    private boolean chatMonitorOnoff;
    /**
     * Primitive long, so 0 stands for both a missing key and a sent zero.
     */
    @SerializedName("gameID")
    private long gameID;
    @SerializedName("systemMsg")
    private String systemMsg;
    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent; writing if
     * (getScheduleOnoff()) unboxes it and throws on null.
     */
    @SerializedName("scheduleOnoff")
    private Boolean scheduleOnoff;
    @SerializedName("regionID")
    private String regionID;
    @SerializedName("goldIcon")
    private String goldIcon;
    @SerializedName("goldName")
    private String goldName;
    @SerializedName("silverIcon")
    private String silverIcon;
    @SerializedName("silverName")
    private String silverName;
    /**
     * Null when the key is absent, and arithmetic on the returned Double unboxes it, so a null
     * check has to come first; the class only stores the rate and applies it to nothing.
     */
    @SerializedName("silverExchangeRate")
    private Double silverExchangeRate;
    @SerializedName("silversIcon")
    private String silversIcon;
    @SerializedName("goldsIcon")
    private String goldsIcon;
    @SerializedName("gameCurrenciesIcon")
    private String gameCurrenciesIcon;
    /**
     * Boxed Boolean like scheduleOnoff: null when absent.
     */
    @SerializedName("silverExchangeOnoff")
    private Boolean silverExchangeOnoff;
    @SerializedName("gameCurrencyIcon")
    private String gameCurrencyIcon;
    @SerializedName("gameCurrencyName")
    private String gameCurrencyName;
    private Boolean serialsFunctionOnoff;
    @SerializedName("tipsEntranceIcon")
    private String tipsEntranceIcon;
    @SerializedName("tipsCoinsGuideImg")
    private String tipsCoinsGuideImg;
    /**
     * Integer rather than int, so an absent key gives null; the class does not limit which numbers
     * may arrive.
     */
    @SerializedName("goldRechargeMode")
    private Integer goldRechargeMode;
    @SerializedName("clientRankingIconGuide")
    private String clientRankingIconGuide;


    public String getClientRankingIconGuide() {
        return clientRankingIconGuide;
    }

    public void setClientRankingIconGuide(String clientRankingIconGuide) {
        this.clientRankingIconGuide = clientRankingIconGuide;
    }

    public Integer getGoldRechargeMode() {
        return goldRechargeMode;
    }

    public void setGoldRechargeMode(Integer goldRechargeMode) {
        this.goldRechargeMode = goldRechargeMode;
    }

    public String getTipsCoinsGuideImg() {
        return tipsCoinsGuideImg;
    }

    public void setTipsCoinsGuideImg(String tipsCoinsGuideImg) {
        this.tipsCoinsGuideImg = tipsCoinsGuideImg;
    }

    public String getTipsEntranceIcon() {
        return tipsEntranceIcon;
    }

    public void setTipsEntranceIcon(String tipsEntranceIcon) {
        this.tipsEntranceIcon = tipsEntranceIcon;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getGoldIcon() {
        return goldIcon;
    }

    public void setGoldIcon(String goldIcon) {
        this.goldIcon = goldIcon;
    }

    public String getGoldName() {
        return goldName;
    }

    public void setGoldName(String goldName) {
        this.goldName = goldName;
    }

    public String getSilverIcon() {
        return silverIcon;
    }

    public void setSilverIcon(String silverIcon) {
        this.silverIcon = silverIcon;
    }

    public String getSilverName() {
        return silverName;
    }

    public void setSilverName(String silverName) {
        this.silverName = silverName;
    }

    public Double getSilverExchangeRate() {
        return silverExchangeRate;
    }

    public void setSilverExchangeRate(Double silverExchangeRate) {
        this.silverExchangeRate = silverExchangeRate;
    }

    public String getSilversIcon() {
        return silversIcon;
    }

    public void setSilversIcon(String silversIcon) {
        this.silversIcon = silversIcon;
    }

    public String getGoldsIcon() {
        return goldsIcon;
    }

    public void setGoldsIcon(String goldsIcon) {
        this.goldsIcon = goldsIcon;
    }

    public String getGameCurrenciesIcon() {
        return gameCurrenciesIcon;
    }

    public void setGameCurrenciesIcon(String gameCurrenciesIcon) {
        this.gameCurrenciesIcon = gameCurrenciesIcon;
    }

    public Boolean getSilverExchangeOnoff() {
        return silverExchangeOnoff;
    }

    public void setSilverExchangeOnoff(Boolean silverExchangeOnoff) {
        this.silverExchangeOnoff = silverExchangeOnoff;
    }

    public String getGameCurrencyIcon() {
        return gameCurrencyIcon;
    }

    public void setGameCurrencyIcon(String gameCurrencyIcon) {
        this.gameCurrencyIcon = gameCurrencyIcon;
    }

    public String getGameCurrencyName() {
        return gameCurrencyName;
    }

    public void setGameCurrencyName(String gameCurrencyName) {
        this.gameCurrencyName = gameCurrencyName;
    }

    /**
     * isChatFunctionOnoff and getChatSwitch read the same field; for JSON
     * {"chatFunctionOnoff":true} both return true.
     */
    public boolean isChatFunctionOnoff() {
        return chatFunctionOnoff;
    }

    public void setChatFunctionOnoff(boolean chatFunctionOnoff) {
        this.chatFunctionOnoff = chatFunctionOnoff;
    }

    public boolean isChatBarrageOnoff() {
        return chatBarrageOnoff;
    }

    public void setChatBarrageOnoff(boolean chatBarrageOnoff) {
        this.chatBarrageOnoff = chatBarrageOnoff;
    }

    public Long getChatMinInterval() {
        return chatMinInterval;
    }

    public void setChatMinInterval(Long chatMinInterval) {
        this.chatMinInterval = chatMinInterval;
    }

    public boolean isTipsFunctionOnoff() {
        return tipsFunctionOnoff;
    }

    public void setTipsFunctionOnoff(boolean tipsFunctionOnoff) {
        this.tipsFunctionOnoff = tipsFunctionOnoff;
    }

    public boolean isTipsEffectOnoff() {
        return tipsEffectOnoff;
    }

    public void setTipsEffectOnoff(boolean tipsEffectOnoff) {
        this.tipsEffectOnoff = tipsEffectOnoff;
    }

    public Boolean getScheduleOnoff() {
        return scheduleOnoff;
    }

    public void setScheduleOnoff(Boolean scheduleOnoff) {
        this.scheduleOnoff = scheduleOnoff;
    }

    public boolean isChatMonitorOnoff() {
        return chatMonitorOnoff;
    }

    public void setChatMonitorOnoff(boolean chatMonitorOnoff) {
        this.chatMonitorOnoff = chatMonitorOnoff;
    }

    public long getGameID() {
        return gameID;
    }

    public void setGameID(long gameID) {
        this.gameID = gameID;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    /**
     * Alias for tipsEffectOnoff: setGiftEffectSwitch(false) also makes isTipsEffectOnoff return
     * false, and Gson still reads and writes the value only under the tipsEffectOnoff key.
     */
    public boolean getGiftEffectSwitch() {
        return tipsEffectOnoff;
    }

    public void setGiftEffectSwitch(boolean giftEffectSwitch) {
        this.tipsEffectOnoff = giftEffectSwitch;
    }

    /**
     * Alias for chatBarrageOnoff, shared with isChatBarrageOnoff and setChatBarrageOnoff.
     */
    public boolean getChatEffectSwitch() {
        return chatBarrageOnoff;
    }

    public void setChatEffectSwitch(boolean chatEffectSwitch) {
        this.chatBarrageOnoff = chatEffectSwitch;
    }

    /**
     * Alias for chatMinInterval, so it can return null like getChatMinInterval; assigning the
     * result to a long unboxes it and throws when the key was absent.
     */
    public Long getChatInterval() {
        return chatMinInterval;
    }

    public void setChatInterval(Long chatInterval) {
        this.chatMinInterval = chatInterval;
    }

    /**
     * Alias of isChatFunctionOnoff/setChatFunctionOnoff over chatFunctionOnoff; Gson reads fields,
     * not accessors, so these alias methods add no JSON key.
     */
    public boolean getChatSwitch() {
        return chatFunctionOnoff;
    }

    public void setChatSwitch(boolean chatSwitch) {
        this.chatFunctionOnoff = chatSwitch;
    }

    public long getChannelTickInterval() {
        return channelTickInterval;
    }

    public void setChannelTickInterval(long channelTickInterval) {
        this.channelTickInterval = channelTickInterval;
    }

    public long getCheckLiveStatusInterval() {
        return checkLiveStatusInterval;
    }

    public void setCheckLiveStatusInterval(long checkLiveStatusInterval) {
        this.checkLiveStatusInterval = checkLiveStatusInterval;
    }

    public boolean isVideoFunctionOnoff() {
        return videoFunctionOnoff;
    }

    public void setVideoFunctionOnoff(boolean videoFunctionOnoff) {
        this.videoFunctionOnoff = videoFunctionOnoff;
    }

    /**
     * Can return null, as the field is a boxed Boolean that Gson leaves unset when no matching key
     * is present.
     */
    public Boolean getSerialsFunctionOnoff() {
        return serialsFunctionOnoff;
    }

    public void setSerialsFunctionOnoff(Boolean serialsFunctionOnoff) {
        this.serialsFunctionOnoff = serialsFunctionOnoff;
    }
}
