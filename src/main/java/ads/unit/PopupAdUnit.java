/*
 * Extended ad unit that falls back to DownloadUtils.popupId() whenever release ids are disabled
 * for the context.
 */
package ads.unit;

import android.content.Context;

import adconfig.DownloadUtils;

public class PopupAdUnit extends ExtendedAdUnit {

    public PopupAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return DownloadUtils.popupId();
    }
}
