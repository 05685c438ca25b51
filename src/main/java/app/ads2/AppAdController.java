/*
 * Tracks one full-screen ad and decides whether it is still usable. isAdValid requires a loaded ad
 * that is not older than the remote expiry window. tryShowAd tells subclasses whether they can
 * skip a new request. Subclasses stamp request and load times through the protected setters. After
 * a show starts, the pending-show flag makes the next tryShowAd drop the shown ad.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import adcore.FullScreenAd;
import app.res2.StringDecoder;
import app.util.DebugLogger;
import app.util.EventReporter;
import app.util.RemoteConfig;

public class AppAdController extends BaseAdManager {

    protected FullScreenAd ad;
    private boolean pendingShow;
    private long lastLoadTime;
    private long lastRequestTime;

    public void destroyAd(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
    }

    public long getAdTimeout(Context context) {
        return RemoteConfig.getIntervalB(context);
    }

    public boolean isAdValid(Activity activity) {
        if (ad == null || !ad.isLoaded()) {
            return false;
        }

        // A load time of 0 turns expiry off. E.g. an ad loaded at 10,000 ms with a 60,000 ms
        // timeout stays valid until 70,000 ms.
        if (lastLoadTime == 0 || System.currentTimeMillis() - lastLoadTime <= getAdTimeout(activity)) {
            return true;
        }

        // 已加载的广告过期，上报后销毁
        EventReporter.sendEvent(activity, StringDecoder.decode("", ""), getClass().getName());
        destroyAd(activity);
        return false;
    }

    public boolean tryShowAd(Activity activity) {
        // This flag is set once a show has begun. The shown ad is discarded, and returning false
        // lets the caller request a fresh one.
        if (pendingShow) {
            destroyAd(activity);
            pendingShow = false;
            return false;
        }

        if (isAdValid(activity)) {
            return true;
        }

        // An ad that exists but is not valid counts as still loading and returns true. The
        // exception is a request older than the remote timeout, which is destroyed instead.
        if (lastRequestTime != 0 && System.currentTimeMillis() - lastRequestTime > RemoteConfig.getTimeoutA(activity)) {
            destroyAd(activity);
            return false;
        }

        if (ad != null) {
            DebugLogger.log(activity, getClass().getName() + StringDecoder.decode("", ""));
            return true;
        }

        return false;
    }

    protected void setPendingShow(boolean value) {
        pendingShow = value;
    }

    protected void setLastShowTime(long time) {
        lastLoadTime = time;
    }

    protected void setLastRequestTime(long time) {
        lastRequestTime = time;
    }
}
