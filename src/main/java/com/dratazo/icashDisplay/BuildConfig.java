package com.dratazo.icashDisplay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dratazo.icashDisplay";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.35.5";
  public static final int VERSION_CODE = 254;
}
