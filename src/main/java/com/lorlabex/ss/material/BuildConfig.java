package com.lorlabex.ss.material;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorlabex.ss.material";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1501;
  public static final String VERSION_NAME = "1.11.52";
}
