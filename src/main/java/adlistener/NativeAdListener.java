package adlistener;

import android.content.Context;
import android.view.View;

import ads2.AdLoadInfo;
import ads2.NameTag;

/**
 * Hears a native ad load: the ready ad view, its impression and click, or the failure after every
 * request of the list.
 */
public interface NativeAdListener {
    void onAdViewLoaded(Context context, View view, AdLoadInfo info);

    void onAdImpression();

    void onAdClicked(Context context, AdLoadInfo info);

    void onAdFailed(NameTag error);
}
