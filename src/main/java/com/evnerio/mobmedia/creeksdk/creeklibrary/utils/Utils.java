/*
 * Independent Android helpers: reading an OkHttp request body as text, converting between dp and
 * px, reading the screen size, stripping whitespace, choosing a danmu speed factor, and building a
 * ScaleAnimation that moves a view between two rectangles. No state is shared between them.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.ScaleAnimation;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Various utilities.
 */
public class Utils {

    /**
     * Converts an RequestBody to a string
     */
    public static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            // A null body yields "", and an IOException during writeTo yields the fixed text "did
            // not work". Any other result is the body decoded as UTF-8.
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }


    public static int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel; at density 2.0, 8.3 dp gives 16.6, which rounds to 17 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
                        .getResources()
                        .getDisplayMetrics()));
    }


    /**
     * 获取手机屏幕宽
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取手机屏幕高
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String replaceBlank(String src) {
        String dest = "";
        if (src != null) {
            // Removes every whitespace character, so "a b\n" becomes "ab". A null input returns
            // "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(src);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * 弹幕速率调节
     */
    public static float getDanmuFactor(String danmuMsg) {
        float factor = 1.0f;
        // Null or empty text keeps the base factor of 1.0.
        if (TextUtils.isEmpty(danmuMsg)) {
            return factor;
        }

        // The length is divided as an integer first. 25 characters give 0.2 + 1.1 = 1.3, and 75
        // give 0.7 + 1.2 = 1.9. The factor jumps from 1.5 at 49 characters to 1.7 at 50, and
        // anything of 100 or more is 2.0.
        if (danmuMsg.length() < 50) {
            factor = 0.1f * (danmuMsg.length() / 10) + 1.1f;
        } else if (danmuMsg.length() < 100) {
            factor = 0.1f * (danmuMsg.length() / 10) + 1.2f;
        } else {
            factor = 2.0f;
        }
        return factor;
    }



    public static ScaleAnimation scaleAnim(boolean zoomOut, Rect animStart, Rect animEnd) {

        // Ratio of end size to start size. Each axis needs a non-zero start size, and the end size
        // must differ from the start size, because the pivots divide by 1 - scale.
        float scaleX = (float) animEnd.width() / animStart.width();
        float scaleY = (float) animEnd.height() / animStart.height();
        float pivotX;
        float pivotY;

        ScaleAnimation anim;
        if (zoomOut) {
            // Solves p(1 - s) + width * s = end.right - start.left, so the start rect's right and
            // bottom edges land on those of animEnd when the scale ends.
            pivotX = (animEnd.right - animStart.left - animStart.width() * scaleX)
                    / (1.0f - scaleX);
            pivotY = (animEnd.bottom - animStart.top - animStart.height() * scaleY)
                    / (1.0f - scaleY);
            anim = new ScaleAnimation(1, scaleX, 1, scaleY, pivotX, pivotY);
        } else {
            // In reverse, the view is laid out at animEnd and first appears at animStart's size,
            // with its top-left corner at animStart's top-left. It then grows back to scale 1.
            scaleX = 1 / scaleX;
            scaleY = 1 / scaleY;
            pivotX = (animStart.left - animEnd.left) / (1.0f - scaleX);
            pivotY = (animStart.top - animEnd.top) / (1.0f - scaleY);
            anim = new ScaleAnimation(scaleX, 1, scaleY, 1, pivotX, pivotY);
        }

        return anim;

    }



    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest dp. At density 2.0,
        // 35 px gives 17.5 + 0.5, which becomes 18.
        return (int) (pxValue / scale + 0.5f);
    }
}
