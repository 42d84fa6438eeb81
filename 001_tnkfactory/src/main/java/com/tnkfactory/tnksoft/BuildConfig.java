package com.tnkfactory.tnksoft;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tnkfactory.tnksoft";
  public static final String BUILD_TYPE = "release";
}
