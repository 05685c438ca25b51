package app;

import android.content.Context;

/**
 * The application context for code that has no Context at hand. Set by the first player screen
 * (or any caller of set) before use.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void set(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
