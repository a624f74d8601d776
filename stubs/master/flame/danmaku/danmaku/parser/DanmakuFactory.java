package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for the danmaku renderer's factory (not served here): makes danmakus of the kinds the
 * view can show, null for any other kind.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        // Only these two kinds are made here, while the library's factory also makes bottom,
        // left-to-right and special danmakus.
        if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP) {
            return null;
        }
        return new BaseDanmaku(type);
    }
}
