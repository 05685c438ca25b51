/*
 * Base for viewability trackers that share an AdSlot and a list of tracked items; subclasses
 * supply tracking, visibility handling and reset. Once kill runs, the tracker is detached from the
 * AdSlot and getListener returns null.
 */
package com.my.target;

import android.view.View;

import java.util.ArrayList;

import ads.core.Logger;
import ads.core.TrackedItem;

public abstract class ViewabilityTracker2 {
    public final ArrayList<TrackedItem> items;
    public final AdSlot statTracker;
    public boolean isKilled = false;
    public ViewabilityTracker2(AdSlot statTracker, ArrayList<TrackedItem> items) {
        this.statTracker = statTracker;
        this.items = items;
    }

    public final ViewabilityUtils.ViewabilityListener getListener() {
        ViewabilityUtils.ViewabilityListener listener = null;
        if (!isKilled) {
            listener = statTracker.getViewabilityListener();
        }
        return listener;
    }

    public abstract void trackView(View view);

    public abstract void onVisibilityChanged(boolean visible, float percent, View view);

    public abstract void reset();

    public void kill() {
        // Repeated calls do nothing, so the tracker is removed from the AdSlot at most once.
        if (isKilled) {
            return;
        }
        statTracker.removeTracker(this);
        isKilled = true;
        Logger.log("ViewabilityTracker: StatTracker", "i'm killed");
    }
}
