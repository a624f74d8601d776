/*
 * Turns an image URI into a bitmap and keeps decoded bitmaps in memory, through one shared Decoder
 * and one shared Cache that every Request reaches through the static getters. The Decoder reads
 * from the app's assets when the URI has the asset prefix, and otherwise from the file system,
 * with the file prefix stripped or the string taken as a plain path. It can subsample the image to
 * a requested size. It also builds nine-patch drawables from a bitmap and its stretch divs. The
 * Cache is an LRU bounded by bitmap bytes, so large images evict earlier entries sooner than small
 * ones.
 */
package com.lorlabex.tools.imgloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.LruCache;

import com.lorlabex.tools.KGLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads asset and file images into ImageViews: {@code ImgLoader.load(uri)...into(view)}.
 */
public final class ImgLoader {

    /**
     * The part after this prefix is opened as a path relative to the assets folder.
     */
    private static final String ASSET = "android_asset://";
    /**
     * Stripped before opening. A URI with neither prefix is opened unchanged as a file path.
     */
    private static final String FILE = "file://";

    /**
     * These are created once per process and shared by all requests, so a bitmap cached by one
     * request is visible to every other request with the same key.
     */
    private static final Decoder DECODER = new Decoder();
    private static final Cache CACHE = new Cache();

    public static Request load(String uri) {
        return new Request(uri);
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static Cache getCache() {
        return CACHE;
    }

    public static final class Decoder {

        /**
         * Null when the image can't be read.
         */
        Bitmap decode(Context context, String uri, int size) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                // A size of zero or less skips the bounds pass, and the image is decoded at full
                // resolution.
                if (size > 0) {
                    // The first pass allocates no pixels and only fills outWidth and outHeight.
                    // Its stream is closed, and the real decode below opens a fresh one, because a
                    // consumed stream can't be rewound.
                    options.inJustDecodeBounds = true;
                    decode(context, uri, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    // The sample size keeps doubling while one more halving would still leave both
                    // sides at or above size. For a 1000x600 image and size 200: at 1, 500 and 300
                    // both pass, so it becomes 2; at 2, 250 passes but 150 fails, so it stays 2
                    // and the decode is 500x300.
                    while (options.outWidth / (options.inSampleSize * 2) >= size
                            && options.outHeight / (options.inSampleSize * 2) >= size) {
                        options.inSampleSize *= 2;
                    }
                }
                return decode(context, uri, options);
            } catch (IOException e) {
                KGLog.w("[sdk-log-tools]", "[ImgLoader|decode]==> " + uri, e);
                return null;
            }
        }

        private static Bitmap decode(Context context, String uri, BitmapFactory.Options options) throws IOException {
            // The try-with-resources statement closes the stream on success and on failure alike.
            try (InputStream in = uri.startsWith(ASSET) ? context.getAssets().open(uri.substring(ASSET.length()))
                    : new FileInputStream(uri.startsWith(FILE) ? uri.substring(FILE.length()) : uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        /**
         * A 9-patch drawable of the bitmap that stretches between the given x and y divs.
         */
        public Drawable to9Patch(Resources res, Bitmap bitmap, int[] xDivs, int[] yDivs, Rect padding) {
            // A null padding becomes an empty Rect. That Rect is then written both into the chunk
            // and passed to the drawable.
            Rect pad = padding == null ? new Rect() : padding;
            // There is one colour entry per region of the grid formed by the divs. For example, 2
            // x divs and 2 y divs give 3 x 3 = 9 entries.
            int colors = (xDivs.length + 1) * (yDivs.length + 1);
            // A serialised Res_png_9patch: counts, offsets, padding, then divs and region colours.
            ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
                    .order(ByteOrder.nativeOrder());
            // The buffer is 32 header bytes: four single bytes, seven ints for the offsets,
            // padding and trailing zero. Then come 4 bytes per div and per colour. Each count is
            // cast to one byte, so counts above 255 wrap. The native byte order is set above so
            // the platform reads the ints as written.
            chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
            chunk.putInt(0).putInt(0);
            chunk.putInt(pad.left).putInt(pad.right).putInt(pad.top).putInt(pad.bottom);
            chunk.putInt(0);
            for (int x : xDivs) {
                chunk.putInt(x);
            }
            for (int y : yDivs) {
                chunk.putInt(y);
            }
            for (int i = 0; i < colors; i++) {
                chunk.putInt(1); // NO_COLOR: the region is drawn from the bitmap
            }
            return new NinePatchDrawable(res, bitmap, chunk.array(), pad, null);
        }
    }

    public static final class Cache {

        /**
         * Capacity is in bytes, because sizeOf returns each bitmap's byte count. It is an eighth
         * of the heap limit, capped to int. For example, a 256 MB heap allows 32 MB of bitmaps.
         */
        private final LruCache<String, Bitmap> memory =
                new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getByteCount();
                    }
                };

        /**
         * Null when nothing usable is kept under the key.
         */
        public Bitmap getFromMemoryCache(String key) {
            Bitmap bitmap = memory.get(key);
            // A recycled bitmap still takes up its slot in the LRU, but it is reported as absent.
            // The caller then decodes again and overwrites the slot.
            return bitmap == null || bitmap.isRecycled() ? null : bitmap;
        }

        void putToMemoryCache(String key, Bitmap bitmap) {
            memory.put(key, bitmap);
        }
    }
}
