package app.cards.table;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.priberix.its.angle.or.directi";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BASE_PACKAGE = "com.priberix.its.angle.or.directi";
    public static final String CONFIG_TOKEN = "YOUR_APP_TOKEN";
}
