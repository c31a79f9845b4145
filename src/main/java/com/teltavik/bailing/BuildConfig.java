package com.teltavik.bailing;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.teltavik.bailing";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 58;

  public static final String VERSION_NAME = "3.3.0";

  public static final String PEXELS_API_KEY = "YOUR_PEXELS_API_KEY";
}
