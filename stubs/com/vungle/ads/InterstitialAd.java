// Stand-in for the Vungle (Liftoff) ads SDK (com.vungle.ads), which no registry serves to this build.
// Only the members the app calls. An interstitial never loads here, so it can never play.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public boolean canPlayAd() {
        return false;
    }

    public void play(Context context) {
        if (getAdListener() != null) {
            getAdListener().onAdFailedToPlay(this, new VungleError(VungleError.NO_FILL, "No ad loaded"));
        }
    }
}
