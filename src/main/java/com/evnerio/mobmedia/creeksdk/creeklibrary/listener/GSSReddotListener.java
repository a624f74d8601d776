/*
 * One callback; true shows the red dot and false hides it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

/**
 * Told when the host's red dot should show or hide.
 */
public interface GSSReddotListener {
    void showReddot(boolean needShow);
}
