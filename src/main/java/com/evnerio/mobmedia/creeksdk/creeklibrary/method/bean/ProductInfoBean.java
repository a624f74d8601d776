/*
 * Gson-mapped wrapper whose single map holds each product's price and currency under its product
 * id; a call without a "productInfo" key leaves the map null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Parameters of "productDefault" and "productUpdate", by product id.
 */
public class ProductInfoBean {
    @SerializedName("productInfo")
    private Map<String, ProductBean> productInfo;

    public Map<String, ProductBean> getProductInfo() {
        return productInfo;
    }
}
