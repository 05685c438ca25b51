// Stand-in for the Google Mobile Ads SDK ad-inspector callback (play-services-ads), not shipped here.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
