package com.tnkfactory.ad.unity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tnkfactory.ad.unity";
  public static final String BUILD_TYPE = "release";
}
