package adlistener;

import android.content.Context;

import ads2.AdLoadInfo;
import ads2.NameTag;

/**
 * Hears a full-screen (interstitial, rewarded, open) ad load: loaded, failed after every request
 * of the list, clicked and closed.
 */
public interface FullScreenAdListener {
    void onAdClosed(Context context);

    void onAdClicked(Context context, AdLoadInfo info);

    void onAdLoaded(Context context, AdLoadInfo info);

    void onAdFailed(NameTag error);
}
