/*
 * Bottom-sheet prompt whose accept action opens notification settings and which does nothing on
 * dismissal. Its show adds three checks before the sheet: a day since AppSettings' last time, the
 * RemoteConfig flag on, and notifications currently off. After a display it records offset 1,
 * stamps the start time, saves, and clears BaseApplication.ratePromptPending.
 */
package app.rating;

import android.content.Context;

import app.resources.ResIdsSeventh;
import app.resources.ResIdsThird;
import app.res2.StringDecoder;
import app.util.AppSettings;
import app.util.NotificationPermissionHelper;
import app.util.RemoteConfig;

public class RateFirstPrompt extends BottomSheetPrompt {

    @Override
    public void onAccept(Context context) {
        NotificationPermissionHelper.getInstance().openNotificationSettings(context);
    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(ResIdsSeventh.resId4);
    }

    @Override
    public String getTrackingName() {
        return StringDecoder.decode("", "");
    }

    @Override
    public void onDismiss(Context context) {

    }

    @Override
    public String getTitle(Context context) {
        return context.getString(ResIdsSeventh.resId21);
    }

    @Override
    public int getIconRes() {
        return ResIdsThird.resId12;
    }

    @Override
    public boolean show(Context context) {

        // 86400000 ms is 24 × 60 × 60 × 1000, one day. Example: a last time set 23 hours ago gives
        // 82,800,000, which is below the limit, so it returns false.
        if (System.currentTimeMillis() - AppSettings.getInstance(context).getLastTime() < 86400000L) {
            return false;
        }

        if (!RemoteConfig.isFlagY(context)) {
            return false;
        }

        if (NotificationPermissionHelper.getInstance().isNotificationEnabled(context)) {
            return false;
        }

        boolean displayed = super.show(context);

        if (displayed) {
            // RatingGate builds this prompt only while offset is 0, so 1 stops it from being tried
            // again. The start time stamped next holds the battery prompts off for a day.
            AppSettings.getInstance(context).setOffset(1);
            AppSettings.getInstance(context).setStartTime(System.currentTimeMillis());
            AppSettings.getInstance(context).save(context);
            androidx.fragment.app.BaseApplication.ratePromptPending = false;
        }

        return displayed;
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(ResIdsSeventh.resId13);
    }
}
