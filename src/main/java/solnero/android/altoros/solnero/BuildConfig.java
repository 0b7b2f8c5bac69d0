package solnero.android.altoros.solnero;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evrinex.enviromonitor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 569;
  public static final String VERSION_NAME = "1.3.6";
  public static final String ENVIRONMENT = "Live";
  public static final String URL_WEB = "www.vendor.example";
  public static final String PAYMENT_URL = "https://www.vendor.example/";
  public static final String FIREBASE_APPLICATION_ID = "YOUR_FIREBASE_APPLICATION_ID";
  public static final String NAME = "live";
  public static final boolean LOG = false;
  public static final String BASE_URL = "https://api.vendor.example";
}
