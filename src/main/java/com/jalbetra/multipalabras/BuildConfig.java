package com.jalbetra.multipalabras;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalbetra.multipalabras";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.24";
  // Field from default config.
  public static final int VERSION_CODE = 24;
}
