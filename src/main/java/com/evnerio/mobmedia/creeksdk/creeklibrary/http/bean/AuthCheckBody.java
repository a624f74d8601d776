/*
 * Three public string fields written under their JSON keys; the caller fills them before the
 * request, and an unset one stays null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/check. secret is the MD5 of the app key.
 */
public class AuthCheckBody {
    @SerializedName("regionID")
    public String regionID;
    @SerializedName("secret")
    public String secret;
    @SerializedName("abFactor")
    public String abFactor;
}
