/*
 * Identifies the channel and stream whose state changed; streamState is a String to compare
 * against ON or OFF, and each field is null when missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 6: the stream went "ON" or "OFF".
 */
public class RTMMStateShiftBean {
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("streamID")
    private String streamID;
    @SerializedName("streamState")
    private String streamState;

    public Long getChannelID() {
        return channelID;
    }

    public String getStreamID() {
        return streamID;
    }

    public String getStreamState() {
        return streamState;
    }
}
