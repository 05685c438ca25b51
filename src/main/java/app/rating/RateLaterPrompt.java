/*
 * Bottom sheet whose accept action asks to exempt the app from battery optimization; its message
 * formats a resource string with the constructor argument. show needs a day since the start time
 * and the app not already exempt. After a display it sets limit 1, stamps the last time, saves,
 * and clears ratePromptPending.
 */
package app.rating;

import android.content.Context;

import app.util.AppSettings;
import app.util.BatteryOptimizationHelper;
import app.resources.ResIdsSeventh;
import app.resources.ResIdsThird;
import app.res2.StringDecoder;

public class RateLaterPrompt extends BottomSheetPrompt {

    /**
     * Inserted into the message format; RatingGate passes its trackingSuffix here.
     */
    private final String messageArg;

    public RateLaterPrompt(String messageArg) {
        this.messageArg = messageArg;
    }

    @Override
    public void onAccept(Context context) {
        BatteryOptimizationHelper.getInstance().requestIgnoreBatteryOptimizations(context);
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
        return context.getString(ResIdsSeventh.resId29);
    }

    @Override
    public int getIconRes() {
        return ResIdsThird.resId9;
    }

    @Override
    public boolean show(Context context) {
        // The start time is stamped by the notification prompts, so this waits a full day after
        // one of them. Example: one shown at noon blocks this until noon the next day.
        if (System.currentTimeMillis() - AppSettings.getInstance(context).getStartTime() < 86400000L) {
            return false;
        }

        if (BatteryOptimizationHelper.getInstance().isIgnoringBatteryOptimizations(context)) {
            return false;
        }

        boolean displayed = super.show(context);

        if (displayed == true) {
            // RatingGate builds this prompt only while limit is 0, so 1 stops it from being tried
            // again. The last time stamped next delays the notification prompts by a day.
            AppSettings.getInstance(context).setLimit(1);
            AppSettings.getInstance(context).setLastTime(System.currentTimeMillis());
            AppSettings.getInstance(context).save(context);
            androidx.fragment.app.BaseApplication.ratePromptPending = false;
        }



        return displayed;
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(ResIdsSeventh.resId28, messageArg);
    }
}
