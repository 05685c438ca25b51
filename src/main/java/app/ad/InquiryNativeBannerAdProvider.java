/*
 * Provides one shared native-ad controller for the inquiry banner slot. It returns the slot's tag
 * unless ads are gated off and builds placement requests. The layout for those requests depends on
 * a stored settings flag and a random draw. When the ad view is ready, it posts a status event.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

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
import app.util.SettingsStore;
import ads.AdPlacements;

public class InquiryNativeBannerAdProvider extends NativeAdController {

    private static InquiryNativeBannerAdProvider instance;

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized InquiryNativeBannerAdProvider getInstance() {
        if (instance == null) {
            instance = new InquiryNativeBannerAdProvider();
        }
        return instance;
    }

    @Override
    public void onAdLoadStart(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        // Saving the flag as true makes every later buildRequests that reads it skip the random
        // draw and use ad_item_drawer.
        store.setEnabled(true);
        store.save(context);
    }

    @Override
    public String getAdTag(Context context) {
        if(AdGate.isAdDisabled(context)){
            return "";
        }
        return "inquiryNativeBanner";
    }

    @Override
    public ArrayList<RequestList> buildRequests(Activity activity) {

        boolean enabled = SettingsStore.getInstance(activity).isEnabled();

        boolean show = false;
        // The random layout applies only while the flag is false. nextDouble()*100 lies in
        // [0,100), so a preference of 30 picks ad_nativebanner_new about 30% of the time. A
        // preference of 0 never picks it, and 100 or more always does.
        if(!enabled){
            if (Preferences.getStQuery(activity) > (new Random().nextDouble() * 100)) {
                show = true;
            }
        }
        return AdPlacements.getNativeInquiryAds(activity, show ? R.layout.ad_nativebanner_new : R.layout.ad_item_drawer,AppLauncher.getStoredValue(activity,1),48f,R.drawable.ic_launcher);
    }

    @Override
    public void onViewReady(View view) {
        EventBus.getDefault().post(new StatusCode(9));
    }

    @Override
    public void onAdViewAttached(Context context, View adView) {
    }

}
