/*
 * Wraps a replaceable LifecycleRegistry. onCreate, onStart and onDestroy move it through CREATED,
 * STARTED and DESTROYED, and onCreate swaps in a fresh registry once the old one is destroyed.
 * Every method locks the instance, so getLifecycle never returns a registry in the middle of a
 * swap.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The SDK-wide lifecycle: created by each init, started when the live room's login succeeds,
 * destroyed when the live room closes. One instance serves every init and close, so a create after
 * a destroy begins a new lifecycle (observers of the old one are gone with it).
 */
public class GssLifecycleRegistry implements LifecycleOwner {

    private LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    /**
     * Created, unless it is so already (a repeated init leaves a started lifecycle started).
     */
    public synchronized void onCreate() {
        if (mRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            // A LifecycleRegistry can't leave DESTROYED, so a new one is made; observers added to
            // the old one are not carried over.
            mRegistry = new LifecycleRegistry(this);
        }
        if (!mRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mRegistry.setCurrentState(Lifecycle.State.CREATED);
        }
    }

    public synchronized void onStart() {
        // Ensures CREATED first, so a start without a prior init, or after a destroy, still gives
        // a live lifecycle.
        onCreate();
        mRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    public synchronized void onDestroy() {
        // Skips a lifecycle that was never created, and makes a repeated destroy do nothing,
        // because DESTROYED ranks below CREATED.
        if (mRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }
    }

    @NonNull
    @Override
    public synchronized Lifecycle getLifecycle() {
        return mRegistry;
    }
}
