/*
 * One callback with the region, avatar url, live flag and latest stream ID.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

/**
 * Told when the region's live state, streamer or avatar changes.
 */
public interface GSSIsLivingListener {
    void isLiving(String regionId, String avatarUrl, boolean isLive, String streamId);
}
