/*
 * Extends BannerListener.ResultListener and nests a callback interface reporting an ad config as
 * ready, dismissed or failed.
 */
package com.my.target;

import androidx.annotation.NonNull;

import ads.core.BaseConfig;

public interface InterstitialAdEngineListener extends BannerListener.ResultListener {

    interface AdEventListener {

        void onAdReady(@NonNull BaseConfig parent);

        void onAdDismissed(@NonNull BaseConfig parent);

        void onAdFailed(@NonNull BaseConfig parent);
    }
}
