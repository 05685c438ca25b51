/*
 * Static entry to one shared SdkCore, passing the application context rather than the context it
 * is given.
 */
package app.startup;

import android.content.Context;

public final class SdkInitializer {

    private static SdkCore core = new SdkCore();

    public static void init(Context context) {
        core.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return core.isInitialized();
    }
}
