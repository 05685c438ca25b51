/*
 * Shows at most one prompt per call, in a fixed order: the battery prompt while limit is 0, then
 * the first notification prompt while offset is 0. If neither appears and the ad interval has
 * passed, it shows an interstitial ad. The return value counts only prompts, not the ad.
 */
package app.rating;

import android.app.Activity;

import androidx.core.app.BaseSplashActivity;

import app.ads2.InterstitialAdManager;
import app.res2.StringDecoder;
import app.util.AppSettings;
import app.util.EventReporter;

public class RatingGate {

    public static boolean tryShow(Activity activity, String trackingSuffix) {
        boolean shown = false;

        if (AppSettings.getInstance(activity).getLimit() == 0) {
            // trackingSuffix becomes the message argument, not the prompt's tracking name.
            RateLaterPrompt prompt = new RateLaterPrompt(trackingSuffix);
            if (prompt.show(activity)) {
                shown = true;
                // New users get one extra event before the general event.
                if (BaseSplashActivity.isNewUser) {
                    EventReporter.sendEventDirect(activity,StringDecoder.decode("", ""),StringDecoder.decode("", ""));
                }
                EventReporter.sendEventDirect(activity,StringDecoder.decode("", ""),StringDecoder.decode("", ""));
            }
        }

        // Skipped once the battery prompt has shown; the shared open-sheet flag would also block
        // it.
        if (!shown && AppSettings.getInstance(activity).getOffset() == 0) {
            RateFirstPrompt firstPrompt = new RateFirstPrompt();
            shown = firstPrompt.show(activity);
        }

        // The ad is tried only when no prompt appeared, so a call never shows both.
        if (!shown && InterstitialAdManager.getInstance().isIntervalElapsed(activity)) {
            InterstitialAdManager.getInstance().showAd(activity, null);
        }

        return shown;
    }
}
