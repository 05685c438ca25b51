/*
 * Reports whether the app's notifications are enabled and opens the system screen where the user
 * can change that; one lazily created instance serves all callers.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may post notifications, and the way to its notification settings (the rate
 * prompts ask the user to turn them on).
 */
public class NotificationPermissionHelper {
    private static NotificationPermissionHelper instance;

    /**
     * Synchronized so two threads asking at the same moment cannot create two instances.
     */
    public static synchronized NotificationPermissionHelper getInstance() {
        if (instance == null) {
            instance = new NotificationPermissionHelper();
        }
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void openNotificationSettings(Context context) {
        Intent intent;
        // From Android 8.0 the per-app notification settings screen exists and takes the package
        // as an extra; older releases fall back to the app's general details screen, addressed by
        // a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // The context may not be an activity, and starting an activity from a non-activity context
        // without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no screen can handle the intent, the failure is printed and the call simply
        // returns.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
