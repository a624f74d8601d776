/*
 * Holds live_data as raw text, so a second Gson parse is needed to turn it into a LiveDataBean.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The game environment; live_data is the JSON text of a LiveDataBean.
 */
public class EnvBean {
    @SerializedName("live_data")
    private String live_data;

    public String getLive_data() {
        return live_data;
    }
}
