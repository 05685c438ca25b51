package util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.AppContextHolder;

/**
 * Player control hooks and the volume-permission check.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True while Do Not Disturb is on without policy access, when setting the stream volume
     * without UI may be refused.
     */
    public static boolean isRestrictedDevice() {
        Context context = AppContextHolder.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && !nm.isNotificationPolicyAccessGranted()
                && nm.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    /**
     * Playback commands from outside the screen (media buttons).
     */
    public interface ControlCallback {
        void onNext();

        void onPrevious();

        void onPlay();

        void onStop();

        void onToggle();

        void onPauseRequest();
    }
}
