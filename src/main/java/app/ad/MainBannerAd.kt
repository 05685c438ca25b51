/*
 * Configures the main screen's native banner through NativeAdController. Its layout is chosen once
 * by a weighted random draw. Requests pass whether the online flag is still unset, and attaching a
 * view sets and saves that flag, so later requests pass false.
 */
package app.ad

import android.app.Activity
import android.content.Context
import android.view.View
import ads.AdPlacements
import ads2.RequestList
import app.ads2.NativeAdController
import app.event.StatusCode
import app.util.AppLauncher
import app.util.AppSettings
import app.util2.Preferences
import org.greenrobot.eventbus.EventBus
import gate.AdGate
import hd.video.downloader.app.hdvideodownloaderapp.R
import java.util.Random

object MainBannerAd : NativeAdController() {

    override fun getAdTag(context: Context): String {
        return if (AdGate.isAdDisabled(context)) "" else "MainNativeAd"
    }

    private var cachedLayout = 0

    override fun onAdLoadStart(context: Context) {}

    override fun buildRequests(activity: Activity): ArrayList<RequestList> {
        // Zero is never a valid resource ID, so it means no layout has been chosen yet; once
        // chosen, the layout holds for the life of this singleton.
        if (cachedLayout == 0) {
            // If getStMain returns 30, a draw of 0.25 scales to 25, which is below 30, so the new
            // layout is used; about 30 percent of draws pick it.
            cachedLayout = if (Random().nextDouble() * 100 < Preferences.getStMain(activity)) R.layout.ad_nativebanner_new else R.layout.ad_item_drawer
        }
        val packageName = AppLauncher.getStoredValue(activity, 1)
        val iconRes = R.drawable.ic_launcher
        val notOnline = !AppSettings.getInstance(activity).isOnline()
        return AdPlacements.getMainNativeBanner(activity, cachedLayout, packageName, 48f, iconRes, notOnline)
    }

    override fun onViewReady(view: View) {
        EventBus.getDefault().post(StatusCode(2))
    }

    override fun onAdViewAttached(context: Context, view: View) {
        // The flag is only written and saved when it is still false, so repeat attaches cause no
        // extra save.
        if (!AppSettings.getInstance(context).isOnline()) {
            AppSettings.getInstance(context).setOnline(true)
            AppSettings.getInstance(context).save(context)
        }
    }
}
