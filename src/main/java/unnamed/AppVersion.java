package unnamed;

/**
 * The app's version code as the build gives it (what a generated BuildConfig.VERSION_CODE holds):
 * the android:versionCode of src/main/AndroidManifest.xml. MainLife reads it.
 */
public final class AppVersion {

    public static final long VERSION_CODE = 1;

    public static long getVersionCode() {
        return VERSION_CODE;
    }
}
