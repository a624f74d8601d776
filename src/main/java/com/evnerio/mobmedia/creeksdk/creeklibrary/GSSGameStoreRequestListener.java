package com.evnerio.mobmedia.creeksdk.creeklibrary;

/**
 * GSSDK forwards this to the host as an "onNavigate" message.
 */
public interface GSSGameStoreRequestListener {
    /**
     * Jump to GSS Game Store Page
     */
    void OnNavigateTo(String path);
}
