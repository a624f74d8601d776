/*
 * The boolean of GSSReddotListener as an int; for example, true becomes 1, and an unset value is
 * written as 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of "showReddot"; needShow is 1 or 0.
 */
public class RedotListenerBean {
    @SerializedName("needShow")
    private int needShow;

    public void setNeedShow(int needShow) {
        this.needShow = needShow;
    }
}
