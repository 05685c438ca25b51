/*
 * Extended ad unit whose fallback id is DownloadUtils.alternateId() or primaryId() depending on
 * useAlternateId, which is still false while the base constructor chooses the id.
 */
package ads.unit;

import android.content.Context;

import adconfig.DownloadUtils;

public class SwitchableAdUnit extends ExtendedAdUnit {
    private boolean useAlternateId;

    public SwitchableAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return useAlternateId ? DownloadUtils.alternateId() : DownloadUtils.primaryId();
    }
}
