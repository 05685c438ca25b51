/*
 * Ad unit that falls back to AdIdPoolA.rewardedId() whenever release ids are disabled for the
 * context.
 */
package ads.unit;

import android.content.Context;

import adconfig.AdIdPoolA;

public class RewardedAdUnit extends AdUnit {
    public RewardedAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return AdIdPoolA.rewardedId();
    }
}
