/*
 * Carries the new stream's channel, ID, play url and state together with the new streamer's name
 * and avatar; all are read-only and null when absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 5: another streamer took the channel.
 */
public class RTMMAnchorShiftBean {
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("streamID")
    private String streamID;
    @SerializedName("streamUrl")
    private String streamUrl;
    /**
     * The same key as in RTMMStateShiftBean, which documents its values as ON or OFF; it is
     * compared as a String.
     */
    @SerializedName("streamState")
    private String streamState;
    @SerializedName("streamerAvatar")
    private String streamerAvatar;
    @SerializedName("streamerName")
    private String streamerName;

    public Long getChannelID() {
        return channelID;
    }

    public String getStreamID() {
        return streamID;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getStreamState() {
        return streamState;
    }

    public String getStreamerAvatar() {
        return streamerAvatar;
    }

    public String getStreamerName() {
        return streamerName;
    }
}
