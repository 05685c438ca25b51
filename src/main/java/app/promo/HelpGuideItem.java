/*
 * Defines a bottom-sheet prompt that points users to the how-to-download guide by supplying its
 * title, message, icon and button label. Accepting opens HowToDownloadActivity, clears the shown
 * flag in AppSettings and saves it, and pauses all tabs when the host is a BrowserActivity.
 * New-user analytics events are sent on title lookup and on accept, both gated by
 * BaseSplashActivity.isNewUser.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.BaseSplashActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.browser.ui.BrowserActivity;

import app.ads2.AppAdController;
import app.ads2.RewardedAdController;

import app.util.AppSettings;
import app.util.Analytics;

import video.downloader.hd.videodownloaderhd.activity.HowToDownloadActivity;

import app.rating.BottomSheetPrompt;

public class HelpGuideItem extends BottomSheetPrompt {

    @Override
    public String getTrackingName() {
        return "HelpGuideDialog";
    }

    @Override
    public String getTitle(Context context) {
        // Side effect on every title lookup: when BaseSplashActivity.isNewUser is set, each call sends the guide-shown
        // event again.
        if(BaseSplashActivity.isNewUser){
            Analytics.sendEventDirect(context, "NewU_first_process","NewU_guide_page_show");
        }
        return context.getString(R.string.help_guide_two)+"?";
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.app_help_tip_four);
    }

    @Override
    public int getIconRes() {
        return R.drawable.common_ic_howto;
    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(R.string.learn_more);
    }

    @Override
    public void onAccept(Context context) {
        context.startActivity(new Intent(context, HowToDownloadActivity.class));
        // setShown(false) is persisted only by the save call that follows.
        AppSettings.getInstance(context).setShown(false);
        AppSettings.getInstance(context).save(context);
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).pauseAllTabs();
        }

        if(BaseSplashActivity.isNewUser){
            Analytics.sendEventDirect(context, "NewU_first_process","NewU_view_click");
        }
    }

    @Override
    public void show(Context context) {
        // show draws no sheet of its own. It shows a rewarded ad only when the context is an
        // Activity and the controller reports the ad as both valid and already loaded; otherwise
        // it does nothing.
        if (context instanceof Activity ) {
            AppAdController adController = RewardedAdController.getInstance();
            Activity activity = (Activity) context;
            if (adController.isAdValid(activity) && RewardedAdController.getInstance().hasLoadedAd()) {
                RewardedAdController.getInstance().showAd(activity, null);
            }
        }
    }
}
