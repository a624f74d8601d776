/*
 * Gson-mapped environment settings: an env name and four URL strings, each read from the JSON key
 * given in its @SerializedName.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class LiveDataBean {
    /**
     * Each JSON key is fixed by its annotation, so renaming these upper-case fields or their
     * accessors does not change what is read. Every field stays null until it is set or present in
     * the JSON.
     */
    @SerializedName("BASE_URL")
    private String BASE_URL;

    @SerializedName("LOGAN_URL")
    private String LOGAN_URL;

    @SerializedName("DATA_URL")
    private String DATA_URL;

    @SerializedName("env")
    private String env;

    @SerializedName("H5_BASE_URL")
    private String H5_BASE_URL;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getBASE_URL() {
        return BASE_URL;
    }

    public void setBASE_URL(String value) {
        this.BASE_URL = value;
    }

    public String getLOGAN_URL() {
        return LOGAN_URL;
    }

    public void setLOGAN_URL(String value) {
        this.LOGAN_URL = value;
    }

    public String getDATA_URL() {
        return DATA_URL;
    }

    public void setDATA_URL(String value) {
        this.DATA_URL = value;
    }

    public String getH5_BASE_URL() {
        return H5_BASE_URL;
    }

    public void setH5_BASE_URL(String value) {
        this.H5_BASE_URL = value;
    }
}
