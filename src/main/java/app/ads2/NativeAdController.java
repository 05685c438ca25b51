/*
 * Manages one native ad in two slots. A pending slot is filled by loadNativeAd and its listener,
 * and a current slot holds the ad whose view is on screen. showAdInto promotes the pending pair to
 * current, destroying the old current ad, then moves the view into the given container. Subclasses
 * supply the requests, a logging tag and hooks for a ready view, an attached view and a click.
 * destroyAd empties both slots and lifts the load throttle.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import adcore.NativeAdHolder;
import adlistener.NativeAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import app.event.LayoutDefaults;
import app.res2.StringDecoder;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.DebugLogger;
import app.util.RemoteConfig;
import app.util.UrlFilter;
import org.greenrobot.eventbus.EventBus;

/**
 * 原生广告管理基类
 */
public abstract class NativeAdController extends BaseAdManager {

    private NativeAdHolder nativeAd;
    private View nativeView;
    private NativeAdHolder pendingNativeAd;
    private View pendingNativeView;
    /**
     * Time the last load started. Loads closer to it than the remote gap are refused, and 0
     * removes the limit.
     */
    private long lastLoadTime;
    /**
     * True after the last load failed. It goes back to false when a new load starts or a view
     * arrives.
     */
    private boolean loadFailed;

    public abstract void onViewReady(View view);
    public abstract void onAdLoadStart(Context ctx);
    public abstract void onAdViewAttached(Context ctx, View view);
    public abstract String getAdTag(Context ctx);

    public void onAdShown() {
    }

    public abstract ArrayList<RequestList> buildRequests(Activity activity);

    public void destroyAd(Activity activity) {
        if (nativeAd != null) {
            nativeAd.destroy(activity);
            nativeAd = null;
        }

        if (pendingNativeAd != null) {
            pendingNativeAd.destroy(activity);
            pendingNativeAd = null;
        }

        nativeView = null;
        pendingNativeView = null;
        lastLoadTime = 0;

        if (!TextUtils.isEmpty(getAdTag(activity))) {
            Log.e(StringDecoder.decode("", ""), getAdTag(activity) + StringDecoder.decode("", ""));
        }
    }

    /**
     * Android rejects adding a view that already has a parent, so the current view's old parent is
     * emptied first, siblings included.
     */
    public void detachView() {
        if (nativeView != null) {
            ViewGroup parent = (ViewGroup) nativeView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Also true when only the already displayed view remains, which lets showAdInto re-attach it
     * to another container.
     */
    public boolean hasAdView() {
        return pendingNativeView != null || nativeView != null;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void resetLoadingState() {
        clearLoading();
    }

    public void loadNativeAd(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (AppSettings.getInstance(activity).getMinSize() != 0) {
            return;
        }
        // Nothing loads when the screen height is 480 or less, and showAdInto applies the same
        // check.
        if (AppUtils.getScreenHeight(activity) <= 480) {
            return;
        }
        // Only one pending ad at a time. A waiting view, or a holder still loading or loaded but
        // not shown, blocks another load.
        if (pendingNativeView != null) {
            return;
        }
        if (pendingNativeAd != null) {
            return;
        }
        // The remote value serves as a minimum gap in milliseconds. E.g. with 30,000, a call
        // 20,000 ms after the last load start is skipped.
        if (System.currentTimeMillis() - lastLoadTime < (long) RemoteConfig.getRetryCount(activity)) {
            return;
        }

        loadFailed = false;
        AdConfigList listener = new AdConfigList(new NativeAdListener() {
            @Override
            public void onAdViewLoaded(Context ctx, View view, AdLoadInfo data) {
                if (view == null) {
                    return;
                }

                // The view waits in the pending slot until showAdInto promotes it.
                pendingNativeView = view;
                onViewReady(view);

                if (!TextUtils.isEmpty(getAdTag(ctx))) {
                    Log.e(StringDecoder.decode("", ""), getAdTag(ctx) + StringDecoder.decode("", ""));
                }
                loadFailed = false;
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked(Context ctx, AdLoadInfo data) {
                UrlFilter.suppressBlocking();
                startLoading(ctx);
                onAdLoadStart(ctx);
            }

            @Override
            public void onAdFailed(NameTag tag) {
                // Dropping the holder and zeroing the load time let the next loadNativeAd retry at
                // once.
                pendingNativeAd = null;
                lastLoadTime = 0;
                if (DebugLogger.debugEnabled) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + tag.toString());
                }
                loadFailed = true;
            }
        });

        // Stamped when the request goes out, not on success, so the throttle counts from the start
        // of the load.
        lastLoadTime = System.currentTimeMillis();
        EventBus.getDefault().post(new LayoutDefaults());
        listener.addAll(buildRequests(activity));
        pendingNativeAd = new NativeAdHolder();
        pendingNativeAd.load(activity, listener, true);

        if (!TextUtils.isEmpty(getAdTag(activity))) {
            Log.e(StringDecoder.decode("", ""), getAdTag(activity) + StringDecoder.decode("", ""));
        }
    }

    public boolean showAdInto(Activity activity, ViewGroup container) {
        if (activity == null) {
            return false;
        }
        if (AppSettings.getInstance(activity).getMinSize() != 0) {
            return false;
        }
        if (AppUtils.getScreenHeight(activity) <= 480) {
            return false;
        }
        if (!hasAdView()) {
            return false;
        }

        try {
            // Promotion happens only when a new view is waiting; otherwise the current view is
            // shown again.
            if (pendingNativeView != null) {
                nativeView = pendingNativeView;
                pendingNativeView = null;
                // After a failure callback the pending holder can be null. In that case only the
                // view moves and the current holder is kept.
                if (pendingNativeAd != null) {
                    if (nativeAd != null) {
                        nativeAd.destroy(activity);
                        nativeAd = null;
                    }
                    nativeAd = pendingNativeAd;
                    pendingNativeAd = null;
                }
            }

            if (nativeView != null) {
                EventBus.getDefault().post(new LayoutDefaults());
                // The view is detached from any earlier container before this container is cleared
                // and the view added.
                detachView();
                container.removeAllViews();
                container.addView(nativeView);
                if (!TextUtils.isEmpty(getAdTag(activity))) {
                    Log.e(StringDecoder.decode("", ""), getAdTag(activity) + StringDecoder.decode("", ""));
                }
                onAdViewAttached(activity, nativeView);
                return true;
            }
        } catch (Exception e) {
            // Any exception during the swap or attach ends with false.
            e.printStackTrace();
        }

        return false;
    }
}
