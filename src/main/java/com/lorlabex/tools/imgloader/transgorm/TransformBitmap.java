/*
 * Request.into passes the cached or newly decoded bitmap, together with the request, to transform
 * and shows whatever bitmap it returns, without caching it.
 */
package com.lorlabex.tools.imgloader.transgorm;

import android.graphics.Bitmap;

import com.lorlabex.tools.imgloader.Request;

/**
 * Turns a request's loaded bitmap into another bitmap before it is shown.
 */
public abstract class TransformBitmap {

    public abstract Bitmap transform(Request request, Bitmap bitmap);
}
