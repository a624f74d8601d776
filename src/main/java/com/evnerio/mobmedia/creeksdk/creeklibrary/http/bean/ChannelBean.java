/*
 * Wraps a JSON response made of a code, a message and a nested data object, all decoded by Gson,
 * with DataBean holding the per-channel values. getCode is the only accessor with logic: it turns
 * a missing code into 0 and stores that 0 back, while every other getter and setter just reads or
 * writes one field. An absent data key leaves getData null, so callers check it before reading
 * channel values.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;

public class ChannelBean {

    @SerializedName("code")
    private Integer code;
    @SerializedName("data")
    private DataBean data;
    @SerializedName("message")
    private String message;

    /**
     * Writes 0 into the field the first time it finds null, so a response without a code reads as
     * 0 and a later setCode(null) also reads back as 0; the stored 0 is also what Gson writes if
     * this object is serialized afterwards.
     */
    public Integer getCode() {
        if (code == null) {
            code = 0;
        }
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * Public as well as reachable through getChannelID/setChannelID, so it can be changed
         * without the setter; it is a boxed Long and is null when the key is absent.
         */
        @SerializedName("channelID")
        public Long channelID;
        @SerializedName("agoraUid")
        private String agoraUid;
        @SerializedName("agoraChannelName")
        private String agoraChannelName;
        @SerializedName("agoraToken")
        private String agoraToken;
        @SerializedName("streamUrl")
        private String streamUrl;
        @SerializedName("streamState")
        private String streamState;
        @SerializedName("streamID")
        private String streamID;
        @SerializedName("agoraAppID")
        private String agoraAppID;
        @SerializedName("agoraStreamerID")
        private String agoraStreamerID;
        /**
         * The field is named isLive, so its accessors are isLive() and setLive(); Gson ignores
         * these names and maps the field itself to the isLive key.
         */
        @SerializedName("isLive")
        private boolean isLive;
        /**
         * Decoded as a nested object through RTMLotteryBean's own mapping; null when the key is
         * absent.
         */
        @SerializedName("lottery")
        private RTMLotteryBean lottery;
        /**
         * Kept as a String rather than a number, and exposed through getView/setView, whose names
         * differ from the field and key.
         */
        @SerializedName("viewers")
        private String viewers;
        @SerializedName("streamerAvatar")
        private String streamerAvatar;
        @SerializedName("streamerName")
        private String streamerName;

        /**
         * Same pattern as isLive: accessors isWorldChannel() and setWorldChannel(), key
         * isWorldChannel, false when absent.
         */
        @SerializedName("isWorldChannel")
        private boolean isWorldChannel;

        public String getStreamerAvatar() {
            return streamerAvatar;
        }

        public void setStreamerAvatar(String streamerAvatar) {
            this.streamerAvatar = streamerAvatar;
        }

        public String getStreamerName() {
            return streamerName;
        }

        public void setStreamerName(String streamerName) {
            this.streamerName = streamerName;
        }

        public boolean isWorldChannel() {
            return isWorldChannel;
        }

        public void setWorldChannel(boolean worldChannel) {
            isWorldChannel = worldChannel;
        }

        public Long getChannelID() {
            return channelID;
        }

        public void setChannelID(Long channelID) {
            this.channelID = channelID;
        }

        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        public void setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
        }

        public String getStreamState() {
            return streamState;
        }

        public void setStreamState(String streamState) {
            this.streamState = streamState;
        }

        public String getStreamID() {
            return streamID;
        }

        public void setStreamID(String streamID) {
            this.streamID = streamID;
        }
        public RTMLotteryBean getLottery() {
            return lottery;
        }

        public void setLottery(RTMLotteryBean lottery) {
            this.lottery = lottery;
        }


        public String getAgoraUid() {
            return agoraUid;
        }

        public void setAgoraUid(String agoraUid) {
            this.agoraUid = agoraUid;
        }

        public String getAgoraChannelName() {
            return agoraChannelName;
        }

        public void setAgoraChannelName(String agoraChannelName) {
            this.agoraChannelName = agoraChannelName;
        }

        public String getAgoraToken() {
            return agoraToken;
        }

        public void setAgoraToken(String agoraToken) {
            this.agoraToken = agoraToken;
        }
        public String getAgoraAppID() {
            return agoraAppID;
        }

        public void setAgoraAppID(String agoraAppID) {
            this.agoraAppID = agoraAppID;
        }
        public String getAgoraStreamerID() {
            return agoraStreamerID;
        }

        public void setAgoraStreamerID(String agoraStreamerID) {
            this.agoraStreamerID = agoraStreamerID;
        }

        public String getView() {
            return viewers;
        }

        public void setView(String viewers) {
            this.viewers = viewers;
        }
    }
}
