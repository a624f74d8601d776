/*
 * Read-only init parameters that Gson parses from the host: appKey, gameToken, gameEnv,
 * pkgChannel, regionID, abFactor, language and notch. gameEnv needs its own parse into an EnvBean,
 * whose live_data in turn needs another.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of "init". gameEnv is the JSON text of an EnvBean.
 */
public class InitBean {
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("gameToken")
    private String gameToken;
    @SerializedName("gameEnv")
    private String gameEnv;
    @SerializedName("pkgChannel")
    private String pkgChannel;
    @SerializedName("regionID")
    private String regionID;
    @SerializedName("abFactor")
    private String abFactor;
    @SerializedName("language")
    private String language;
    /**
     * A primitive double, so a missing notch reads 0.0; every other field is a String and reads
     * null when missing.
     */
    @SerializedName("notch")
    private double notch;

    public String getAppKey() {
        return appKey;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getGameEnv() {
        return gameEnv;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public String getRegionID() {
        return regionID;
    }

    public String getAbFactor() {
        return abFactor;
    }

    public String getLanguage() {
        return language;
    }

    public double getNotch() {
        return notch;
    }
}
