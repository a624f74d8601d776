package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for the danmaku renderer's view (not served here). Keeps the danmakus it is given (the
 * parser's and each one added, printed as "DanmakuView add <text>"), and once started draws each
 * one's text plainly from its time for its duration on a line of its own: scrolling right to left,
 * or centred at the top. Hiding and showing are printed too. The clock is the time since start().
 */
public class DanmakuView extends View implements IDanmakuView, IDisplayer {

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    /** The danmakus on screen and the line each one has. */
    private final Map<BaseDanmaku, Integer> lines = new HashMap<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext config;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startedAt;
    private int nextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        parser.setConfig(config).setDisplayer(this);
        synchronized (danmakus) {
            danmakus.addAll(parser.getDanmakus().getCollection());
        }
        prepared = true;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /** Danmakus are drawn straight onto the view's canvas; there is no cache to turn on. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        started = true;
        paused = false;
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startedAt : 0;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (danmakus) {
            danmakus.add(item);
        }
        // The library's view does not print; the added text goes to standard output here and
        // nowhere else.
        System.out.println("DanmakuView add " + item.text);
        postInvalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusRetainer) {
        synchronized (danmakus) {
            for (BaseDanmaku shown : lines.keySet()) {
                config.mCacheStuffer.releaseResource(shown);
            }
            lines.clear();
            danmakus.clear();
        }
    }

    @Override
    public void show() {
        System.out.println("DanmakuView show");
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        System.out.println("DanmakuView hide");
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideAndPauseDrawTask() {
        hide();
        paused = true;
    }

    @Override
    public void release() {
        if (config != null) {
            removeAllDanmakus(true);
        }
        prepared = false;
        started = false;
    }

    @Override
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || paused || config == null) {
            return;
        }
        BaseCacheStuffer stuffer = config.mCacheStuffer;
        long now = getCurrentTime();
        boolean more = false;
        synchronized (danmakus) {
            for (Iterator<BaseDanmaku> it = danmakus.iterator(); it.hasNext(); ) {
                BaseDanmaku danmaku = it.next();
                long shownFor = now - danmaku.getTime();
                // Dividing by the speed factor means a factor of 2 halves a danmaku's time on
                // screen, for example 8000 ms becomes 4000 ms, which is the opposite of the
                // library, where the factor stretches the duration.
                long length = danmaku.duration == null ? 0 : (long) (danmaku.duration.value / config.scrollSpeedFactor);
                if (shownFor < 0) {
                    more = true;
                    continue;
                }
                if (shownFor > length) {
                    it.remove();
                    if (lines.remove(danmaku) != null) {
                        stuffer.releaseResource(danmaku);
                    }
                    continue;
                }
                paint.setTextSize(danmaku.textSize * config.scaleTextSize);
                float lineHeight = paint.getFontSpacing() + 2 * danmaku.padding + config.margin;
                Integer line = lines.get(danmaku);
                if (line == null) {
                    int fit = Math.max(1, (int) (getHeight() / lineHeight));
                    line = nextLine++ % Math.min(fit, config.getMaximumLines(danmaku.getType()));
                    lines.put(danmaku, line);
                    stuffer.prepareDrawing(danmaku);
                }
                float width = stuffer.measureWidth(danmaku, paint);
                float left = danmaku.getType() == BaseDanmaku.TYPE_SCROLL_RL
                        ? getWidth() - (getWidth() + width) * shownFor / length
                        : (getWidth() - width) / 2;
                stuffer.drawDanmaku(danmaku, canvas, left, line * lineHeight, paint);
                more = true;
            }
        }
        if (more) {
            postInvalidateOnAnimation();
        }
    }
}
