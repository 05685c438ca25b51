package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate prompt's saved state (RateFileLife): the rating stage reached and whether the prompt
 * after opening a file was shown. Kept in the app's preferences.
 */
public class SettingsStore {
    private static SettingsStore instance;

    private int rateStage;
    private boolean fileRateShown;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("rate_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore get(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
            SharedPreferences sp = prefs(context);
            instance.rateStage = sp.getInt("rate_stage", 0);
            instance.fileRateShown = sp.getBoolean("file_rate_shown", false);
        }
        return instance;
    }

    public int getRateStage() {
        return rateStage;
    }

    public boolean isFileRateShown() {
        return fileRateShown;
    }

    public void setFileRateShown(boolean fileRateShown) {
        this.fileRateShown = fileRateShown;
    }

    public void save(Context context) {
        prefs(context).edit().putInt("rate_stage", rateStage).putBoolean("file_rate_shown", fileRateShown).apply();
    }
}
