package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The locally stored remote settings ("remote_config" prefs file): single values by key, the whole
 * config JSON, and the set of dismissed promo entries. {@code RemoteHostingConfig} falls back to it
 * for keys its own JSON lacks.
 */
public class PrefsStore {
    private static final String FILE = "remote_config";
    private static final String KEY_CONFIG = "config";
    private static final String PREFIX_DISMISSED = "dismissed_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            return prefs(context).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return String.valueOf(prefs(context).getAll().get(key));
        }
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    /** Stored numbers may be kept as text: "5" reads as 5; other text gives the default. */
    public static int getInt(Context context, String key, int defaultValue) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /** "true"/"false" text reads as the boolean; other values give the default. */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /** The whole stored config JSON, "" when none is stored. */
    public static String getConfig(Context context) {
        return getString(context, KEY_CONFIG, "");
    }

    public static String readConfig(Context context) {
        return getConfig(context);
    }

    public static boolean isDismissed(Context context, String key) {
        return prefs(context).getBoolean(PREFIX_DISMISSED + key, false);
    }
}
