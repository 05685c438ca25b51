package ads.unit;

import android.content.Context;
import android.util.Log;

import adconfig.AdSection;

/**
 * Subclasses give the fallback id. The constructor calls getDefaultId before their own
 * constructors run, so overrides must not depend on their own fields.
 */
public abstract class AdUnit {
    private final String releaseId;
    public String adId;

    public AdUnit(Context context, String adId) {
        // Keeps the passed id even when adId falls back to the default.
        this.releaseId = adId;
        chooseAdId(context, adId);
    }

    public abstract String getDefaultId();

    // Outside release builds the configured release id is logged.
    public String getAdId() {
        if (!AdSection.isReleaseBuild()) {
            Log.e("ad_log", "release id = " + releaseId + ", " + getClass().getSimpleName());
        }
        return adId;
    }

    // Uses the given id when release ids are enabled, otherwise the built-in default.
    public void chooseAdId(Context context, String releaseId) {
        if (AdSection.isReleaseEnabled(context)) {
            adId = releaseId;
        } else {
            adId = getDefaultId();
        }
    }
}
