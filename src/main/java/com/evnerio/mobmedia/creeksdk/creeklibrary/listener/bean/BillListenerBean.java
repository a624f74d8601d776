/*
 * Only the product ID, set through a setter and written by Gson as productId.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of "onBilling".
 */
public class BillListenerBean {
    @SerializedName("productId")
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
