package com.dordara;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dordara";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ppPlatform";
  public static final int VERSION_CODE = 373;
  public static final String VERSION_NAME = "V 3.8.6";
  }
