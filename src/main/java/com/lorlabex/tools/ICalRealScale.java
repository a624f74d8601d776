/*
 * Contract for converting design-pixel sizes to screen pixels: realSize returns whole pixels and
 * realSizeF a float.
 */
package com.lorlabex.tools;

/**
 * A view sized in reference pixels: realSize turns them into screen pixels by its scale.
 */
public interface ICalRealScale {

    float calculateScale();

    float currentScale();

    int realSize(float size);

    float realSizeF(float size);
}
