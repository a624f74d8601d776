package com.tencent.qgame.animplayer;

/**
 * Stand-in for the gift animation player's description of a file (not served here): how long the
 * animation runs, read from the file.
 */
public class AnimConfig {
    public long durationMs;
}
