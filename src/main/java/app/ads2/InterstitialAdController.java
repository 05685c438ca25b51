/*
 * Loads and shows a single interstitial. loadAd passes three gates: the subclass interval since
 * the last show, a zero AppSettings getMinSize, and tryShowAd reporting no usable or in-flight ad.
 * It then marks loading, fills an AdConfigList from the given requests and starts a FullScreenAd
 * load. The listener stamps the load time on success and tears the ad down on failure or close.
 * showAd debounces, rechecks the settings, shows a valid ad and records the show time that the
 * next loadAd compares against.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import adcore.FullScreenAd;
import adlistener.FullScreenAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import adshow.AdShowCallbacks;
import app.callback.BoolStateListener;
import app.util.AppSettings;
import app.util.UrlFilter;

public abstract class InterstitialAdController extends AppAdController {

    private long lastShowTime;
    /**
     * Holds the caller's callback for the current show. It is nulled on close, on failure and on
     * every rejected show, so only an accepted show's callback receives onDismissed.
     */
    private BoolStateListener showCallback;

    public abstract boolean isIntervalElapsed(Context ctx);

    public void loadAd(final Activity activity, ArrayList<RequestList> inputs) {
        if (!isIntervalElapsed(activity)) {
            return;
        }

        if (AppSettings.getInstance(activity).getMinSize() != 0) {
            return;
        }

        if (tryShowAd(activity)) {
            return;
        }

        startLoading(activity);

        AdConfigList listener = new AdConfigList(new FullScreenAdListener() {
            @Override
            public void onAdClosed(Context ctx) {
                if (showCallback != null) {
                    showCallback.onDismissed();
                    showCallback = null;
                }

                destroyAd(activity);
                showCallback = null;
                clearLoading();
            }

            @Override
            public void onAdClicked(Context ctx, AdLoadInfo data) {
                UrlFilter.suppressBlocking();
            }

            @Override
            public void onAdLoaded(Context ctx, AdLoadInfo data) {
                // Starts the expiry clock that isAdValid measures against.
                setLastShowTime(System.currentTimeMillis());
            }

            @Override
            public void onAdFailed(NameTag tag) {
                destroyAd(activity);
                showCallback = null;
            }
        });

        listener.addAll(inputs);
        this.ad = new FullScreenAd();
        ad.load(activity, listener, true);
        setLastRequestTime(System.currentTimeMillis());
    }

    public void showAd(final Activity activity, final BoolStateListener callback) {
        this.showCallback = callback;
        // Attempts within 500 ms of the previous stamped attempt are refused. E.g. attempts at
        // 1,000 and 1,300 ms give false to the second.
        if (System.currentTimeMillis() - lastShowTime < 500) {
            if (callback != null) {
                callback.onChanged(false);
            }
            showCallback = null;
            return;
        }

        // The stamp is taken before the activity and min-size checks, so attempts rejected by
        // those checks also restart the 500 ms window.
        lastShowTime = System.currentTimeMillis();

        if (activity == null) {
            if (callback != null) {
                callback.onChanged(false);
            }
            showCallback = null;
            return;
        }

        if (AppSettings.getInstance(activity).getMinSize() != 0) {
            if (callback != null) {
                callback.onChanged(false);
            }
            showCallback = null;
            return;
        }

        try {
            if (isAdValid(activity)) {
                // Marks the ad as shown, so the next loadAd, through tryShowAd, destroys it and
                // requests a new one.
                setPendingShow(true);
                ad.show(activity, new AdShowCallbacks.ShowListener() {
                    @Override
                    public void onShowResult(boolean success) {
                        if (success) {
                            startLoading(activity);
                            if (callback != null) {
                                callback.onChanged(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onChanged(false);
                            }
                            showCallback = null;
                        }
                        // Sets the load time to 0, which isAdValid treats as never expiring.
                        setLastShowTime(0L);
                    }
                }, false, 3000);

                // Recorded right after show is called, whatever result onShowResult reports.
                // isIntervalElapsed reads this time to gate the next load.
                recordShowTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.onChanged(false);
                    showCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onChanged(false);
                showCallback = null;
            }
        }
    }
}
