/*
 * Turns a decoded bitmap into a nine-patch drawable, rescaling it first when asked. Subclasses
 * supply the stretch divisions for each axis through getDivX and getDivY, which receive the final
 * pixel size. The decoder from ImgLoader builds the drawable against the current activity's
 * resources.
 */
package com.lorlabex.tools.imgloader.transgorm;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.imgloader.ImgLoader;
import com.lorlabex.tools.imgloader.Request;
import com.lorlabex.tools.imgloader.interfaces.ITransformDrawable;

/**
 * Desc 转换到9patch图片
 * <p>
 */
public abstract class TransformTo9Patch implements ITransformDrawable {

    private final float scale;

    public TransformTo9Patch(float scale) {
        this.scale = scale;
    }

    @Override
    public Drawable transform(final Request request, final Bitmap bitmap) {
        Drawable drawable;
        // Scales only when scale differs from 1 by more than 0.05, so 1.04 keeps the original
        // bitmap while 1.5 turns a 100x40 bitmap into a 150x60 copy.
        if (Math.abs(scale - 1) > 0.05) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap copyBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            int[] xDivs = getDivX(copyBitmap.getWidth());
            int[] yDivs = getDivY(copyBitmap.getHeight());
            drawable = ImgLoader.getDecoder().to9Patch(KGTools.getActivity().getResources(),
                    copyBitmap, xDivs, yDivs, null);

            // 如果原bitmap没有放入内存缓存，则回收
            if (!bitmap.isRecycled() && ImgLoader.getCache().getFromMemoryCache(request.ramCacheKey()) == null) {
                bitmap.recycle();
            }

        } else {
            int[] xDivs = getDivX(bitmap.getWidth());
            int[] yDivs = getDivY(bitmap.getHeight());
            drawable = ImgLoader.getDecoder().to9Patch(KGTools.getActivity().getResources(),
                    bitmap, xDivs, yDivs, null);
        }
        return drawable;
    }

    @Override
    public String getKey(Request request) {
        // Scale is part of the key, so transforms that differ only in scale produce distinct keys.
        return "transform2drawable&scale=" + scale;
    }

    public abstract int[] getDivX(int width);

    public abstract int[] getDivY(int height);
}
