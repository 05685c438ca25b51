package com.obrobex.admob.activity;

import android.app.Activity;

import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;

/**
 * Ends the splash ad page once its app-open ad is closed.
 */
public class AppOpenCallback implements AppOpenAdPresentationCallback {
    private final Activity activity;

    public AppOpenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppOpenAdClosed() {
        activity.finish();
    }
}
