/*
 * A plain holder of a chat line's text, which may carry spans, and its row type; both fields are
 * public and mutable.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * A chat line. type is one of BarrageAdapter's TYPE_INFOR (0), TYPE_LABEL (1) and TYPE_MSG (2).
 */
public class BarrageEntity {
    public CharSequence text;
    public int type;

    public BarrageEntity(CharSequence text, int type) {
        this.text = text;
        this.type = type;
    }
}
