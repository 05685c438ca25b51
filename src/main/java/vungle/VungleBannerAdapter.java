/*
 * Loads a banner ad through the Vungle SDK for the mediation layer and passes its events to a
 * MediationListener. load checks its inputs, reads app_id from the request extras and the
 * placement from the config name, then asks VungleInitializer to start the SDK. Only when that
 * succeeds does loadAd build the BannerAd and start the load. Ad events go to the stored listener
 * and are logged through ErrorReporter. destroy finishes and detaches the banner.
 */
package vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.NamedExtras;
import ads2.RequestList;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import mediation.MediationAdapter;
import mediation.MediationCallbacks.MediationListener;
import app.report.ErrorReporter;

public class VungleBannerAdapter extends MediationAdapter {
    NamedExtras adConfig;
    MediationListener listener;
    BannerAd bannerAd;

    /**
     * Starts empty, so a request without extras falls through to the empty-appId failure in load.
     */
    String appId = "";
    /**
     * Null until load passes the appId check; loadAd builds the BannerAd with it.
     */
    String placementId;

    @Override
    public void load(Activity activity, RequestList requestList, MediationListener mediationListener) {
        Context context = activity.getApplicationContext();
        // Logged before validation, so every call is recorded, including ones that fail.
        ErrorReporter.getInstance().logInfo(context, "VungleBanner:load");
        // Missing input stops the load. With a listener, the failure goes through it. Without one
        // there is nowhere to report, so an IllegalArgumentException is thrown instead.
        if (context == null || requestList == null || requestList.getParams() == null || mediationListener == null) {
            if (mediationListener != null) {
                mediationListener.onAdFailedToLoad(context, new NameTag("VungleBanner:Please check params is right."));
            } else {
                throw new IllegalArgumentException("VungleBanner:Please check MediationListener is right.");
            }
            return;
        }

        // Stored in a field because the BannerAd callbacks fire after load has returned.
        listener = mediationListener;
        try {
            adConfig = requestList.getParams();
            if (adConfig.getExtras() != null) {
                appId = adConfig.getExtras().getString("app_id", "");
            }
            // TextUtils.isEmpty treats null and "" alike, so both stop the load here.
            if (TextUtils.isEmpty(appId)) {
                mediationListener.onAdFailedToLoad(context, new NameTag("VungleBanner: appID is empty"));
                ErrorReporter.getInstance().logInfo(context, "VungleBanner:appID is empty");
                return;
            }
            // The placement comes from the config name, not the extras. getLoadInfo and getLogTag
            // read it too.
            placementId = adConfig.getName();

            // The callback can run inside this call when the SDK is already up. Otherwise it runs
            // later, when the in-flight or new init finishes.
            VungleInitializer.initialize(context, appId, new InitCallback() {
                @Override
                public void onInitialized(boolean success) {
                    // A banner is built only when the reported success and VungleAds.isInitialized
                    // agree.
                    if (success && VungleAds.isInitialized()) {
                        loadAd(activity, adConfig);
                    } else {
                        if (mediationListener != null) {
                            mediationListener.onAdFailedToLoad(context, new NameTag("VungleBanner:Vungle init failed."));
                        }
                        ErrorReporter.getInstance().logInfo(context, "VungleBanner:Vungle init failed.");
                    }
                }
            });
        } catch (Throwable throwable) {
            // Only logged: a throw before or during the initialize call does not reach
            // mediationListener.
            ErrorReporter.getInstance().logError(context, throwable);
        }
    }

    /**
     * Builds a BANNER-size BannerAd for placementId, attaches the event listener, then starts the
     * load.
     */
    private void loadAd(final Activity activity, NamedExtras adConfig) {
        final Context context = activity.getApplicationContext();
        try {
            bannerAd = new BannerAd(context, placementId, BannerAdSize.BANNER);
            bannerAd.setAdListener(new BannerAdListener() {
                @Override
                public void onAdLoaded(BaseAd baseAd) {
                    if (listener != null) {
                        // Hands the loaded banner's view to the listener, together with the
                        // placement-based load info.
                        listener.onAdLoaded(activity, bannerAd.getBannerView(), getLoadInfo());
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdLoaded");
                }

                // Start, left-application and failed-to-play events are only logged; the listener
                // never hears of them.
                @Override
                public void onAdStart(BaseAd baseAd) {
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdStart");
                }

                @Override
                public void onAdImpression(BaseAd baseAd) {
                    if (listener != null) {
                        listener.onAdImpression(context);
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdImpression");
                }

                @Override
                public void onAdEnd(BaseAd baseAd) {
                    if (listener != null) {
                        listener.onAdEnd(context);
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdEnd");
                }

                @Override
                public void onAdClicked(BaseAd baseAd) {
                    if (listener != null) {
                        listener.onAdClicked(context, getLoadInfo());
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdClicked");
                }

                @Override
                public void onAdLeftApplication(BaseAd baseAd) {
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdLeftApplication");
                }

                @Override
                public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
                    if (listener != null) {
                        // The code and localized message are folded into the reason. For example,
                        // code 3 with message "msg" gives "VungleBanner:onAdFailedToLoad:3 msg".
                        listener.onAdFailedToLoad(context, new NameTag("VungleBanner:onAdFailedToLoad:"
                                + adError.getCode() + " " + adError.getLocalizedMessage()));
                    }
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdFailedToLoad:" + adError.getCode() + " " + adError.getLocalizedMessage());
                }

                @Override
                public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
                    ErrorReporter.getInstance().logInfo(context, "VungleBanner:onAdFailedToPlay:" + adError.getCode() + " " + adError.getLocalizedMessage());
                }
            });
            // The listener is attached before load, so callbacks that fire straight away are still
            // delivered.
            bannerAd.load(null);
        } catch (Throwable throwable) {
            // A failure while building or loading reaches the listener with the exception message
            // appended to the reason.
            if (listener != null) {
                listener.onAdFailedToLoad(context, new NameTag("VungleBanner:load exception, please check log." + throwable.getMessage()));
            }
            ErrorReporter.getInstance().logError(context, throwable);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // The null check means a second destroy skips this block; listener itself stays set.
        if (bannerAd != null) {
            bannerAd.finishAd();
            bannerAd.setAdListener(null);
            bannerAd = null;
        }
        ErrorReporter.getInstance().logInfo(activity, "VungleBanner:destroy");
    }

    /**
     * Literal codes "V" and "B" plus the placement, which is null if load never got as far as
     * assigning it.
     */
    public AdLoadInfo getLoadInfo() {
        return new AdLoadInfo("V", "B", placementId, null);
    }

    @Override
    public String getLogTag() {
        // formatName is inherited; placementId is null until load assigns it.
        return "VungleBanner@" + formatName(placementId);
    }
}
