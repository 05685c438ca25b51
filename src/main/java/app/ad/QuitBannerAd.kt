/*
 * Configures the exit screen's native banner with a fixed quit layout and the stored package
 * value. It sets no settings flag, posts no event and leaves the view unchanged, and the tag is
 * empty when AdGate disables ads.
 */
package app.ad

import android.app.Activity
import android.content.Context
import android.view.View
import ads.AdPlacements
import ads2.RequestList
import app.ads2.NativeAdController
import app.util.AppLauncher
import gate.AdGate
import hd.video.downloader.app.hdvideodownloaderapp.R

// Native banner for the exit screen.
object QuitBannerAd : NativeAdController() {

    override fun getAdTag(context: Context): String {
        return if (AdGate.isAdDisabled(context)) "" else "QuitNBanner"
    }

    override fun onAdLoadStart(context: Context) {}

    override fun buildRequests(activity: Activity): ArrayList<RequestList> {
        val packageName = AppLauncher.getStoredValue(activity, 1)
        val iconRes = R.drawable.ic_launcher
        // Unlike the other banners, the layout is not drawn at random and no first-time flag is
        // passed.
        return AdPlacements.getExitAppNativeBanner(activity, R.layout.ad_nativebanner_quit, packageName, 48f, iconRes)
    }

    override fun onViewReady(view: View) {}

    override fun onAdViewAttached(context: Context, view: View) {}
}
