package gate;

import android.content.Context;

import app.util.AppSettings;

/**
 * Whether ads are off for this user: the remove-ads purchase is owned (AppSettings minSize is not
 * 0). The ad placements then log under an empty tag.
 */
public class AdGate {
    public static boolean isAdDisabled(Context context) {
        return AppSettings.getInstance(context).getMinSize() != 0;
    }
}
