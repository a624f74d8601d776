package com.tencent.qgame.animplayer.util;

/**
 * Stand-in for the gift animation player's scale types (not served here): how an animation is
 * fitted into its view.
 */
public enum ScaleType {
    /**
     * The player also offers FIT_XY and FIT_CENTER.
     */
    CENTER_CROP
}
