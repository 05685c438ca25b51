package app.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.Random;

import ads2.RequestList;
import app.ads2.NativeAdController;
import org.greenrobot.eventbus.EventBus;
import app.event.StatusCode;
import gate.AdGate;
import app.util2.Preferences;
import app.util.AppLauncher;
import app.util.AppSettings;
import ads.AdPlacements;

public class NoCopyrightAdProvider extends NativeAdController {

    private static NoCopyrightAdProvider instance;

    public static synchronized NoCopyrightAdProvider getInstance() {
        if (instance == null) {
            instance = new NoCopyrightAdProvider();
        }
        return instance;
    }

    @Override
    public String getAdTag(Context context) {
        if(AdGate.isAdDisabled(context)){
            return "";
        }
        return "NoCopyrightAd";
    }

    @Override
    public void onAdLoadStart(Context context) {}

    @Override
    public ArrayList<RequestList> buildRequests(Activity activity) {
        // Same draw as the inquiry provider: a preference of 40 gives ad_nativebanner_new on about
        // 40% of calls and ad_item_drawer otherwise. A preference of 0 never gives the banner
        // layout.
        return AdPlacements.getNativeCopyrightAds(activity, (Preferences.getStRight(activity) > (new Random().nextDouble() * 100))
                ? R.layout.ad_nativebanner_new : R.layout.ad_item_drawer,AppLauncher.getStoredValue(activity,1),48f,R.drawable.ic_launcher);
    }

    @Override
    public void onViewReady(View view) {
        EventBus.getDefault().post(new StatusCode(12));
    }

    @Override
    public void onAdViewAttached(Context context, View adView) {
        AppSettings settings = AppSettings.getInstance(context);
        // Attaching a view is what sets the blocked flag that the load and show guards below
        // check. It is saved so the flag is still there when settings are read again.
        settings.setBlocked(true);
        AppSettings.getInstance(context).save(context);
    }

    @Override
    public void loadNativeAd(Activity activity) {
        AppSettings settings = AppSettings.getInstance(activity);
        // Stops before the base class starts any request once the flag is set.
        if (settings.isBlocked()) {
            Log.e("ad_log", "NoCopyrightAd load stop: old user");
            return;
        }
        super.loadNativeAd(activity);
    }

    @Override
    public boolean showAdInto(Activity activity, ViewGroup adHolder) {
        AppSettings settings = AppSettings.getInstance(activity);
        // Returning false without calling the base tells the caller nothing was placed into
        // adHolder.
        if (settings.isBlocked()) {
            Log.e("ad_log", "NoCopyrightAd show stop: old user");
            return false;
        }
        return super.showAdInto(activity, adHolder);
    }
}
