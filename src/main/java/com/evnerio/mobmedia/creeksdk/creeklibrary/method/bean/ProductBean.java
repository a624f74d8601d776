/*
 * Gson-mapped price of one product, kept as two strings exactly as the JSON gives them; neither is
 * parsed, and an absent key leaves its getter returning null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A store product as the host prices it.
 */
public class ProductBean {
    @SerializedName("price")
    private String price;
    @SerializedName("currency")
    private String currency;

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
