// Stand-in for the Google Mobile Ads SDK (play-services-ads), which this build does not ship:
// AppOpenAdView, the view that presents a loaded app-open ad (SDK versions up to 19). Only the
// members the app calls. No ad ever loads here (AppOpenAd.load ends in no fill), so there is
// never an ad to present: a null ad is refused with a NullPointerException.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.widget.FrameLayout;

public final class AppOpenAdView extends FrameLayout {
    private AppOpenAd appOpenAd;
    private AppOpenAdPresentationCallback callback;

    public AppOpenAdView(Context context) {
        super(context);
    }

    public void setAppOpenAd(AppOpenAd appOpenAd) {
        if (appOpenAd == null) {
            throw new NullPointerException("appOpenAd");
        }
        this.appOpenAd = appOpenAd;
    }

    public void setAppOpenAdPresentationCallback(AppOpenAdPresentationCallback callback) {
        this.callback = callback;
    }
}
