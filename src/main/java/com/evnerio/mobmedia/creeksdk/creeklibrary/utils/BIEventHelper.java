/*
 * Holds the fields every BI event carries in one process-wide instance. init fills them on login,
 * updateChannel renews only the session id, and reportEvent builds a JSON object from them plus
 * the current time and writes it to logcat. All three methods are synchronized on the instance, so
 * an event never mixes fields from two init calls.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * BI events: each is logged with the user, region, device, language and the viewing session it
 * belongs to. Events before init carry empty fields.
 */
public class BIEventHelper {
    private static final String TAG = "BIEvent";
    private static final BIEventHelper sInstance = new BIEventHelper();

    private String mUid = "";
    private String mRegionId = "";
    private String mDeviceUuid = "";
    private String mAppBiUid = "";
    private String mLanguage = "";
    /**
     * A session id exists even before init, so events reported early still share one session.
     */
    private String mSessionId = UUID.randomUUID().toString();

    public static BIEventHelper getInstance() {
        return sInstance;
    }

    /**
     * Called on each login.
     */
    public synchronized void init(Context context, String uid, String regionId, String deviceUuid, String appBiUid, String language) {
        mUid = uid;
        mRegionId = regionId;
        mDeviceUuid = deviceUuid;
        mAppBiUid = appBiUid;
        mLanguage = language;
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * Another channel is watched from now on: later events belong to a new session.
     */
    public synchronized void updateChannel() {
        mSessionId = UUID.randomUUID().toString();
    }

    public synchronized void reportEvent(String event) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("uid", mUid);
            json.put("regionId", mRegionId);
            json.put("deviceUuid", mDeviceUuid);
            json.put("appBiUid", mAppBiUid);
            json.put("lang", mLanguage);
            json.put("session", mSessionId);
            // Wall-clock milliseconds, taken when the event is built, not when it is read from the
            // log.
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // only string and number values
        }
        LogHelper.i(TAG, json.toString());
    }
}
