/*
 * Draws the text twice each frame through TextView's own onDraw: first as a thick outline in a
 * fixed dark colour, then as the normal fill on top of it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * Text drawn with a dark outline under its fill, so a button's word stays readable on any
 * background. The outline follows whatever text the view holds.
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = 0xCC000000;
    /**
     * Outline width in pixels, fixed at construction from Utils.dp2px(context, 2); the stroke is
     * centred on the glyph edges, so half of it lies outside them.
     */
    private final float mStrokeWidth;
    /**
     * True while onDraw swaps the text colour for the outline, which must not ask for another
     * draw.
     */
    private boolean mDrawingStroke = false;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = Utils.dp2px(context, 2);
    }

    public void setStrokeText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Kept as the whole colour state list, not a single colour, so pressed or disabled colours
        // come back after the outline pass.
        ColorStateList textColors = getTextColors();
        // Set before setTextColor, which asks for a redraw; the guard in invalidate drops that
        // request, which would otherwise trigger draw after draw.
        mDrawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        setTextColor(STROKE_COLOR);
        super.onDraw(canvas);
        setTextColor(textColors);
        paint.setStyle(Paint.Style.FILL);
        mDrawingStroke = false;
        // The second pass, with the original colours and the FILL style; the stroke width left on
        // the paint has no effect on filled text.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}
