package jp.co.telririx.tlbsapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.co.telririx.tlbsapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 277;
  public static final String VERSION_NAME = "3.7.0";
}
