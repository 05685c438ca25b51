/*
 * Ad unit whose fallback id, used when release ids are disabled, comes from AdIdPoolA.bannerId().
 */
package ads.unit;

import android.content.Context;

import adconfig.AdIdPoolA;

public class BannerAdUnit extends AdUnit {

    public BannerAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return AdIdPoolA.bannerId();
    }
}
