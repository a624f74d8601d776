/*
 * Host hook that receives each outbound SDK event as JSON text.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

public interface GSSLiveListener {
    void sendMessage(String jsonMessage);
}
