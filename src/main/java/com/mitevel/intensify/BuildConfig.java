package com.mitevel.intensify;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.mitevel.intensify.retriever";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "retriever";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "2.4.0";
  public static final String GLOBAL_APP_VERSION = "2.4.2";
  public static final boolean FILE_LOG_ACTIVE = true;
}
