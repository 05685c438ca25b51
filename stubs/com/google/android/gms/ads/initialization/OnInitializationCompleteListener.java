// Stand-in for the Google Mobile Ads SDK init callback (play-services-ads), not shipped here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
