/*
 * Runs an interstitial that shows an HtmlAd inside a host activity's root layout and can move on
 * to a follow-up ad. Activity lifecycle callbacks are passed to the current presenter, which is
 * held only through the weak reference in adViewRef and read back with getCurrentAdView. Each show
 * method releases the previous ViewTracker in promoEngine, builds a new tracker and a presenter
 * suited to the ad's type, and adds the presenter's view so it fills the container. Presenter
 * events arrive through EngineListener, which hands them to the engine to send stats, handle
 * clicks, start viewability tracking, grant rewards or finish the activity. Progress stats still
 * waiting to be sent are kept in statTrackers and removed as they go out.
 */
package com.my.target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import core.Ad;
import core.AdSettings;
import ads.core.BaseConfig;
import core.ClickProcessor;
import core.CompanionHolder;
import core.DownloadEntryFactory;
import core.HtmlAd;
import ads.core.Logger;
import core.MraidAd;
import core.NativeBanner;
import core.ProgressStat;
import core.PromoAd;
import core.StatSender;
import ads.core.TrackedItem;
import core.VideoEvent;
import media.MediaData;
import reward.Reward;

public final class InterstitialPromoEngine extends InterstitialAdEngine {
    /**
     * Weak holder of the current presenter; it is null before any ad is shown and again after
     * resetState.
     */
    public WeakReference<PresenterView> adViewRef;
    public final AdSettings adConfig;
    public HtmlAd currentAd;
    public final boolean fullscreen;
    /**
     * Tracker for the ad on screen; each show method releases the old one and creates a new one.
     */
    public ViewTracker promoEngine;
    /**
     * Created in onAdShown, stopped on pause and reset, and restarted against the presenter's view
     * in onResume.
     */
    public ViewabilityTracker interstitialAd;
    /**
     * Progress stats not yet sent, seeded once from the constructor's ad; later ads shown through
     * showAd add none of theirs.
     */
    public final ArrayList<ProgressStat> statTrackers;

    /**
     * Adapter that turns presenter callbacks from the click, web and video listener interfaces
     * into engine calls; each presenter gets its own instance, and onError and onRewardedStart are
     * ignored.
     */
    public static class EngineListener implements ClickTracker.ClickListener, WebPresenter.WebListener, VideoPresenter.VideoListener {
        public final InterstitialPromoEngine engine;

        public EngineListener(InterstitialPromoEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onWebViewLoaded(WebView webView) {
            this.engine.onWebViewShown(webView);
        }

        @Override
        public void onRewardedStart(Context context) {
        }

        @Override
        public void onRewardedClose(Context context) {
            this.engine.onRewarded(context);
        }

        /**
         * Forwards to the engine's onCloseClicked; granting the reward goes through
         * onRewardedClose instead.
         */
        @Override
        public void onReward(BaseConfig bannerWrapper, Context context) {
            this.engine.onCloseClicked(bannerWrapper, context);
        }

        @Override
        public void onClose() {
            this.engine.close();
        }

        @Override
        public void onVideoEvent(VideoEvent videoEvent) {
            // A non-null event is first passed to the engine's withContext; the ad is closed
            // either way, which finishes the activity.
            if (videoEvent != null) {
                this.engine.withContext(videoEvent);
            }
            onClose();
        }

        @Override
        public void onAdShown(BaseConfig bannerWrapper, View view) {
            this.engine.onAdShown(bannerWrapper, view);
        }

        @Override
        public void onAdClick(BaseConfig bannerWrapper, String clickArea, Context context) {
            // Clicks that arrive without a banner are dropped.
            if (bannerWrapper != null) {
                this.engine.onAdClick(bannerWrapper, clickArea, context);
            }
        }

        @Override
        public void onStatClick(BaseConfig bannerWrapper, String event, Context context) {
            this.engine.sendStat(bannerWrapper, event, context);
        }

        @Override
        public void onProgress(BaseConfig bannerWrapper, float current, float duration, Context context) {
            // Only the times are forwarded; the banner argument is not used.
            this.engine.sendProgressStats(current, duration, context);
        }
    }

    public InterstitialPromoEngine(HtmlAd ad, AdSettings configWeb, boolean fullscreen, AdEngine.AdEngineListener callback) {
        super(callback);
        this.currentAd = ad;
        this.adConfig = configWeb;
        this.fullscreen = fullscreen;
        ArrayList<ProgressStat> arrayList = new ArrayList<>();
        this.statTrackers = arrayList;
        // Copies the ad's progress stats into a new list, so removing sent stats leaves the
        // holder's own list unchanged.
        arrayList.addAll(ad.getStatHolder().getProgressStats());
    }

    public static InterstitialPromoEngine newInstance(HtmlAd ad, AdSettings configWeb, boolean fullscreen, AdEngine.AdEngineListener callback) {
        return new InterstitialPromoEngine(ad, configWeb, fullscreen, callback);
    }

    @Override
    public void onStop() {
        super.onStop();
        PresenterView presenter = getCurrentAdView();
        // The presenter may already be gone if the weak reference was cleared, so every lifecycle
        // call checks for null.
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onActivityCreate(MyTargetActivity activity, Intent intent, FrameLayout root) {
        super.onActivityCreate(activity, intent, root);
        // The first screen always shows the ad given to the constructor.
        showHtmlAd(this.currentAd, root);
    }

    @Override
    public void onResume() {
        super.onResume();
        PresenterView presenter = getCurrentAdView();
        if (presenter != null) {
            presenter.resume();
            // Viewability tracking restarts only if onAdShown has already created a tracker.
            if (this.interstitialAd != null) {
                this.interstitialAd.startTracking(presenter.getView());
            }
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        if (this.adViewRef != null) {
            PresenterView presenter = this.adViewRef.get();
            if (presenter != null) {
                View v = presenter.getView();
                ViewParent parent = v.getParent();
                // The view is taken out of its parent before the presenter is destroyed; if the
                // view is detached there is nothing to remove.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                }
                presenter.destroy();
            }
            // Clearing and nulling the reference makes getCurrentAdView return null afterwards, so
            // later clicks and rewards find no view.
            this.adViewRef.clear();
            this.adViewRef = null;
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.stop();
            this.interstitialAd = null;
        }
        if (this.promoEngine != null) {
            // The tracker is released but the field keeps the instance, so the next show method
            // releases it again before replacing it.
            this.promoEngine.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PresenterView presenter = getCurrentAdView();
        if (presenter != null) {
            presenter.pause();
        }
        // Viewability tracking stops even when the presenter is already gone.
        if (this.interstitialAd != null) {
            this.interstitialAd.stop();
        }
    }

    @Override
    public boolean checkReady() {
        // Readiness depends only on the current ad, not on whether a presenter exists.
        return this.currentAd.isReadyToShow();
    }

    // Sends the progress stats whose trigger point has been reached and drops them from the pending list.
    public void sendProgressStats(float currentTime, float maxTime, Context context) {
        // Once every stat has been sent, progress callbacks return at once.
        if (this.statTrackers.isEmpty()) {
            return;
        }
        // The threshold is maxTime minus currentTime; with maxTime 30 and currentTime 10 it is 20.
        float secsToShow = maxTime - currentTime;
        ArrayList<TrackedItem> stats = new ArrayList<>();
        Iterator<ProgressStat> it = this.statTrackers.iterator();
        while (it.hasNext()) {
            ProgressStat stat = it.next();
            float progress = stat.getSeconds();
            // A negative seconds value means the stat is given as a percentage of maxTime; with
            // maxTime 30 and percent 50, progress becomes 15, which is within 20, so the stat is
            // sent and removed. If both values are negative the stat never qualifies and stays in
            // the list.
            if (progress < 0.0f && stat.getPercent() >= 0.0f) {
                progress = maxTime / 100.0f * stat.getPercent();
            }
            if (progress >= 0.0f && progress <= secsToShow) {
                stats.add(stat);
                it.remove();
            }
        }
        // Called even when no stat qualified, in which case the list is empty.
        StatSender.send(stats, context);
    }

    public void onWebViewShown(WebView webView) {
        // Only acts when the tracker is already ready; the not-ready case is handled by the
        // onViewable listener set in onAdShown.
        if (this.promoEngine != null && this.promoEngine.isReady()) {
            this.promoEngine.track(webView);
            PresenterView presenter = getCurrentAdView();
            // If the presenter is gone, the web view is tracked but the tracker is never started.
            if (presenter == null) {
                return;
            }
            View closeButton = presenter.getCloseButton();
            if (closeButton != null) {
                this.promoEngine.addCloseButton(new ViewTracker.CloseButtonInfo(closeButton, 0));
            }
            this.promoEngine.start();
        }
    }

    public void onAdShown(BaseConfig bannerWrapper, final View webView) {
        if (this.interstitialAd != null) {
            // The previous viewability tracker is stopped before being replaced, so at most one is
            // held here.
            this.interstitialAd.stop();
        }
        this.interstitialAd = ViewabilityTracker.create(bannerWrapper.getSlot(), bannerWrapper.getStatHolder());
        this.interstitialAd.setListener(new ViewabilityTracker.ViewabilityListener() {
            @Override
            public void onViewable() {
                super.onViewable();
                // The reverse of the readiness check in onWebViewShown: the first viewable event
                // starts a tracker that was not yet ready.
                if (InterstitialPromoEngine.this.promoEngine != null && !InterstitialPromoEngine.this.promoEngine.isReady()) {
                    InterstitialPromoEngine.this.promoEngine.track(webView);
                    PresenterView presenter = InterstitialPromoEngine.this.getCurrentAdView();
                    if (presenter != null) {
                        View closeButton = presenter.getCloseButton();
                        if (closeButton != null) {
                            InterstitialPromoEngine.this.promoEngine.addCloseButton(new ViewTracker.CloseButtonInfo(closeButton, 0));
                        }
                    }
                    InterstitialPromoEngine.this.promoEngine.start();
                }
            }
        });
        // While paused, tracking is put off until onResume starts it on the presenter's view.
        if (this.resumed) {
            this.interstitialAd.startTracking(webView);
        }
        Logger.info("InterstitialAdPromoEngine: Ad shown, banner Id = " + bannerWrapper.getId());
        // The playbackStarted stats are sent each time an ad reports being shown.
        StatSender.send(bannerWrapper.getStatHolder().getStatsByEvent("playbackStarted"), webView.getContext());
    }

    public void onAdClick(BaseConfig bannerWrapper, String clickArea, Context context) {
        // Clicks are ignored once the presenter is gone, for example after resetState.
        if (getCurrentAdView() == null) {
            return;
        }
        ClickProcessor processor = ClickProcessor.getInstance();
        // A null or empty click area uses the banner's default click; otherwise the click area is
        // passed on as the target.
        if (TextUtils.isEmpty(clickArea)) {
            processor.processClick(bannerWrapper, context);
        } else {
            processor.processUrlClick(bannerWrapper, clickArea, context);
        }
        boolean isNativeBanner = bannerWrapper instanceof NativeBanner;
        // Click stats are taken from the current ad only when the clicked banner is a
        // NativeBanner.
        if (isNativeBanner) {
            StatSender.send(this.currentAd.getStatHolder().getStatsByEvent("click"), context);
        }
        this.callback.onAdClicked();
        // The activity finishes only for NativeBanner or HtmlAd clicks, and only when the current
        // ad asks for finish on click.
        if ((isNativeBanner || (bannerWrapper instanceof HtmlAd)) && this.currentAd.isFinishOnClick()) {
            finishActivity();
        }
    }

    public final void showAd(Ad ad, ViewGroup container) {
        PresenterView adView = getCurrentAdView();
        // The old presenter is destroyed before its view is removed by removeAllViews; an ad of
        // none of the three types leaves the container untouched.
        if (adView != null) {
            adView.destroy();
        }
        // MraidAd is checked first, then PromoAd, then HtmlAd, so a type matching more than one
        // takes the earliest branch.
        if (ad instanceof MraidAd) {
            container.removeAllViews();
            showMraidAd(ad, container);
        } else if (ad instanceof PromoAd) {
            container.removeAllViews();
            showVideoAd((PromoAd) ad, container);
        } else if (ad instanceof HtmlAd) {
            container.removeAllViews();
            showHtmlAd((HtmlAd) ad, container);
        }
    }

    public final void showVideoAd(PromoAd videoBanner, ViewGroup container) {
        if (this.promoEngine != null) {
            this.promoEngine.release();
        }
        // The video ad gets a tracker of type 2 with no companions.
        this.promoEngine = ViewTracker.create(videoBanner, 2, null, container.getContext());
        NativePromoBanner bannerView = NativePromoBanner.create(container.getContext(), new EngineListener(this));
        this.adViewRef = new WeakReference<>(bannerView);
        bannerView.bindAd(videoBanner);
        // Both dimensions are -1, which is MATCH_PARENT, so the ad fills the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        container.addView(bannerView.getView(), params);
    }

    public final void showHtmlAd(HtmlAd htmlAd, ViewGroup container) {
        PresenterView presenter;
        if (this.promoEngine != null) {
            this.promoEngine.release();
        }
        CompanionHolder<MediaData> companions = htmlAd.getCompanionHolder();
        // The tracker type is 3 when the ad has companions and 2 when it has none; the companions
        // are passed to it as well.
        this.promoEngine = ViewTracker.create(htmlAd, companions != null ? 3 : 2, companions, container.getContext());
        // Layout type 2 is rendered by the video presenter
        if (htmlAd.getLayoutType() != 2) {
            // Layout types other than 2 go through a ClickTracker built on a download entry
            // factory that shares the new tracker.
            DownloadEntryFactory entryFactory = DownloadEntryFactory.create(this.promoEngine, container.getContext());
            entryFactory.setFullscreen(this.fullscreen);
            presenter = ClickTracker.create(entryFactory, htmlAd, new EngineListener(this), container.getContext());
        } else {
            VideoEngine videoEngine = VideoEngine.create(htmlAd.getVideoAd(), this.promoEngine, container.getContext());
            videoEngine.setFullscreen(this.fullscreen);
            VideoPresenter videoPresenter = VideoPresenter.create(videoEngine, htmlAd, new EngineListener(this));
            presenter = videoPresenter;
            // The video presenter starts as soon as it is created, before its view is attached.
            videoPresenter.start();
        }
        this.adViewRef = new WeakReference<>(presenter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        container.addView(presenter.getView(), params);
        // currentAd changes last, so later clicks, rewards and stats refer to this ad.
        this.currentAd = htmlAd;
    }

    public void onRewarded(Context context) {
        // The callback is told on every call, but the reward stat and onRewardReceived are guarded
        // by the destroyed flag, so they fire only once.
        this.callback.onRewardGranted();
        if (!this.destroyed) {
            this.destroyed = true;
            StatSender.send(this.currentAd.getStatHolder().getStatsByEvent("reward"), context);
            AdEngine.AdEngineStateListener listener = getEngineListener();
            if (listener != null) {
                listener.onRewardReceived(Reward.create());
            }
        }
        // The next ad is shown in the same parent as the current view; nothing happens if there is
        // no next ad or the view is detached.
        Ad nextAd = this.currentAd.getNextAd();
        ViewParent parent = null;
        PresenterView presenter = getCurrentAdView();
        if (presenter != null) {
            parent = presenter.getView().getParent();
        }
        if (nextAd != null) {
            if (parent instanceof ViewGroup) {
                showAd(nextAd, (ViewGroup) parent);
            }
        }
    }

    public void sendStat(BaseConfig bannerWrapper, String event, Context context) {
        StatSender.send(bannerWrapper.getStatHolder().getStatsByEvent(event), context);
    }

    public final void showMraidAd(Ad ad, ViewGroup container) {
        if (this.promoEngine != null) {
            this.promoEngine.release();
        }
        this.promoEngine = ViewTracker.create(ad, 2, null, container.getContext());
        // A format of exactly "mraid" selects the MRAID presenter; any other format uses the HTML
        // presenter.
        WebPresenter webPresenter = "mraid".equals(ad.getFormat()) ? MraidWebPresenter.create(container.getContext()) : HtmlWebPresenter.create(container.getContext());
        this.adViewRef = new WeakReference<>(webPresenter);
        webPresenter.setListener(new EngineListener(this));
        // The cast needs the ad to be an MraidAd, which showAd checks before calling this method.
        webPresenter.load(this.adConfig, (MraidAd) ad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        container.addView(webPresenter.getView(), params);
    }

    public PresenterView getCurrentAdView() {
        Reference<PresenterView> reference = this.adViewRef;
        // Returns null both when no ad has been shown and when the reference has been cleared or
        // collected.
        return reference == null ? null : reference.get();
    }

    public void close() {
        finishActivity();
    }
}
