/*
 * Loads one Ad Manager interstitial for the ad unit named in the request and reports loads,
 * impressions, clicks and dismissal to the mediation listener. The loaded ad is kept in a field.
 * show passes it the activity and holds the caller's ShowCallback until the SDK reports whether
 * the ad appeared, and answerShow then delivers that result. A dismissal, a failed show or destroy
 * clears the ad, so isReady then returns false.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import mediation.MediationCallbacks;
import mediation.MediationInterstitialAdapter;

/**
 * Google Ad Manager interstitial ad adapter. The request's NamedExtras name is the ad unit id.
 */
public class AdManagerInterstitial extends MediationInterstitialAdapter {
    private AdManagerInterstitialAd ad;
    private String adUnitId;
    private ShowCallback showCallback;

    @Override
    public void load(Activity activity, RequestList request, final MediationCallbacks.MediationListener listener) {
        final Context context = activity.getApplicationContext();
        // Missing params give a null id, so the request fails at once without a load.
        adUnitId = request.getParams() == null ? null : request.getParams().getName();
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailedToLoad(context, new NameTag("no ad unit id"));
            return;
        }
        AdManagerInterstitialAd.load(activity, adUnitId, new AdManagerAdRequest.Builder().build(), new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd loaded) {
                ad = loaded;
                // The content callback is attached as soon as the ad arrives, so events raised
                // while it is shown reach this adapter.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        answerShow(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // After a failed show the ad is dropped, so isReady is false and the ad is
                        // not shown again.
                        ad = null;
                        answerShow(false);
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onAdImpression(context);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked(context, getLoadInfo());
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The dismissed ad is cleared before onAdEnd, so a listener that checks
                        // isReady sees false.
                        ad = null;
                        listener.onAdEnd(context);
                    }
                });
                // No view is passed, because the ad draws its own full-screen content.
                listener.onAdLoaded(context, null, getLoadInfo());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(context, new NameTag(String.valueOf(error)));
            }
        });
    }

    private void answerShow(boolean shown) {
        if (showCallback != null) {
            // The callback is taken out of the field before it is called, so only the first of
            // several SDK events answers it, even if the callback starts a new show.
            ShowCallback callback = showCallback;
            showCallback = null;
            callback.onResult(shown);
        }
    }

    @Override
    public boolean isReady() {
        return ad != null;
    }

    @Override
    public void show(Activity activity, ShowCallback callback) {
        if (ad == null) {
            // With no loaded ad, the caller gets false synchronously and no callback is stored.
            callback.onResult(false);
            return;
        }
        showCallback = callback;
        ad.show(activity);
    }

    @Override
    public void destroy(Activity activity) {
        if (ad != null) {
            // Detaching the content callback stops later SDK events from reaching the listener
            // after destroy.
            ad.setFullScreenContentCallback(null);
            ad = null;
        }
        // A show still waiting for an answer never gets one after destroy.
        showCallback = null;
    }

    @Override
    public AdLoadInfo getLoadInfo() {
        return new AdLoadInfo("AM", "I", adUnitId, null);
    }
}
