/*
 * Singleton rewarded-ad controller using the same load, expiry and pending-show logic as the
 * interstitial path, plus a remote enable switch on loading. It keeps the AdLoadInfo of the last
 * loaded ad and reports load success or failure to one LoadListener. On close it clears that info,
 * calls onDismissed on the show callback and destroys the ad. showAd repeats the interval and
 * min-size checks before showing and records the show time those checks read.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import adcore.FullScreenAd;
import adlistener.FullScreenAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import adshow.AdShowCallbacks;
import app.callback.BoolStateListener;
import app.res2.StringDecoder;
import app.util.AppSettings;
import app.util.RemoteConfig;
import app.util.UrlFilter;

public class RewardedAdController extends AppAdController {

    private static RewardedAdController instance;
    private AdLoadInfo loadedAd;
    private BoolStateListener showCallback;
    /**
     * Single listener slot: setListener replaces any earlier one, and null stops notifications.
     */
    private LoadListener listener;

    public interface LoadListener {
        void onAdLoaded();
        void onAdFailed();
    }

    public static synchronized RewardedAdController getInstance() {
        if (instance == null) {
            instance = new RewardedAdController();
        }
        return instance;
    }

    /**
     * Both checks compare the loaded ad's id with the same StringDecoder value, so they always
     * agree. Both turn false once the ad closes and loadedAd is cleared.
     */
    public boolean hasLoadedAd() {
        return loadedAd != null
                && TextUtils.equals(StringDecoder.decode("", ""), loadedAd.getAdId());
    }

    public boolean isLoadedAdValid() {
        return loadedAd != null
                && TextUtils.equals(StringDecoder.decode("", ""), loadedAd.getAdId());
    }

    /**
     * Passes once more than the remote rewarded interval, or 5,000 ms for a logged-in user, has
     * passed since the last recorded show. E.g. interval 60,000, last show at 100,000 and now
     * 130,000 gives false.
     */
    public boolean shouldShowByInterval(Context ctx) {
        int t = RemoteConfig.getRewardedInterval(ctx);
        if (AppSettings.getInstance(ctx).isLoggedIn()) {
            t = 5000;
        }
        return System.currentTimeMillis() - AppSettings.getInstance(ctx).getUpdateTime() > (long) t;
    }

    public void loadAd(final Activity activity, ArrayList<RequestList> inputs) {
        if (!RemoteConfig.isRewardedEnabled(activity)) {
            return;
        }
        if (!shouldShowByInterval(activity)) {
            return;
        }
        if (AppSettings.getInstance(activity).getMinSize() != 0) {
            return;
        }
        // A true result means a loaded ad is still valid or a request is still inside its timeout,
        // so no new request is sent.
        if (tryShowAd(activity)) {
            return;
        }
        startLoading(activity);
        requestAd(activity, inputs);
    }

    private void requestAd(final Activity activity, ArrayList<RequestList> inputs) {
        AdConfigList listener = new AdConfigList(new FullScreenAdListener() {
            @Override
            public void onAdClosed(Context ctx) {
                loadedAd = null;
                if (showCallback != null) {
                    showCallback.onDismissed();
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
                // Kept until the ad closes, and hasLoadedAd reads its id.
                loadedAd = data;
                if (RewardedAdController.this.listener != null) {
                    RewardedAdController.this.listener.onAdLoaded();
                }
                // Starts the expiry window that isAdValid checks.
                setLastShowTime(System.currentTimeMillis());
            }

            @Override
            public void onAdFailed(NameTag tag) {
                destroyAd(activity);
                showCallback = null;
                if (RewardedAdController.this.listener != null) {
                    RewardedAdController.this.listener.onAdFailed();
                }
            }
        });

        listener.addAll(inputs);
        this.ad = new FullScreenAd();
        ad.load(activity, listener, true);
        setLastRequestTime(System.currentTimeMillis());
    }

    public void setListener(LoadListener l) {
        this.listener = l;
    }

    /**
     * Unlike the interstitial showAd there is no 500 ms debounce. Rejected attempts here leave
     * showCallback set.
     */
    public void showAd(final Activity activity, final BoolStateListener callback) {
        showCallback = callback;

        if (activity == null) {
            if (callback != null) {
                callback.onChanged(false);
            }
            return;
        }

        // Showing is also gated by the interval, so a show soon after a recorded show is refused
        // even with a loaded ad.
        if (!shouldShowByInterval(activity)) {
            if (callback != null) {
                callback.onChanged(false);
            }
            return;
        }

        if (AppSettings.getInstance(activity).getMinSize() != 0) {
            if (callback != null) {
                callback.onChanged(false);
            }
            return;
        }

        try {
            if (isAdValid(activity)) {
                // The next tryShowAd will discard this ad, so the following load fetches a fresh
                // one.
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
                        }
                        // A load time of 0 means isAdValid no longer expires this ad.
                        setLastShowTime(0L);
                    }
                }, false, 3000);

                // Recorded whatever result onShowResult gets, and both loadAd and showAd read it
                // through shouldShowByInterval.
                recordShowTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.onChanged(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onChanged(false);
            }
        }
    }
}
