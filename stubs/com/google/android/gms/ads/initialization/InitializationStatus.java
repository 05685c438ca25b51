// Stand-in for the Google Mobile Ads SDK init status (play-services-ads), not shipped here: no
// adapter reports a state.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
