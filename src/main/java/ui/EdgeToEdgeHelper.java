package ui;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/**
 * Lets a screen draw behind the system bars (QuitConfirmAdActivity covers the whole window).
 */
public final class EdgeToEdgeHelper {
    private EdgeToEdgeHelper() {
    }

    public static void apply(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
