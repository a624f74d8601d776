/*
 * Stores two danmu display settings as ints through BaseConfigSharedPrefs' putInt and getInt,
 * under fixed keys. A lazily created singleton gives every caller the same instance. The getters
 * fall back to a size of 14 and the top location when nothing has been stored.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

public class SettingsResultHelper extends BaseConfigSharedPrefs {
    private static final String TAG_DANMU_TEXT_SIZE = "danmu_text_size";
    public static final int DEFAULT_DANMU_TEXT_SIZE = 14;

    private static final String TAG_DANMU_LOCATION  = "danmu_location";
    public static final int DANMU_LOCATION_TOP      = 0x01;
    public static final int DANMU_LOCATION_BOTTOM   = 0x02;
    public static final int DANMU_LOCATION_WHOLE    = 0x03;

    /**
     * volatile together with the double check under the class lock ensures that only one instance
     * is built. Only the first caller's context is used, and contexts passed in later calls are
     * ignored.
     */
    private static volatile SettingsResultHelper sInstance = null;

    public static SettingsResultHelper getInstance(Context context) {
        if (null == sInstance) {
            synchronized (SettingsResultHelper.class) {
                if (null == sInstance) {
                    sInstance = new SettingsResultHelper(context);
                }
            }
        }

        return sInstance;
    }

    private SettingsResultHelper(Context context) {
        super(context);
    }

    public void setDanmuTextSize(int textSize) {
        putInt(TAG_DANMU_TEXT_SIZE, textSize);
    }

    public int getDanmuTextSize() {
        return getInt(TAG_DANMU_TEXT_SIZE, DEFAULT_DANMU_TEXT_SIZE);
    }

    /**
     * Stores any int as given, with no check against the three location constants.
     */
    public void setDanmuLocation(int location) {
        putInt(TAG_DANMU_LOCATION, location);
    }

    public int getDanmuLocation() {
        return getInt(TAG_DANMU_LOCATION, DANMU_LOCATION_TOP);
    }
}
