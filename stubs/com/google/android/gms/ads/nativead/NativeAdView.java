// Stand-in for the Google Mobile Ads SDK (play-services-ads), which this build does not ship.
// Only the members the app calls. No ad is ever served: every load ends in the SDK's own
// failure callback with ERROR_CODE_NO_FILL, on the main thread.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    public void destroy() {
    }
}
