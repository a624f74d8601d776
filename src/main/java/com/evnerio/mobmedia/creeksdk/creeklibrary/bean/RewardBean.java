/*
 * A mutable holder for one reward box, filled through setters; rewardName and validTime can be set
 * but have no getters here.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * A treasure box waiting to be opened; delay is in seconds.
 */
public class RewardBean {
    private String rewardID;
    private String rewardName;
    private String rewardIcon;
    /**
     * Primitive, so it reads 0 until set.
     */
    private long delay;
    private long validTime;
    /**
     * The channel the box belongs to; 0 when never set, as a primitive long.
     */
    private long channelId;

    public String getRewardID() {
        return rewardID;
    }

    public void setRewardID(String rewardID) {
        this.rewardID = rewardID;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public void setRewardIcon(String rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }
}
