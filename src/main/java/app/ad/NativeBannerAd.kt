/*
 * Configures the download screen's native banner through NativeAdController. It picks between two
 * layouts once, weighted by the getStDownload preference. Requests pass whether the verified flag
 * is still unset, and the first attached view sets and saves that flag, so every later request
 * passes false.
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

object NativeBannerAd : NativeAdController() {

    override fun getAdTag(context: Context): String {
        return if (AdGate.isAdDisabled(context)) "" else "DownloadNBanner"
    }

    private var cachedLayout = 0

    override fun onAdLoadStart(context: Context) {}

    override fun buildRequests(activity: Activity): ArrayList<RequestList> {
        // A value of zero, never a real resource ID, means no layout has been drawn yet, so the
        // draw runs once per process.
        if (cachedLayout == 0) {
            // If getStDownload returns 0, no draw can fall below it and the drawer layout is
            // always used; at 100, every draw picks the new layout.
            cachedLayout = if (Random().nextDouble() * 100 < Preferences.getStDownload(activity)) R.layout.ad_nativebanner_new else R.layout.ad_item_drawer
        }
        val packageName = AppLauncher.getStoredValue(activity, 1)
        val iconRes = R.drawable.ic_launcher
        val notVerified = !AppSettings.getInstance(activity).isVerified()
        return AdPlacements.getDownloadNativeBanner(activity, cachedLayout, packageName, 48f, iconRes, notVerified)
    }

    override fun onViewReady(view: View) {
        EventBus.getDefault().post(StatusCode(11))
    }

    override fun onAdViewAttached(context: Context, view: View) {
        // The flag is saved only on the false-to-true change.
        if (!AppSettings.getInstance(context).isVerified()) {
            AppSettings.getInstance(context).setVerified(true)
            AppSettings.getInstance(context).save(context)
        }
    }
}
