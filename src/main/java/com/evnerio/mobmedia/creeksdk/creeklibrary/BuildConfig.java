package com.evnerio.mobmedia.creeksdk.creeklibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String AAR_NAME = "GSS";
  public static final String AAR_VER_NAME = "1.1.8";
  public static final int AAR_VER_CODE = 1415;
  public static final String LIBRARY_PACKAGE_NAME = "com.evnerio.mobmedia.creeksdk.creeklibrary";
  public static final String BUILD_TYPE = "releaseProd";
  public static final String BASE_URL = "https://api-fast.sdk.example";
  public static final String H5_BASE_URL = "https://www.sdk.example";
  public static final String DATA_URL = "https://data.sdk.example/sdk/online";
  public static final String LOGAN_URL = "https://logan.sdk.example";
  public static final String DEV_CMID = "";
}
