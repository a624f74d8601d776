/*
 * A single method that hands the host one GSSLib.InitStatus value.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

/**
 * Receives the init status.
 */
public interface GSSStatusListener {
    void statusListener(GSSLib.InitStatus status);
}
