/*
 * Configures the drawer's native ad for the shared NativeAdController base: the tag is empty when
 * AdGate disables ads, requests are built from the stored package value and launcher icon, and
 * attaching an ad view sets and saves the settings visible flag. That saved flag feeds the next
 * buildRequests call, so only requests made before the first attach pass firstAd as true.
 */
package app.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.AdPlacements
import ads2.RequestList
import app.ads2.NativeAdController
import app.event.StatusCode
import app.util.AppLauncher
import app.util.AppSettings
import org.greenrobot.eventbus.EventBus
import gate.AdGate
import hd.video.downloader.app.hdvideodownloaderapp.R

// Native ad shown in the drawer.
object DrawerBannerAd : NativeAdController() {

    /** Set once [onAdLoadStart] has run. */
    var popupShown = false

    override fun getAdTag(context: Context): String {
        return if (AdGate.isAdDisabled(context)) "" else "DownlodPopupAd"
    }

    override fun onAdLoadStart(context: Context) {
        // Nothing in this object resets it, so it stays true for the rest of the process.
        popupShown = true
    }

    override fun buildRequests(activity: Activity): ArrayList<RequestList> {
        val packageName = AppLauncher.getStoredValue(activity, 1)
        val iconRes = R.drawable.ic_launcher
        val firstAd = !AppSettings.getInstance(activity).isVisible()
        return AdPlacements.getDrawerBanner(activity, packageName, iconRes, firstAd)
    }

    override fun onViewReady(view: View) {
        (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        EventBus.getDefault().post(StatusCode(13))
    }

    override fun onAdViewAttached(context: Context, view: View) {
        if (!AppSettings.getInstance(context).isVisible()) {
            AppSettings.getInstance(context).setVisible(true)
            AppSettings.getInstance(context).save(context)
        }
    }
}
