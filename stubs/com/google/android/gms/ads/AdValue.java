// Stand-in for the Google Mobile Ads SDK (play-services-ads), which this build does not ship.
// Only the members the app calls. No ad is ever served: every load ends in the SDK's own
// failure callback with ERROR_CODE_NO_FILL, on the main thread.
package com.google.android.gms.ads;

/** The estimated earnings of one paid event; only the SDK creates it (never, here). */
public final class AdValue {
    private final long valueMicros;
    private final String currencyCode;

    private AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
