package user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this run of the app is the user's first: true for the whole first process after
 * install, false from the next process on.
 */
public final class UserState {

    private static final String PREFS = "user_state";
    private static final String KEY_STARTED = "started_before";

    private static Boolean firstRun;

    private UserState() {
    }

    public static synchronized boolean isFirstRun(Context context) {
        if (firstRun == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            firstRun = !prefs.getBoolean(KEY_STARTED, false);
            if (firstRun) {
                prefs.edit().putBoolean(KEY_STARTED, true).apply();
            }
        }
        return firstRun;
    }
}
