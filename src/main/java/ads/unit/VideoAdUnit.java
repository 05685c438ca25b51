/*
 * Extended ad unit that falls back to DownloadUtils.videoId() whenever release ids are disabled
 * for the context.
 */
package ads.unit;

import android.content.Context;

import adconfig.DownloadUtils;

public class VideoAdUnit extends ExtendedAdUnit {
    public VideoAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return DownloadUtils.videoId();
    }
}
