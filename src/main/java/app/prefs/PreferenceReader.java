/*
 * Reads and writes a few browser settings in one private SharedPreferences file. Each getter
 * supplies its own default, and each setter writes with apply().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Browser preferences chosen in the settings screen.
 */
public class PreferenceReader {

    /**
     * Always uses the application context, so passing an Activity does not tie the file to that
     * screen. A null context throws here.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("browser_prefs", Context.MODE_PRIVATE);
    }

    /**
     * 2 = the WebView's own user agent; anything else = the configured one.
     */
    public static int getUserAgentMode(Context context) {
        // Defaults to 1, so a fresh install uses the configured agent.
        return prefs(context).getInt("user_agent_mode", 1);
    }

    public static boolean isSavePasswordEnabled(Context context) {
        return prefs(context).getBoolean("save_password", true);
    }

    public static void setSavePasswordEnabled(Context context, boolean enabled) {
        // apply() writes to disk in the background, but a read right afterwards already sees the
        // new value in memory.
        prefs(context).edit().putBoolean("save_password", enabled).apply();
    }

    public static boolean isAdBlockEnabled(Context context) {
        return prefs(context).getBoolean("ad_block", true);
    }

    public static void setAdBlockEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("ad_block", enabled).apply();
    }

    public static int getSearchEngineIndex(Context context) {
        return prefs(context).getInt("search_engine", 1);
    }

    public static void setSearchEngineIndex(Context context, int index) {
        prefs(context).edit().putInt("search_engine", index).apply();
    }

    public static String getSearchEngineName(Context context) {
        // Stays "" until a name is saved. The index and the name are separate keys, and this class
        // does not keep them in step.
        return prefs(context).getString("search_engine_name", "");
    }

    public static void setSearchEngineName(Context context, String name) {
        prefs(context).edit().putString("search_engine_name", name).apply();
    }
}
