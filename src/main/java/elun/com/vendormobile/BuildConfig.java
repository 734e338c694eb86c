package elun.com.vendormobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cl.garvebex.vendormobile.taskmanager";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.10.2";
  public static final int VERSION_CODE = 63;
}
