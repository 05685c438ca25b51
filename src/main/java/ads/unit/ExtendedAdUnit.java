/*
 * Abstract ad unit whose getCurrentAdId() simply delegates to getAdId(), logging included.
 */
package ads.unit;

import android.content.Context;

public abstract class ExtendedAdUnit extends AdUnit {

    public ExtendedAdUnit(Context context, String adId) {
        super(context, adId);
    }

    public String getCurrentAdId() {
        return getAdId();
    }
}
