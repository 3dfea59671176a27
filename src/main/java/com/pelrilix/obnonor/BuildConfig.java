package com.pelrilix.obnonor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelrilix.obnonor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 160109;
  public static final String VERSION_NAME = "1.09";
}
