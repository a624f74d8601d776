package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/getBalance. The balance belongs to the caller named by the
 * Authorization header, so the body carries nothing.
 */
public class BalanceBody {
}
