package com.torrerel.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrerel.mobile.staging";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stag";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "0.17.2-staging";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = true;
}
