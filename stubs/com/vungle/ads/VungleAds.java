// Stand-in for the Vungle (Liftoff) ads SDK (com.vungle.ads), which no registry serves to this build.
// Only the members the app calls. Initialization succeeds: the listener hears onSuccess later, on the main thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static boolean initialized;

    private VungleAds() {
    }

    public static void init(Context context, String appId, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
