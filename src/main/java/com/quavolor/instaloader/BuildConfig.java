package com.quavolor.instaloader;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quavolor.instaloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String PLATFORM = "AND";
  public static final String APP_END_POINT = "http://dev.backend.example/amazing-videos/";
  public static final String EXAMPLE_END_POINT = "https://example.com/";
  public static final String YOUTUBE_END_POINT = "https://www.googleapis.com/";
}
