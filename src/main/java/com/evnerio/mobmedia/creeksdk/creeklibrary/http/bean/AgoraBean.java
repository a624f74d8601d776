/*
 * Read-only: Gson fills both fields from keys of the same names, and each stays null when its key
 * is missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /sdk/refreshAgoraToken.
 */
public class AgoraBean {
    @SerializedName("agoraChannelName")
    private String agoraChannelName;
    @SerializedName("agoraToken")
    private String agoraToken;

    public String getAgoraChannelName() {
        return agoraChannelName;
    }

    public String getAgoraToken() {
        return agoraToken;
    }
}
