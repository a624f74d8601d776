/*
 * Subclasses keep typed values in one private preferences file and read them back with a default.
 * Every put funnels into put, which picks the editor call by the value's runtime type, and every
 * get reads straight from the SharedPreferences object.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's shared preferences, one file per subclass, so they survive restarts.
 * Storing null removes a value, and its getter then gives the default again.
 */
public class BaseConfigSharedPrefs {
    private final SharedPreferences mPrefs;

    public BaseConfigSharedPrefs(Context context) {
        // The file name comes from the runtime subclass, so AuthCheckConfig writes to
        // gss_AuthCheckConfig and never shares keys with another subclass. The application context
        // is used so that no Activity is held.
        mPrefs = context.getApplicationContext()
            .getSharedPreferences("gss_" + getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    protected void putInt(String key, Integer value) {
        put(key, value);
    }

    protected int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    protected void putLong(String key, Long value) {
        put(key, value);
    }

    protected long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    protected void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    protected void putString(String key, String value) {
        put(key, value);
    }

    protected String getString(String key) {
        return mPrefs.getString(key, null);
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Only a String reaches this branch from the typed put methods, so the cast can't fail
            // for them.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getter called right after a put already sees the new value.
        editor.apply();
    }
}
