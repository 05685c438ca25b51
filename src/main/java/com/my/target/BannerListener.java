package com.my.target;

import ads.core.BaseConfig;

/**
 * Banner load events listener
 */
public interface BannerListener {

    /**
     * Called when the banner has loaded.
     */
    void onLoaded(BannerView view);

    /**
     * Called when loading fails.
     * @param view - Banner view
     * @param code - error code
     */
    void onLoadFailed(BannerView view, int code);

    /**
     * Listener for the loading of a config.
     */
    interface ResultListener {

        /**
         * Called when loading for the config starts.
         * */
        void onStarted(BaseConfig config);

        /**
         * Called when loading for the config finishes.
         * */
        void onFinished(BaseConfig config, boolean success, int reason);
    }
}
