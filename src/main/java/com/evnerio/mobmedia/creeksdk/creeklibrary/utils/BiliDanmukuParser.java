/*
 * parse walks the XML with a pull parser. For each d element it splits the p attribute on commas,
 * hands the parts and the element's text to create, and collects what create returns into one
 * Danmakus. create takes the time, kind, size and colour from the first four fields and drops the
 * element when any of them is missing or not a number.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads a danmaku file of the bili kind (what the bili loader loads): one element
 * d p="seconds,type,size,colour,..." with the text inside each danmaku. Kinds the factory can't
 * make are skipped; a broken file gives the danmakus read before the break.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    private static final long DURATION = 3800;

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // Without a data source holding an InputStream there is nothing to read, so an empty list
        // is returned instead of failing.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        // try-with-resources closes the stream even when parsing breaks part way.
        try (InputStream in = (InputStream) mDataSource.data()) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "UTF-8");
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    String p = xml.getAttributeValue(null, "p");
                    // nextText reads the element's text and moves the parser to its end tag; a d
                    // element without p is skipped.
                    BaseDanmaku danmaku = p == null ? null : create(p.split(","), xml.nextText());
                    if (danmaku != null) {
                        danmakus.addItem(danmaku);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            LogHelper.e("BiliDanmukuParser", "danmaku file broken: " + e.getMessage());
        }
        return danmakus;
    }

    private BaseDanmaku create(String[] p, String text) {
        if (p.length < 4) {
            return null;
        }
        BaseDanmaku danmaku;
        try {
            danmaku = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(p[1].trim()));
            if (danmaku == null) {
                return null;
            }
            // p[0] is in seconds and the danmaku time is in ms, so 12.5 becomes 12500.
            danmaku.setTime((long) (Float.parseFloat(p[0].trim()) * 1000));
            // For example, size 25 on a density-2 screen gives 25 × 1.4 = 35.
            danmaku.textSize = Float.parseFloat(p[2].trim()) * (mDisp.getDensity() - 0.6f);
            // OR-ing in 0xFF000000 makes the colour opaque whatever alpha the file gives: 16777215
            // becomes 0xFFFFFFFF.
            danmaku.textColor = (int) (Long.parseLong(p[3].trim()) | 0xFF000000L);
        } catch (NumberFormatException e) {
            return null;
        }
        danmaku.text = text;
        danmaku.textShadowColor = 0xFF000000;
        danmaku.duration = new Duration(DURATION);
        return danmaku;
    }
}
