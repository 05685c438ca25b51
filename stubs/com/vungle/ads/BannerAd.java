// Stand-in for the Vungle (Liftoff) ads SDK (com.vungle.ads), which no registry serves to this build.
// Only the members the app calls. A banner never loads here, so it has no view.
package com.vungle.ads;

import android.content.Context;
import android.view.View;

public class BannerAd extends BaseAd {
    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
    }

    public View getBannerView() {
        return null;
    }

    public void finishAd() {
    }
}
