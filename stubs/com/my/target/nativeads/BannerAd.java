/*
 * Stand-in for the myTarget SDK (com.my.target:mytarget-sdk, not served by any registry): its native
 * banner ad, under the name the app's VK adapter (mediation.vk.NativeBannerAdapter) uses. Only the
 * members the adapter calls. No ad is ever served: load() ends in the listener's onNoAd with an
 * error, on the main thread, and no banner data is ever held.
 */
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

import com.my.target.banners.BannerData;
import com.my.target.banners.BannerInfo;
import com.my.target.errors.AdError;

public class BannerAd {
    private Listener listener;

    public BannerAd(int slotId, Context context) {
    }

    public void setCachePolicy(int cachePolicy) {
    }

    public void setAdChoicesPosition(int adChoicesPosition) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd(new AdError(AdError.NO_AD, "No ad"), BannerAd.this);
                }
            }
        });
    }

    /** Null: nothing is ever loaded. */
    public BannerData getBannerData() {
        return null;
    }

    public void registerView(View adView, List<View> clickableViews) {
    }

    public interface Listener {
        void onLoad(BannerInfo bannerInfo, BannerAd ad);

        void onNoAd(AdError adError, BannerAd ad);

        void onShow(BannerAd ad);

        void onVideoPlay(BannerAd ad);

        void onVideoPause(BannerAd ad);

        void onVideoComplete(BannerAd ad);

        void onClick(BannerAd ad);
    }
}
