/*
 * Gson reads the remaining gold into a boxed Long, which is null if the key is missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /sdk/sendGift: the gold left.
 */
public class SendGiftBean {
    @SerializedName("gold")
    private Long gold;

    public Long getGold() {
        return gold;
    }
}
