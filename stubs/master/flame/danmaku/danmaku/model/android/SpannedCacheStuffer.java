package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for the danmaku renderer's text drawer (not served here): draws a danmaku's text
 * plainly, its shadow one pixel below right, inside its padding.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public float measureWidth(BaseDanmaku danmaku, TextPaint paint) {
        return paint.measureText(String.valueOf(danmaku.text)) + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        String text = String.valueOf(danmaku.text);
        float x = left + danmaku.padding;
        float y = top + danmaku.padding - paint.ascent();
        if (danmaku.textShadowColor != 0) {
            paint.setColor(danmaku.textShadowColor);
            canvas.drawText(text, x + 1, y + 1, paint);
        }
        paint.setColor(danmaku.textColor);
        canvas.drawText(text, x, y, paint);
    }
}
