/*
 * Stand-in for a part of the start-up SDK whose entry the app carries as app.startup.SdkCore /
 * SdkInitializer (the SDK's own modules are not in the source and no registry serves them).
 * Only the members SdkCore calls. init(Context) only notes that this step ran with the application context.
 */
package app.init;

import android.content.Context;

public final class StorageInit {

    private static Context appContext;

    private StorageInit() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
