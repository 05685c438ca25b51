/*
 * Shows an HTML or MRAID ad inside the activity's container through a WebPresenter, and turns the
 * presenter's callbacks into stats, clicks, rewards and activity closing. setupWebView builds the
 * presenter, a visibility tracker and a listener object that routes each presenter callback back
 * to this engine. The presenter is held only through a weak reference, so each use re-reads it and
 * does nothing once it is gone. Activity lifecycle calls pause, resume and destroy the presenter,
 * while a viewability tracker is created when the ad is shown and tracks the view only while
 * resumed. Time-based stat points are copied at construction and removed as they fire, so each
 * fires at most once.
 */
package com.my.target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.common.MyTargetActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import core.ActionExecutor;
import core.AdSection;
import core.AdSettings;
import ads.core.BaseConfig;
import core.LoadResult;
import ads.core.Logger;
import core.StatPoint;
import core.StatsSender;
import ads.core.TrackedItem;
import com.my.target.RewardFactory;

/**
 * Relies on the inherited resumed, destroyed and callback fields and on finishActivity from
 * InterstitialAdEngine.
 */
public final class InterstitialAdHtmlEngine extends InterstitialAdEngine {
    @NonNull
    public final AdSection banner;
    @NonNull
    public final AdSettings slot;
    /**
     * Stat points not yet fired; sendStatsInRange removes each one as it fires.
     */
    @NonNull
    public final ArrayList<StatPoint> pendingStats;
    /**
     * Created anew in onAdShown; onPause stops it but keeps it so onResume can track the view
     * again, while resetState stops and clears it.
     */
    @Nullable
    public ViewabilityTracker viewabilityTracker;
    /**
     * Null before setupWebView and after resetState.
     */
    @Nullable
    public WeakReference<WebPresenter> presenterRef;
    /**
     * Set in setupWebView and started in onWebViewReady; its presence also changes the value
     * resetState passes to destroy.
     */
    @Nullable
    public ViewTracker visibilityTracker;

    public static InterstitialAdHtmlEngine create(@NonNull AdSection banner,
                                                  @NonNull AdSettings slot,
                                                  @NonNull AdEngine.AdEngineListener listener) {
        return new InterstitialAdHtmlEngine(banner, slot, listener);
    }

    public InterstitialAdHtmlEngine(@NonNull AdSection banner,
                                    @NonNull AdSettings slot,
                                    @NonNull AdEngine.AdEngineListener listener) {
        super(listener);
        this.banner = banner;
        this.slot = slot;
        pendingStats = new ArrayList<>();
        // Copying into a separate list lets fired points be removed without changing the list
        // returned by the banner's stats.
        pendingStats.addAll(banner.getStats().getStatPoints());
    }

    @Override
    public void onActivityCreate(@NonNull MyTargetActivity activity,
                                 @NonNull Intent intent,
                                 @NonNull FrameLayout container) {
        super.onActivityCreate(activity, intent, container);
        // The presenter's view is added into the container handed over by the activity.
        setupWebView(container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If setupWebView never ran or the presenter was collected, resume does nothing, including
        // viewability tracking.
        WeakReference<WebPresenter> pr = presenterRef;
        if (pr == null) {
            return;
        }
        WebPresenter myTargetWebView = pr.get();
        if (myTargetWebView == null) {
            return;
        }
        myTargetWebView.resume();
        // Tracking restarts on each resume because onPause stopped the tracker without clearing
        // it.
        ViewabilityTracker tracker = viewabilityTracker;
        if (tracker != null) {
            tracker.trackView(myTargetWebView.getView());
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        // Unlike onPause, the tracker is discarded here, so only a later onAdShown creates a new
        // one.
        if (viewabilityTracker != null) {
            viewabilityTracker.stop();
            viewabilityTracker = null;
        }
        if (visibilityTracker != null) {
            visibilityTracker.stop();
        }
        if (presenterRef != null) {
            WebPresenter pr = presenterRef.get();
            if (pr != null) {
                // Passes 7000 when a visibility tracker exists and 0 otherwise; visibilityTracker
                // is stopped above but not cleared, so this check still sees it.
                pr.destroy(visibilityTracker != null ? 7000 : 0);
            }
        }
        // Cleared even if the presenter was already collected, so later lifecycle calls and
        // getPresenter return early.
        presenterRef = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenterRef != null) {
            WebPresenter myTargetWebView = presenterRef.get();
            if (myTargetWebView != null) {
                myTargetWebView.pause();
            }
        }
        ViewabilityTracker tv = viewabilityTracker;
        if (tv != null) {
            tv.stop();
        }
    }

    @Override
    public boolean checkReady() {
        // Readiness depends only on the banner's validity, not on whether the web view has loaded.
        return banner.isValid();
    }

    /**
     * Fires each pending point whose moment lies between 0 and current minus previous, then drops
     * it. With previous 10 and current 20, delta is 10: a point with duration 3 fires, and one
     * with duration -1 and percent 25 gets moment 20 / 100 * 25 = 5 and fires too. A point with
     * negative duration and negative percent never fires and stays pending.
     */
    public void sendStatsInRange(float previous, float current, @NonNull Context context) {
        if (pendingStats.isEmpty()) {
            return;
        }

        float delta = current - previous;

        ArrayList<TrackedItem> items = new ArrayList<>();
        for (Iterator<StatPoint> it = pendingStats.iterator(); it.hasNext(); ) {
            StatPoint pt = it.next();
            float moment = pt.getDuration();
            // without an absolute moment, fall back to a percentage of the current time
            if (moment < 0 && pt.getPercent() >= 0) {
                moment = current / 100f * pt.getPercent();
            }
            if (moment >= 0 && moment <= delta) {
                items.add(pt);
                // Removing through the iterator keeps the loop from failing with a
                // ConcurrentModificationException.
                it.remove();
            }
        }

        // Matched points are executed together in one call after the loop.
        ActionExecutor.execute(items, context);
    }

    public final void setupWebView(@NonNull ViewGroup container) {
        // Created before the web view exists but started only once onWebViewReady receives it.
        visibilityTracker = ViewTracker.create(banner, 1, null, container.getContext());
        WebPresenter myTargetWebView;
        String resType = banner.getType();
        // Only the exact type "mraid" gets the MRAID presenter; any other type, null included,
        // gets the HTML one.
        if ("mraid".equals(resType)) {
            myTargetWebView = MraidWebPresenter.create(container.getContext());
        } else {
            myTargetWebView = HtmlWebPresenter.create(container.getContext());
        }
        presenterRef = new WeakReference<WebPresenter>(myTargetWebView);
        // The listener is set before load so callbacks raised while loading reach this engine.
        myTargetWebView.setListener(new InterstitialWebViewPresenterListener(this, banner, callback));
        myTargetWebView.load(slot, banner);

        FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The web view fills the whole container.
        container.addView(myTargetWebView.getView(), webLayoutParams);
    }

    public void onWebViewReady(@NonNull WebView webView) {
        // Returns early if setupWebView has not run or the presenter is gone; otherwise hands the
        // tracker the web view and any close button before starting it.
        if (visibilityTracker == null) {
            return;
        }
        WebPresenter wp = getPresenter();
        if (wp == null) {
            return;
        }
        visibilityTracker.setWebView(webView);

        View closeButton = wp.getCloseButton();
        if (closeButton != null) {
            visibilityTracker.addCloseButton(new ViewTracker.CloseButtonInfo(closeButton, 0));
        }
        visibilityTracker.start();
    }

    public void onAdShown(@NonNull BaseConfig parent, @NonNull View view) {
        // A previous tracker is stopped first so a repeated show does not leave two trackers
        // running.
        if (viewabilityTracker != null) {
            viewabilityTracker.stop();
        }
        viewabilityTracker = ViewabilityTracker.create(banner.getViewability(), banner.getStats());
        // While paused, tracking waits for onResume, which tracks the presenter's view.
        if (resumed) {
            viewabilityTracker.trackView(view);
        }
        Logger.info("InterstitialAdHtmlEngine: Ad shown, banner Id = " + parent.getId());
        // Fires the playbackStarted events of the parent config, which may differ from this
        // engine's banner.
        ActionExecutor.execute(parent.getStats().getEvents("playbackStarted"), view.getContext());
    }

    public void fireEvent(@NonNull BaseConfig parent, @NonNull String event, @NonNull Context context) {
        ActionExecutor.execute(parent.getStats().getEvents(event), context);
    }

    public void onReward(@NonNull Context context) {
        if (destroyed) {
            return; // guard against multiple calls
        }
        // Setting the flag before the callbacks means a reentrant call from onComplete also
        // returns early.
        destroyed = true;
        callback.onComplete();

        ActionExecutor.execute(banner.getStats().getEvents("reward"), context);

        AdEngine.AdEngineStateListener listener = getEngineListener();
        // Without an engine listener, the completion callback and reward stats still run; only the
        // reward object is skipped.
        if (listener != null) {
            listener.onReward(RewardFactory.create());
        }
    }

    @Nullable
    public WebPresenter getPresenter() {
        WeakReference<WebPresenter> pr = presenterRef;
        // Null both before setupWebView and after the presenter has been collected.
        return pr != null ? pr.get() : null;
    }

    /**
     * Forwards presenter callbacks to the engine; clicks are sent as stats here and reported to
     * the listener that setupWebView takes from the engine's callback.
     */
    public static class InterstitialWebViewPresenterListener implements WebPresenter.Listener {
        @NonNull
        public final InterstitialAdHtmlEngine engine;
        @NonNull
        public final AdSection banner;
        @NonNull
        public final AdEngine.AdEngineListener listener;

        public InterstitialWebViewPresenterListener(@NonNull InterstitialAdHtmlEngine engine,
                                                    @NonNull AdSection banner,
                                                    @NonNull AdEngine.AdEngineListener listener) {
            this.engine = engine;
            this.banner = banner;
            this.listener = listener;
        }

        @Override
        public void onLoadFinished(@Nullable LoadResult context) {
            // A load result is applied when present, and the activity is closed in both cases.
            if (context != null) {
                engine.withContext(context);
            }
            onClose();
        }

        @Override
        public void onError(@NonNull String message) {
            // Any error closes the activity; the message is not used.
            engine.finishActivity();
        }

        @Override
        public void onStatsRange(@NonNull BaseConfig parent,
                                 final float previous, final float current, @NonNull Context context) {
            engine.sendStatsInRange(previous, current, context);
        }

        @Override
        public void onAdClick(@NonNull BaseConfig parent, @Nullable String url, @NonNull Context context) {
            StatsSender sender = StatsSender.getInstance();
            // A null or empty URL sends the banner's standard click; otherwise the stat is sent to
            // the given URL.
            if (TextUtils.isEmpty(url)) {
                sender.sendClick(banner, context);
            } else {
                sender.sendStat(banner, url, context);
            }
            listener.onClick();
        }

        @Override
        public void onAdShownView(@NonNull BaseConfig parent, @NonNull View view) {
            Logger.info("InterstitialAdHtmlEngine$InterstitialWebViewPresenterListener: Ad shown, banner Id = " +
                    this.banner.getId());
            engine.onAdShown(parent, view);
        }

        @Override
        public void onClose() {
            engine.finishActivity();
        }

        @Override
        public void onAdEnd(@NonNull BaseConfig parent, @NonNull Context context) {
            // The end of the ad is handled as a close click on the engine.
            engine.onCloseClicked(parent, context);
        }

        @Override
        public void onStatsEvent(@NonNull BaseConfig parent, @NonNull String statEvent, @NonNull Context context) {
            engine.fireEvent(parent, statEvent, context);
        }

        @Override
        public void onReward(@NonNull Context context) {
            engine.onReward(context);
        }

        @Override
        public void onWebViewReady(@NonNull WebView webView) {
            engine.onWebViewReady(webView);
        }
    }
}
