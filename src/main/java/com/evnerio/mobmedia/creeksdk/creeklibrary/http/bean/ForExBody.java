/*
 * Filled through its two setters and written by Gson as the exchangeSilver request; it has no
 * getters, so Gson reads the fields directly.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/exchangeSilver: the silver wanted and the game balance expected to be spent.
 */
public class ForExBody {
    @SerializedName("amount")
    private Long amount;
    @SerializedName("expectConsume")
    private Long expectConsume;

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setExpectConsume(Long expectConsume) {
        this.expectConsume = expectConsume;
    }
}
