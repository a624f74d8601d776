/*
 * Both checks go through ConnectivityManager. The one-argument form needs only a connected active
 * network; the two-argument form can also demand that Android has validated that network.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Whether the device has a network to reach the servers.
 */
public class NetworkUtils {

    /**
     * True while the active network is connected.
     */
    public static boolean isNetworkAvaialble(Context context) {
        return isNetworkAvaialble(context, false);
    }

    /**
     * With validated, the active network must also have been checked to reach the internet (API
     * 23 and later; earlier, connected is enough).
     */
    public static boolean isNetworkAvaialble(Context context, boolean validated) {
        // A null context, or a missing connectivity service, counts as no network instead of
        // throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (!validated || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Network network = manager.getActiveNetwork();
        // getActiveNetwork can return null if the network drops between the two calls, so each
        // step is null-checked.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
