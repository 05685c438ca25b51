package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen measures used by the player.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A horizontal drag as a fraction of the screen's width (the short side in portrait, the
     * long side in landscape), so a full-width swipe is 1.0.
     */
    public static float normalizeScroll(Context context, float dx, boolean portrait) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int side = portrait ? Math.min(width, height) : Math.max(width, height);
        return side <= 0 ? 0f : dx / side;
    }
}
