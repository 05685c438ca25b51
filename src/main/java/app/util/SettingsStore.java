/*
 * Caches six settings in one shared instance. The first getInstance call reads them all from the
 * private "settings_store" preferences, setters change only the fields in memory, and save writes
 * every field back together. Values set without a later save are not written to the preferences.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persisted settings of the browser and its dialogs, read at once and written by save().
 */
public class SettingsStore {

    private static SettingsStore instance;

    private int mode;
    private boolean pinned;
    private boolean enabled;
    private int count;
    private long timestamp;
    private String label;

    /**
     * The context is used only on the first call; later calls return the cached instance whatever
     * context they pass.
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
            SharedPreferences sp = prefs(context);
            // Defaults when a key was never saved: mode -1, both flags false, count and timestamp
            // 0, label the empty string.
            instance.mode = sp.getInt("mode", -1);
            instance.pinned = sp.getBoolean("pinned", false);
            instance.enabled = sp.getBoolean("enabled", false);
            instance.count = sp.getInt("count", 0);
            instance.timestamp = sp.getLong("timestamp", 0L);
            instance.label = sp.getString("label", "");
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so the same preferences file is reached whichever
        // component's context is passed.
        return context.getApplicationContext().getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    /**
     * apply commits to memory at once and writes to disk in the background; readers of this
     * instance already see the fields, because the setters changed them before save.
     */
    public void save(Context context) {
        prefs(context).edit()
                .putInt("mode", mode)
                .putBoolean("pinned", pinned)
                .putBoolean("enabled", enabled)
                .putInt("count", count)
                .putLong("timestamp", timestamp)
                .putString("label", label)
                .apply();
    }

    public int getMode() {
        return mode;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }
}
