package com.dalsafen.tuoxiangl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalsafen.tuoxiangl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2..0";
  public static final String BUILD_DATE = "2019-4-5 19:29:39";
  public static final String GIT_REVISION = "7e11b06";
}
