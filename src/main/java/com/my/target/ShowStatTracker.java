/*
 * Sends a one-time show statistic once its view becomes visible. A visibility change that passes
 * checkVisibility calls trackShow, which sends a stat URL built from the device user agent and
 * sends the tracking URLs. It then notifies the viewability listener and releases itself, which
 * drops statTracker. Attaching a view does nothing.
 */
package com.my.target;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import core.BaseTracker;
import ads.core.DisplayUtils;
import ads.core.Logger;
import core.StatBuilder;
import core.StatSender;
import ads.core.TrackedItem;

/**
 * Tracker отработавший на показ
 */
public class ShowStatTracker extends BaseTracker {

    public ShowStatTracker(AdSlot AdSlot, ArrayList<TrackedItem> trackingUrls, long timeout, StatBuilder statTracker) {
        super(AdSlot, trackingUrls, timeout);
        this.statTracker = statTracker;
    }

    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, float visiblePercent, View view) {
        // A change rejected by the inherited check sends nothing.
        if (!checkVisibility(isVisible)) {
            return;
        }
        Context context = view.getContext();
        trackShow(context);
    }

    @Override
    public void release() {
        super.release();
        statTracker = null;
    }

    @Override
    public void reset() {
        // Only the timeout is zeroed. The tracking URLs and statTracker stay as they are.
        timeout = 0L;
    }

    public StatBuilder statTracker;

    public static ShowStatTracker create(AdSlot AdSlot, ArrayList<TrackedItem> trackingUrls, long timeout, StatBuilder tracker) {
        return new ShowStatTracker(AdSlot, trackingUrls, timeout, tracker);
    }

    public final void trackShow(Context context) {
        trackShowStat(context);
        trackUrls(context);
        ViewabilityTracker.ViewabilityListener listener = getListener();
        if (listener != null) {
            listener.onViewable();
        }
        Logger.debug("ViewabilityTracker: ShowStatTracker", "Show tracked, kill self");
        // Release comes last because it clears statTracker, which trackShowStat needs.
        release();
    }

    public final void trackShowStat(Context context) {
        String userAgent = DisplayUtils.getUserAgent(context);
        // Without a user agent only the built stat URL is skipped. The tracking URLs are still
        // sent by trackUrls.
        if (userAgent == null) {
            return;
        }
        String url = statTracker.build(userAgent);
        StatSender.send(url, context);
    }

    public final void trackUrls(Context context) {
        StatSender.send(trackingUrls, context);
    }
}
