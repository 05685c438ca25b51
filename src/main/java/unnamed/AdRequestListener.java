package unnamed;

import android.content.Context;
import android.view.View;

import ads2.NameTag;

/**
 * Hears one ad load of a com.google.ads.ADRequestList: the ad view, the failure once no request
 * is left, and each impression.
 */
public interface AdRequestListener {
    void onAdLoaded(Context context, View adView);

    void onAdFailed(Context context, NameTag error);

    void onAdImpression(Context context);
}
