/*
 * Lookup tables for the player's rotation setting. One shared index picks the orientation to
 * request together with the icon, label and message resources for that choice, so all four arrays
 * must keep the same length and the same order.
 */
package util;

import android.content.pm.ActivityInfo;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The player's rotation choices. The four arrays share one index (saved as "xuWEdsJa").
 */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    /**
     * Index 0 turns with the sensor freely, 1 stays landscape either way up, and 2 stays portrait
     * either way up.
     */
    public static final int[] ORIENTATION_VALUES = {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT};

    public static final int[] ORIENTATION_ICONS = {
            R.drawable.player_ic_rotate_auto,
            R.drawable.player_ic_rotate_landscape,
            R.drawable.player_ic_rotate_portrait};

    public static final int[] ORIENTATION_LABELS = {
            R.string.player_orientation_auto,
            R.string.player_orientation_landscape,
            R.string.player_orientation_portrait};

    public static final int[] ORIENTATION_MESSAGES = {
            R.string.player_orientation_auto_msg,
            R.string.player_orientation_landscape_msg,
            R.string.player_orientation_portrait_msg};
}
