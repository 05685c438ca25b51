/*
 * Stand-in for a part of the start-up SDK whose entry the app carries as app.startup.SdkCore /
 * SdkInitializer (the SDK's own modules are not in the source and no registry serves them).
 * Only the members SdkCore calls. init(Context) only notes that this module ran with the application context.
 */
package app.modules;

import android.content.Context;

public final class AnalyticsInit {

    private static final AnalyticsInit INSTANCE = new AnalyticsInit();

    private Context appContext;

    private AnalyticsInit() {
    }

    public static AnalyticsInit getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
