package kr.co.zenlato.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.co.zenlato.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod_google";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "1.5.6";
  public static final String AUTH_PACKAGE_NAME = "com.lge.auth";
  public static final String SERVER_ENVIRONMENT = "PROD";
}
