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
import bus.EventDispatcher
import gate.AdGate
import hd.video.downloader.app.hdvideodownloaderapp.R

// Native ad shown in the drawer.
object DrawerBannerAd : NativeAdController() {

    /** Set once [onLoading] has run. */
    var popupShown = false

    override fun adTag(context: Context): String {
        // An empty tag is returned while ads are disabled.
        return if (AdGate.isAdDisabled(context)) "" else "DownlodPopupAd"
    }

    override fun onLoading(context: Context) {
        popupShown = true
    }

    override fun buildRequests(activity: Activity): ArrayList<RequestList> {
        val packageName = AppLauncher.getStoredValue(activity, 1)
        val iconRes = R.drawable.ic_launcher
        // Stays true until the view has been attached once and the flag saved.
        val firstAd = !AppSettings.getInstance(activity).isHaveShowDownloadPopupAd()
        return AdPlacements.getDrawerBanner(activity, packageName, iconRes, firstAd)
    }

    override fun onLoaded(view: View) {
        (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        EventDispatcher.getInstance().post(StatusCode(13))
    }

    override fun onViewAttachedToWindow(context: Context, view: View) {
        // Writes and saves only on the first attach; later attaches skip the save.
        if (!AppSettings.getInstance(context).isHaveShowDownloadPopupAd()) {
            AppSettings.getInstance(context).setHaveShowDownloadPopupAd(true)
            AppSettings.getInstance(context).save(context)
        }
    }
}
