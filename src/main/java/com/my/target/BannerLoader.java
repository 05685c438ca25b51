/*
 * Loads a banner either from preset data given at construction or, when none was given, through
 * the inherited request path. With preset data, loadBanner validates it through processData and
 * passes the result, or the manager's error when validation yields null, straight to the callback.
 * LoaderSpec supplies the builder, decoder and pool factories to the base loader and turns
 * preloading off.
 */
package com.my.target;

import android.content.Context;

import ads.core.PresetData;
import ads.core.PresetDecoder;
import ads.core.PresetDecoders;
import ads.core.PresetManager;
import ads.core.ResourceCache;

/**
 * Banner loader that can use preset data instead of a request.
 */
public final class BannerLoader extends BaseBannerLoader<PresetData> {

    // preset data used instead of a request, may be null
    public final PresetData presetData;

    public BannerLoader(ResourceCache resourceCache,
                       AdRequest.AdRequestListener adRequestListener, PresetData presetData) {
        super(new LoaderSpec(), resourceCache, adRequestListener);
        this.presetData = presetData;
    }

    public static BaseBannerLoader<PresetData> create(ResourceCache resourceCache,
                                                      AdRequest.AdRequestListener adRequestListener) {
        return new BannerLoader(resourceCache, adRequestListener, null);
    }

    public static BaseBannerLoader<PresetData> createWithData(PresetData presetData, ResourceCache resourceCache,
                                                              AdRequest.AdRequestListener listener) {
        return new BannerLoader(resourceCache, listener, presetData);
    }

    @Override
    public void loadBanner(AdRequest adRequest, Context context, ResultCallback<PresetData> resultCallback) {
        // A new PresetManager is created on each call, so an error from one load cannot carry into
        // the next.
        final PresetManager manager = PresetManager.newInstance();
        if (presetData != null) {
            // use the preset data instead of the request
            final PresetData validData = processData(presetData, manager, context);
            // Exactly one of data and error is non-null: null data sends the manager's error,
            // valid data sends a null error.
            resultCallback.onResult(validData, (validData != null) ? null : manager.getError());
        } else {
            super.loadBanner(adRequest, context, resultCallback);
        }
    }

    public static class LoaderSpec implements BaseBannerLoader.Spec<PresetData> {

        @Override
        public boolean allowsPreload() {
            // Preloading is off for this spec.
            return false;
        }

        @Override
        public BaseAdRequestBuilder createStore() {
            return BaseAdRequestBuilder.newBuilder();
        }

        @Override
        public PresetDecoder<PresetData> createDecoder() {
            return PresetDecoders.newDecoder();
        }

        @Override
        public BaseAdLoader<PresetData> createPool() {
            return PresetPools.newPool();
        }
    }
}
