/*
 * Toast text and a primitive ttl in seconds; a missing ttl reads 0, which also falls within the
 * short range, as does ttl 3.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 72: a toast; ttl up to 4 seconds shows a short one.
 */
public class RTMToastBean {
    @SerializedName("content")
    private String content;
    @SerializedName("ttl")
    private int ttl;

    public String getContent() {
        return content;
    }

    public int getTtl() {
        return ttl;
    }
}
