package com.fenrania.eme_drill;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.fenrania.eme_drill";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "5.0";
  public static final String bugly = "YOUR_BUGLY_APP_ID";
  public static final String type = "1";
  public static final String categoryId = "8";
}
