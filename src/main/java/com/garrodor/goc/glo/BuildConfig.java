package com.garrodor.goc.glo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrodor.goc.glo";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.13.1546";
  public static final int VERSION_CODE = 1301546;
}
