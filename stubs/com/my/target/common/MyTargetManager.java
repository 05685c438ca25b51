/*
 * Stand-in for the myTarget SDK (not served by any registry): its SDK set-up entry point. Only the
 * member the app calls; set-up always succeeds and does nothing.
 */
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {
    private MyTargetManager() {
    }

    public static void initSdk(Context context) {
    }
}
