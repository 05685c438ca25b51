// Stand-in for the Google Mobile Ads SDK (play-services-ads), which this build does not ship:
// the presentation callback of AppOpenAdView (SDK versions up to 19). Only the members the app calls.
package com.google.android.gms.ads.appopen;

public interface AppOpenAdPresentationCallback {
    void onAppOpenAdClosed();
}
