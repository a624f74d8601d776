/*
 * Static lookups that read the host app's package data through PackageManager, the SDK's own
 * version from its BuildConfig, and the device from Build, Settings.Secure and the display
 * metrics. Nothing is cached, so each call asks the system again.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.evnerio.mobmedia.creeksdk.creeklibrary.BuildConfig;

/**
 * The device, the host app and this SDK, as the logs and the server are told of them.
 */
public class DeviceUtils {

    /**
     * The host app's package name.
     */
    public static String getPackageInfo(Context context) {
        // Returns only the package name string, not a PackageInfo.
        return context.getPackageName();
    }

    /**
     * The host app's version code, as text; "" when the package can't be read.
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return "";
        }
        // From Android P on, the version code is a long and versionCode is deprecated, so
        // getLongVersionCode is used there; a code of 42 gives "42".
        return String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
    }

    /**
     * The host app's version name; "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The null lets both version getters return "" instead of throwing.
            return null;
        }
    }

    public static String getSDKversionName() {
        return BuildConfig.AAR_VER_NAME;
    }

    public static int getSDKversionCode() {
        return BuildConfig.AAR_VER_CODE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static int getScreenWidthPixels(Context context) {
        // Read from this context's resources, so the values follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
