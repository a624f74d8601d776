package com.lorlabex.tools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lorlabex.tools";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2021.04.15-12:04:06";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
