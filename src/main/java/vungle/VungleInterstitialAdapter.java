/*
 * Loads and shows an interstitial ad through the Vungle SDK for the mediation layer. load checks
 * its inputs, takes app_id from the request extras and the placement from the config name, then
 * waits on VungleInitializer. Only after that does loadAd build an InterstitialAd with
 * setBackButtonImmediatelyEnabled turned on. SDK events go to the stored MediationListener and are
 * logged through ErrorReporter. show plays the ad only when isReady says it can, and reports the
 * outcome through ShowCallback; destroy detaches the listener and drops the ad.
 */
package vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.NamedExtras;
import ads2.RequestList;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import mediation.MediationCallbacks.MediationListener;
import mediation.MediationInterstitialAdapter;
import app.report.ErrorReporter;

public class VungleInterstitialAdapter extends MediationInterstitialAdapter {

    NamedExtras adConfig;
    MediationListener listener;
    InterstitialAd interstitialAd;

    /**
     * Empty by default, so a request without extras reaches the empty-appId failure in load.
     */
    String appId = "";
    /**
     * Null until load passes the appId check; loadAd builds the InterstitialAd with it.
     */
    String placementId;

    @Override
    public void load(Activity activity, RequestList requestList, MediationListener mediationListener) {
        // The application context is used for the ad and for reports; the Activity is only passed
        // on to loadAd.
        Context context = activity.getApplicationContext();
        // Logged before validation, so calls that fail are recorded too.
        ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:load");
        // With no listener there is no way to report, hence the IllegalArgumentException.
        // Otherwise the failure goes through the listener and load stops.
        if (context == null || requestList == null || requestList.getParams() == null || mediationListener == null) {
            if (mediationListener != null) {
                mediationListener.onAdFailedToLoad(context, new NameTag("VungleInterstitial:Please check params is right."));
            } else {
                throw new IllegalArgumentException("VungleInterstitial:Please check MediationListener is right.");
            }
            return;
        }
        // Kept in a field because the ad callbacks fire after load returns.
        listener = mediationListener;
        try {
            adConfig = requestList.getParams();
            if (adConfig.getExtras() != null) {
                appId = adConfig.getExtras().getString("app_id", "");
            }
            // TextUtils.isEmpty treats null and "" alike, so both stop the load here.
            if (TextUtils.isEmpty(appId)) {
                mediationListener.onAdFailedToLoad(context, new NameTag("VungleInterstitial: appID is empty"));
                ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:appID is empty");
                return;
            }
            // The placement comes from the config name; getLoadInfo and getLogTag read it too.
            placementId = adConfig.getName();

            // The callback may run inside this call when the SDK is already up, or later when an
            // init finishes.
            VungleInitializer.initialize(context, appId, new InitCallback() {
                @Override
                public void onInitialized(boolean success) {
                    // loadAd runs only when the reported success and VungleAds.isInitialized
                    // agree.
                    if (success && VungleAds.isInitialized()) {
                        loadAd(activity, adConfig);
                    } else {
                        if (mediationListener != null) {
                            mediationListener.onAdFailedToLoad(context, new NameTag("VungleInterstitial:Vungle init failed."));
                        }
                        ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:Vungle init failed.");
                    }
                }
            });
        } catch (Throwable throwable) {
            // Only logged: a throw here does not reach mediationListener.
            ErrorReporter.getInstance().logError(context, throwable);
        }
    }

    /**
     * Builds the InterstitialAd for placementId, attaches the event listener, then starts the
     * load; show plays it later.
     */
    private void loadAd(final Activity activity, NamedExtras adConfig) {
        final Context context = activity.getApplicationContext();
        try {
            // Each load gets its own SDK AdConfig, separate from the NamedExtras request config.
            AdConfig adConfig1 = new AdConfig();
            adConfig1.setBackButtonImmediatelyEnabled(true);

            interstitialAd = new InterstitialAd(context, placementId, adConfig1);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(BaseAd baseAd) {
                    if (listener != null) {
                        // No view is passed, unlike the banner adapter; the ad is displayed later
                        // through show.
                        listener.onAdLoaded(context, null, getLoadInfo());
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdLoaded");
                }

                // onAdStart, onAdLeftApplication and onAdFailedToPlay are only logged and never
                // reach the listener.
                @Override
                public void onAdStart(BaseAd baseAd) {
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdStart");
                }

                @Override
                public void onAdImpression(BaseAd baseAd) {
                    if (listener != null) {
                        listener.onAdImpression(context);
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdImpression");
                }

                @Override
                public void onAdEnd(BaseAd baseAd) {
                    if (listener != null) {
                        listener.onAdEnd(context);
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdEnd");
                }

                @Override
                public void onAdClicked(BaseAd baseAd) {
                    if (listener != null) {
                        listener.onAdClicked(context, getLoadInfo());
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdClicked");
                }

                @Override
                public void onAdLeftApplication(BaseAd baseAd) {
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdLeftApplication");
                }

                @Override
                public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
                    if (listener != null) {
                        // The code and message are folded into the reason. For example, code 7
                        // with message "msg" gives "VungleInterstitial:onAdFailedToLoad:7 msg".
                        listener.onAdFailedToLoad(context, new NameTag("VungleInterstitial:onAdFailedToLoad:"
                                + adError.getCode() + " " + adError.getLocalizedMessage()));
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdFailedToLoad:" + adError.getCode() + " " + adError.getLocalizedMessage());
                }

                @Override
                public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
                    ErrorReporter.getInstance().logInfo(context, "VungleInterstitial:onAdFailedToPlay:" + adError.getCode() + " " + adError.getLocalizedMessage());
                }
            });
            // The listener is in place before load, so callbacks that fire straight away are still
            // delivered.
            interstitialAd.load(null);
        } catch (Throwable throwable) {

            // A failure while building or loading reaches the listener with the exception message
            // appended, so message "timeout" ends the reason with "check log.timeout".
            if (listener != null) {
                listener.onAdFailedToLoad(context, new NameTag("VungleInterstitial:load exception, please check log." + throwable.getMessage()));
            }
            ErrorReporter.getInstance().logError(context, throwable);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Detaches the SDK listener before dropping the ad. After this, isReady returns false
        // until another load succeeds.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        // Cleared so any code path that checks listener no longer forwards events to the mediation
        // layer.
        listener = null;
        ErrorReporter.getInstance().logInfo(activity.getApplicationContext(), "VungleInterstitial:destroy");
    }

    @Override
    public boolean isReady() {
        // False before loadAd has run, after destroy, and whenever canPlayAd reports the ad cannot
        // play yet.
        return interstitialAd != null && interstitialAd.canPlayAd();
    }

    @Override
    public void show(Activity activity, ShowCallback showCallback) {
        // res stays false unless play returns without throwing, so a non-null showCallback gets
        // exactly one result.
        boolean res = false;
        try {
            if (isReady()) {
                // Plays with the application context rather than the Activity that was passed in.
                interstitialAd.play(activity.getApplicationContext());
                res = true;
            }
        } catch (Throwable throwable) {
            // A throw from isReady or play is logged, and the show is reported as false.
            ErrorReporter.getInstance().logError(activity.getApplicationContext(), throwable);
        }
        if (showCallback != null) {
            showCallback.onResult(res);
        }
    }

    /**
     * Literal codes "V" and "I" plus the placement, which is null before load assigns it.
     */
    public AdLoadInfo getLoadInfo() {
        return new AdLoadInfo("V", "I", placementId, null);
    }

    @Override
    public String getLogTag() {
        // formatName is inherited; placementId is null until load assigns it.
        return "VungleInterstitial@" + formatName(placementId);
    }
}
