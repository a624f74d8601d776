package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the danmaku renderer's display (not served here): the screen density danmakus are
 * sized for.
 */
public interface IDisplayer {

    float getDensity();
}
