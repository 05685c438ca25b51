/*
 * Forwards banner-slot visibility and ad start and finish events from the tracker and the
 * interstitial engine to an AdEventListener. The constructor registers this object as the
 * tracker's listener, so calls to onVisibleItemsChanged start right after construction. The
 * requested flags run in parallel to the copied slot list, so each slot index is reported at most
 * once. readyAds stops the same config from being reported twice by onStarted.
 */
package com.my.target;

import java.util.ArrayList;
import java.util.List;

import core.BannerSlot;
import ads.core.BaseConfig;

/**
 * Manage banner positions requests and ads asking listener if it necessary
 * on request any ad
 */
public class BannerSlotsController implements InterstitialAdEngineListener, ItemVisibilityController.ItemVisibilityListener {

    public final ItemVisibilityController tracker;
    public final AdEventListener listener;
    public final List<BannerSlot> slots;
    /**
     * requested[i] becomes true once slots.get(i) has been passed to the listener, and it is never
     * reset.
     */
    public final boolean[] requested;
    public final List<BaseConfig> readyAds;

    public BannerSlotsController(ItemVisibilityController tracker, List<BannerSlot> slots, AdEventListener listener) {
        this.tracker = tracker;
        this.listener = listener;
        // The slots are copied into a new list, so the requested array stays the same length as
        // the list even if the caller later changes its own list.
        this.slots = new ArrayList<>(slots);
        this.requested = new boolean[slots.size()];
        this.readyAds = new ArrayList<>();
        tracker.setListener(this);
    }

    public static InterstitialAdEngineListener create(ItemVisibilityController tracker, List<BannerSlot> slots, AdEventListener listener) {
        return new BannerSlotsController(tracker, slots, listener);
    }

    @Override
    public void onStarted(BaseConfig bannerConfig) {
        // contains uses equals, so only the first onStarted call for an equal config reaches the
        // listener.
        if (!readyAds.contains(bannerConfig)) {
            listener.onAdDismissed(bannerConfig);
            readyAds.add(bannerConfig);
        }
    }

    @Override
    public void onFinished(BaseConfig bannerConfig, boolean isBackButtonEnabled, int position) {
        // A hidden position is scrolled into view instead of being reported, and the ad is passed
        // on only when the position is visible and the back button is enabled.
        if (tracker.isPositionVisible(position)) {
            if (isBackButtonEnabled) {
                listener.onAdReady(bannerConfig);
            }
        } else {
            tracker.snapToPosition(position);
        }
    }

    @Override
    public void onVisibleItemsChanged(int[] periods) {
        for (int period : periods) {
            // Indices outside the slot range are skipped. For example, with three slots, periods
            // {-1, 2, 2} reports slot 2 once.
            if (period >= 0 && period < requested.length && !requested[period]) {
                requested[period] = true;
                listener.onAdFailed(slots.get(period));
            }
        }
    }
}
