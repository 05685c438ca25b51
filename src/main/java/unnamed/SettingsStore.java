/*
 * One process-wide instance is loaded from the rate_settings preferences on the first get and
 * served from memory after that. Setters change memory only; nothing is written until save, which
 * writes every field back in one apply, so a value set without a later save is lost when the
 * process ends. rateStage, openCount and followUpEnabled have no setter here, so save writes them
 * back as they were loaded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate prompt's saved state (RateFileLife): the rating stage reached and whether the prompt
 * after opening a file was shown. Kept in the app's preferences.
 */
public class SettingsStore {
    /**
     * Created lazily under the class lock in get; the Context passed on later calls is not read.
     */
    private static SettingsStore instance;

    private int rateStage;
    private boolean fileRateShown;
    // RateMainLife: the main-screen open count, the one-time follow-up and the main rate prompt
    private int openCount;
    private boolean followUpEnabled;
    private boolean followUpShown;
    private boolean mainRateShown;

    /**
     * The application context gives the same preferences file whichever Context the caller passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("rate_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore get(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
            SharedPreferences sp = prefs(context);
            instance.rateStage = sp.getInt("rate_stage", 0);
            instance.fileRateShown = sp.getBoolean("file_rate_shown", false);
            instance.openCount = sp.getInt("open_count", 0);
            // Unlike the other flags this one defaults to true, so with nothing saved the
            // follow-up is allowed.
            instance.followUpEnabled = sp.getBoolean("follow_up_enabled", true);
            instance.followUpShown = sp.getBoolean("follow_up_shown", false);
            instance.mainRateShown = sp.getBoolean("main_rate_shown", false);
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

    public int getOpenCount() {
        return openCount;
    }

    public boolean isFollowUpEnabled() {
        return followUpEnabled;
    }

    public boolean isFollowUpShown() {
        return followUpShown;
    }

    public void setFollowUpShown(boolean followUpShown) {
        this.followUpShown = followUpShown;
    }

    public boolean isMainRateShown() {
        return mainRateShown;
    }

    public void setMainRateShown(boolean mainRateShown) {
        this.mainRateShown = mainRateShown;
    }

    public void save(Context context) {
        // apply writes in the background; the in-memory instance already holds these values, so
        // callers of get see them at once.
        prefs(context).edit().putInt("rate_stage", rateStage).putBoolean("file_rate_shown", fileRateShown)
                .putInt("open_count", openCount).putBoolean("follow_up_enabled", followUpEnabled)
                .putBoolean("follow_up_shown", followUpShown).putBoolean("main_rate_shown", mainRateShown).apply();
    }
}
