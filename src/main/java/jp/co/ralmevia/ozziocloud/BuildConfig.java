package jp.co.ralmevia.ozziocloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.ralmevia.ozziocloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 10705;
  public static final String VERSION_NAME = "1.7.5";
}
