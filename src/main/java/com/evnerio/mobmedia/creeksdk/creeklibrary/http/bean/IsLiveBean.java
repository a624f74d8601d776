/*
 * Read-only result of the isLive call as Gson maps it; the streamer fields are null when absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /sdk/isLive. red tells whether the host should show its red dot.
 */
public class IsLiveBean {
    /**
     * The JSON key isLive lands in the field live; both booleans read false when their key is
     * missing.
     */
    @SerializedName("isLive")
    private boolean live;
    @SerializedName("streamerID")
    private String streamerID;
    @SerializedName("streamerAvatar")
    private String streamerAvatar;
    @SerializedName("red")
    private boolean red;

    public boolean getLive() {
        return live;
    }

    public String getStreamerID() {
        return streamerID;
    }

    public String getStreamerAvatar() {
        return streamerAvatar;
    }

    public boolean getRed() {
        return red;
    }
}
