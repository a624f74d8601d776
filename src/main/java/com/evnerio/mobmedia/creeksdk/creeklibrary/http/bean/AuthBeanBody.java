/*
 * One public field that Gson writes under the gameToken key.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/login.
 */
public class AuthBeanBody {
    @SerializedName("gameToken")
    public String gameToken;
}
