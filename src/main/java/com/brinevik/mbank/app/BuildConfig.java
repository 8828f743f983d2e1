package com.brinevik.mbank.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "private_cloud_sdk 2.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.brinevik.mbank.app";
}
