/*
 * Built through setters and serialized by Gson into the createPayment request, naming the channel
 * and the product to buy.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/createPayment.
 */
public class CreatePaymentBody {
    /**
     * Boxed, so an unset channel stays null.
     */
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("productID")
    private String productID;

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
