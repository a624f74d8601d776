/*
 * Thin wrappers over android.util.Base64 that fix the flags, so callers pass only the text or the
 * bytes.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.util.Base64;

/**
 * Standard Base64.
 */
public class Base64Utils {

    /**
     * Line breaks in the text, as in PEM-style keys, are skipped.
     */
    public static byte[] decode(String text) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException, which is not
        // caught here.
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * One line, with padding.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
