/*
 * Loads and shows one interstitial ad through AdLoader, gated by elapsed-time rules read from
 * RemoteConfig and AppSettings. loadAd starts a load only when the show delay has passed and no ad
 * is ready or pending, and its listener updates the shared fields as the load runs. showCachedAd
 * shows a ready ad, then restarts loading and stores the current time as the settings update time.
 * shouldShowAd measures its delay from that stored time. interstitialAd, lastLoadTime and
 * lastShownTime are read and written across these methods.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import app.loader.AdLoader;

import app.res2.StringDecoder;

import app.util.AppSettings;
import app.util.EventReporter;
import app.util.RemoteConfig;
import app.util.UrlFilter;

import ads.rate.RateQueue;
import app.listen.AdEventListener;
import app.show.AdShow;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;

public class BaseAdManager extends app.ads2.BaseAdManager {
    private AdLoader interstitialAd;
    private long lastLoadTime;
    private long lastShownTime;

    /**
     * Gives true once more time has passed since the stored update time than the remote timeout,
     * or than 5000 ms for a logged-in user; for example, with a 5000 ms limit and an update 6 s
     * ago, it returns true.
     */
    private boolean shouldShowAd(Context context) {
        int lockScreenDelay = RemoteConfig.getTimeoutJ(context);
        if (AppSettings.getInstance(context).isLoggedIn()) {
            lockScreenDelay = 5000;
        }
        if (System.currentTimeMillis() - AppSettings.getInstance(context).getUpdateTime() > ((long) lockScreenDelay)) {
            return true;
        }
        return false;
    }

    // True while an ad is ready or a load is still pending; a load that took too long is discarded.
    private boolean shouldRequestAd(Activity activity) {
        if (isAdReady(activity )) {
            return true;
        }
        // A lastLoadTime of 0 means no load has started, and inside the window the answer depends
        // only on whether a loader object exists.
        if (lastLoadTime == 0 || System.currentTimeMillis() - lastLoadTime <= ((long) RemoteConfig.getTimeoutA(activity))) {
            return interstitialAd != null;
        }
        discardAd(activity);
        return false;
    }

    public void discardAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.close(activity);
            interstitialAd = null;
        }
    }

    public boolean isAdReady(Activity activity) {
        if (interstitialAd == null || !interstitialAd.isReady()) {
            return false;
        }
        // A zero lastShownTime counts as fresh; otherwise an ad whose show callback fired longer
        // ago than the remote interval is reported and dropped.
        if (lastShownTime == 0 || System.currentTimeMillis() - lastShownTime <= ((long) RemoteConfig.getIntervalB(activity))) {
            return true;
        }
        EventReporter.sendEvent(activity, StringDecoder.decode("", ""), getClass().getName());
        discardAd(activity);
        return false;
    }


    public void loadAd(final Activity activity, ArrayList<RequestList> adRequestInfos) {
        // Loads only for a non-null activity with a min size of 0, once the show delay has passed
        // and nothing is ready or pending.
        if (activity != null && AppSettings.getInstance(activity).getMinSize() == 0 && shouldShowAd(activity) && !shouldRequestAd(activity)) {
            RateQueue rateQueue = new RateQueue(new AdEventListener() {
                @Override
                public void onStart(Context context) {
                    clearLoading();
                    discardAd( activity);
                }

                @Override
                public void onShown(Context context, AdLoadInfo adLoadInfo) {
                    lastShownTime = System.currentTimeMillis();
                }

                @Override
                public void onClicked(Context context, AdLoadInfo adLoadInfo) {
                    // Opens UrlFilter's short suppression window, so the ad's click-through hosts
                    // are not blocked for three seconds.
                    UrlFilter.suppressBlocking();
                }

                @Override
                public void onFailed(NameTag nameTag) {
                    discardAd( activity);
                }
            });
            rateQueue.addAll(adRequestInfos);
            interstitialAd = new AdLoader();
            interstitialAd.load(activity, rateQueue, true);
            // Recorded after the load starts, so shouldRequestAd can time out a load that stays
            // pending.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public void showCachedAd(final Activity activity) {
        if (activity == null ||  AppSettings.getInstance(activity).getMinSize() != 0 || !isAdReady(activity)) {
            return;
        }
        interstitialAd.show( activity, new AdShow.ShowListener() {
            @Override
            public void onResult(boolean success) {
                // Runs whatever the result: loading restarts and the saved update time restarts
                // the shouldShowAd delay.
                startLoading(activity);
                AppSettings.getInstance(activity).setUpdateTime(System.currentTimeMillis());
                AppSettings.getInstance(activity).save(activity);
            }
        });
        // Cleared so isAdReady treats the next ad as fresh until its own show callback sets the
        // time.
        lastShownTime = 0;
    }
}
