/*
 * Extended ad unit that falls back to DownloadUtils.offerWallId() whenever release ids are
 * disabled for the context.
 */
package ads.unit;

import android.content.Context;

import adconfig.DownloadUtils;

public class OfferWallAdUnit extends ExtendedAdUnit {
    public OfferWallAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return DownloadUtils.offerWallId();
    }
}
