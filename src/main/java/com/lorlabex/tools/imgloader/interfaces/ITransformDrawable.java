/*
 * Request.into calls transform with the request and its bitmap, after any TransformBitmap has run
 * and only when asBitmap was not set, and shows the returned drawable. getKey maps a request to a
 * string.
 */
package com.lorlabex.tools.imgloader.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lorlabex.tools.imgloader.Request;

/**
 * Turns a request's loaded bitmap into the drawable that the view shows.
 */
public interface ITransformDrawable {

    Drawable transform(Request request, Bitmap bitmap);

    String getKey(Request request);
}
