package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for the danmaku renderer's view interface (not served here): what the project asks of
 * the view that shows the danmakus.
 */
public interface IDanmakuView {

    /**
     * hideAndPauseDrawTask returns nothing here, while the library's version returns the playback
     * position at which drawing paused.
     */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void enableDanmakuDrawingCache(boolean enable);

    void start();

    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void removeAllDanmakus(boolean isClearDanmakusRetainer);

    void show();

    void hide();

    void hideAndPauseDrawTask();

    void release();
}
