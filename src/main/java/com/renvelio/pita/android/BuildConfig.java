package com.renvelio.pita.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvelio.demosa.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "demosa";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "3.0.23";
}
