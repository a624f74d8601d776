/*
 * A danmaku drawing proxy that does no work before a danmaku is drawn and, on release, strips
 * every span from a danmaku whose text is a Spannable; text of any other type is left as it is.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.text.Spannable;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Hears from the danmaku drawer of a view when one of its danmakus is about to be drawn for the
 * first time and when it has left the screen. The live room's danmakus carry their text ready to
 * draw, so nothing is loaded first; a danmaku that has gone lets go of the spans its text holds
 * (pictures among them).
 */
public class CacheStufferAdapter extends BaseCacheStuffer.Proxy {

    public CacheStufferAdapter(IDanmakuView danmakuView) {
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        // getSpans over the whole length with Object.class returns spans of every type; removing
        // them leaves the characters themselves in place.
        if (danmaku.text instanceof Spannable) {
            Spannable text = (Spannable) danmaku.text;
            for (Object span : text.getSpans(0, text.length(), Object.class)) {
                text.removeSpan(span);
            }
        }
    }
}
