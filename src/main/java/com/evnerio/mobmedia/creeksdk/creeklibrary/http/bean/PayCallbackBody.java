/*
 * Reports a purchase outcome: the caller sets orderID, payID, status and reason through setters,
 * and Gson writes each under the key of the same name.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/paymentCallback. status is "SUCCESS" or "FAILED", reason the host's code.
 */
public class PayCallbackBody {
    @SerializedName("orderID")
    private String orderID;
    @SerializedName("payID")
    private String payID;
    @SerializedName("reason")
    private String reason;
    /**
     * A plain String; the two values are kept by callers and are not checked here.
     */
    @SerializedName("status")
    private String status;

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayID(String payID) {
        this.payID = payID;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
