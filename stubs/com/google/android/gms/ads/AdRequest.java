// Stand-in for the Google Mobile Ads SDK (play-services-ads), which this build does not ship.
// Only the members the app calls. No ad is ever served: every load ends in the SDK's own
// failure callback with ERROR_CODE_NO_FILL, on the main thread.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    /** Reports a load that found no ad, the way the SDK does: later, on the main thread. */
    static void noFill(final Runnable report) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(report);
    }

    static LoadAdError noFillError() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
