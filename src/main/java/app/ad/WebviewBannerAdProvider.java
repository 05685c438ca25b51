/*
 * Provides one shared controller for a bottom banner shown with web content. Loading happens only
 * on a screen taller than a remotely configured limit and in portrait. Showing checks only the
 * height. When the view is ready, focus is blocked for the ad's children and a status event is
 * posted.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import ads2.RequestList;
import app.ads2.NativeAdController;
import org.greenrobot.eventbus.EventBus;
import app.event.StatusCode;
import gate.AdGate;
import app.util.AppLauncher;
import app.util.RemoteConfig;
import app.util.AppUtils;
import ads.AdPlacements;

public class WebviewBannerAdProvider extends NativeAdController {

    private static WebviewBannerAdProvider instance;

    public static synchronized WebviewBannerAdProvider getInstance() {
        if (instance == null) {
            instance = new WebviewBannerAdProvider();
        }
        return instance;
    }

    @Override
    public String getAdTag(Context context) {
        if(AdGate.isAdDisabled(context)){
            return "";
        }
        return "WebviewBanner";
    }

    @Override
    public void onAdLoadStart(Context context) {
    }

    @Override
    public synchronized void loadNativeAd(Activity activity) {
        // The check uses <=, so a screen exactly at the limit gets no ad. For example, with a
        // limit of 800, height 800 is skipped and 801 loads.
        if (AppUtils.getScreenHeight(activity) <= RemoteConfig.getLimitA(activity)){
            return;
        }
        else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return;
        }
        super.loadNativeAd(activity);
    }

    @Override
    public boolean showAdInto(Activity activity, ViewGroup adHolder) {
        // Orientation is not checked here, so an ad loaded in portrait can still be offered to the
        // base after the device rotates.
        if (AppUtils.getScreenHeight(activity) <= RemoteConfig.getLimitA(activity)){
            return false;
        }
        return super.showAdInto(activity, adHolder);
    }

    @Override
    public ArrayList<RequestList> buildRequests(Activity activity) {

        // Unlike the other providers, no layout is chosen here; only the stored value and icon are
        // passed.
        return AdPlacements.getBottomAds(activity,AppLauncher.getStoredValue(activity,1),R.drawable.ic_launcher);
    }

    @Override
    public void onViewReady(View view) {
        // FOCUS_BLOCK_DESCENDANTS stops the ad's child views from taking keyboard or navigation
        // focus.
        if(view instanceof ViewGroup)
            ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        EventBus.getDefault().post(new StatusCode(8));
    }

    @Override
    public void onAdViewAttached(Context context, View adView) {
    }
}
