/*
 * Collects one load's options through chained calls, then into() does all the work at once on the
 * calling thread. It looks up the shared memory cache by URI and size. On a miss it decodes and
 * stores the result. It then passes the bitmap through the optional bitmap transform. Finally it
 * hands the view either a drawable built by the drawable transform or the bitmap itself. Nothing
 * is cached after transforming, so the cache always holds the plain decoded bitmap.
 */
package com.lorlabex.tools.imgloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.imgloader.interfaces.ITransformDrawable;
import com.lorlabex.tools.imgloader.transgorm.TransformBitmap;

/**
 * One image to load (android_asset://path, file://path or a file path) and how to show it.
 */
public final class Request {

    private final String uri;
    private boolean skipMemoryCache;
    /**
     * Zero, the default, means no subsampling, because the Decoder only subsamples when size is
     * above zero.
     */
    private int size;
    private boolean asBitmap;
    private TransformBitmap transformBitmap;
    private ITransformDrawable transformDrawable;

    Request(String uri) {
        this.uri = uri;
    }

    /**
     * The decoded bitmap is neither taken from nor kept in the memory cache.
     */
    public Request skipMemoryCache() {
        skipMemoryCache = true;
        return this;
    }

    /**
     * Decodes at the smallest power-of-two reduction that keeps both sides at least this size.
     */
    public Request size(int size) {
        this.size = size;
        return this;
    }

    /**
     * The view gets the bitmap itself; a drawable transform is not applied.
     */
    public Request asBitmap() {
        asBitmap = true;
        return this;
    }

    public Request transformBitmap(TransformBitmap transformBitmap) {
        this.transformBitmap = transformBitmap;
        return this;
    }

    public Request transformDrawable(ITransformDrawable transformDrawable) {
        this.transformDrawable = transformDrawable;
        return this;
    }

    /**
     * The memory-cache key of the decoded bitmap, before any transform.
     */
    public String ramCacheKey() {
        return uri + "&size=" + size;
    }

    public void into(ImageView view) {
        // Skipping the cache also skips the store below, so such a request never changes what
        // other requests find.
        Bitmap bitmap = skipMemoryCache ? null : ImgLoader.getCache().getFromMemoryCache(ramCacheKey());
        if (bitmap == null) {
            bitmap = ImgLoader.getDecoder().decode(view.getContext(), uri, size);
            if (bitmap == null) {
                KGLog.w("[sdk-log-tools]", "[ImgLoader|into]==> can't decode " + uri);
                // On a failed decode the view keeps whatever it showed before.
                return;
            }
            if (!skipMemoryCache) {
                ImgLoader.getCache().putToMemoryCache(ramCacheKey(), bitmap);
            }
        }
        if (transformBitmap != null) {
            // The input may be the bitmap the cache holds. If a transform recycles it, the cache
            // reports the key as empty, and the next request decodes again.
            bitmap = transformBitmap.transform(this, bitmap);
        }
        // asBitmap takes priority, so a drawable transform that was set is ignored rather than
        // applied.
        if (transformDrawable != null && !asBitmap) {
            view.setImageDrawable(transformDrawable.transform(this, bitmap));
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
