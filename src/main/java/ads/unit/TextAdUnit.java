/*
 * Ad unit that falls back to AdIdPoolB.textId() whenever release ids are disabled for the context.
 */
package ads.unit;

import android.content.Context;

import adconfig.AdIdPoolB;

public class TextAdUnit extends AdUnit {
    public TextAdUnit(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public String getDefaultId() {
        return AdIdPoolB.textId();
    }
}
