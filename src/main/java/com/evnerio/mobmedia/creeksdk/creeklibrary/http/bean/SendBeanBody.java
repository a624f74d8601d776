/*
 * Built through setters and serialized by Gson for a gift send. channelID, giftID and num can be
 * read back, while stage, streamerID and t have setters only.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/sendGift and /sdk/sendGiftInBag. stage is 1 for the first send, 2 for a
 * batch of combo taps and 3 for the end of a combo; t is the send time in ms.
 */
public class SendBeanBody {
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("giftID")
    private String giftID;
    @SerializedName("num")
    private Long num;
    /**
     * A primitive int, so an unset stage is written as 0, which is none of the three stage values.
     */
    @SerializedName("stage")
    private int stage;
    @SerializedName("streamerID")
    private String streamerID;
    @SerializedName("t")
    private long t;

    public Long getChannelID() {
        return channelID;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public String getGiftID() {
        return giftID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public Long getNum() {
        return num;
    }

    /**
     * Takes a primitive long and autoboxes it, so num is never null once set, although getNum()
     * returns null before that.
     */
    public void setNum(long num) {
        this.num = num;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStreamerID(String streamerID) {
        this.streamerID = streamerID;
    }

    public void setT(long t) {
        this.t = t;
    }
}
