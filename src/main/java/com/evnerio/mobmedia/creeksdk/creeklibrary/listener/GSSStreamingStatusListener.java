/*
 * A single method that hands the host one GSSLib.StreamingStatus value.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

/**
 * Receives the streaming status.
 */
public interface GSSStreamingStatusListener {
    void statusListener(GSSLib.StreamingStatus status);
}
