/*
 * HTTP helpers; encode makes a value usable in a query string, turning a space into + and & into
 * %26.
 */
package com.lorlabex.tools.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class KGHttp {

    /**
     * URL-encodes a query value as UTF-8.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
