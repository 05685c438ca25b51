/*
 * Wraps an Ad Manager banner view in the mediation adapter contract. load checks the request,
 * reads optional extras and may apply child-directed request settings, then waits for AdMobHelper
 * initialization before switching to the UI thread to build the view. loadAd sizes the view from
 * the screen width, stores the unit id and attaches an AdListener that forwards load, failure,
 * impression and open events to the MediationListener captured in load. listener and adConfig are
 * lateinit, so load must pass its checks before loadAdIfReady runs. destroy releases the view and
 * clears the reference.
 */
package app.ads

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import ads.admob.AdMobHelper
import ads2.AdLoadInfo
import ads2.NamedExtras
import ads2.NameTag
import ads2.RequestList
import mediation.MediationAdapter
import mediation.MediationCallbacks.MediationListener
import adtype.AdType
import app.report.ErrorReporter
import app.util.DebugLogger
import config.AppConfig

class AdManagerBanner : MediationAdapter() {
    private val tag = "AdManagerBanner"
    private var adView: AdManagerAdView? = null
    /**
     * Set only by load after its null checks; the AdListener callbacks in loadAd read it, so they
     * depend on load having run first.
     */
    private lateinit var listener: MediationListener
    private lateinit var adConfig: NamedExtras
    /**
     * Empty until loadAd sets it, so getLogTag and getLoadInfo report an empty unit before then.
     */
    private var adUnitId = ""
    /**
     * These four fields keep their defaults when the request has no extras.
     */
    private var childDirected = false
    private var commonConfig: String? = null
    private var skipInit = false
    /**
     * createAdSize treats zero or below as no height cap, so both this default and a zero read
     * from extras select the anchored adaptive size.
     */
    private var maxHeightDP = -1

    override fun load(
        context: Activity?,
        request: RequestList?,
        listener: MediationListener?
    ) {

        ErrorReporter.instance.log(context, "$tag:load")

        val adBundle = request?.params

        // A null listener cannot be told about the failure, so it throws instead. A null context
        // or null params is reported through the listener and ends the load.
        if (context == null || adBundle == null || listener == null) {
            if (listener == null)
                throw IllegalArgumentException("$tag:Please check MediationListener is right.")
            listener.onAdFailedToLoad(context, NameTag("$tag:Please check params is right."))
            return
        }
        this.listener = listener
        this.adConfig = adBundle

        val extrasBundle = adBundle.extras
        if (extrasBundle != null) {
            childDirected = extrasBundle.getBoolean("ad_for_child")
            commonConfig = extrasBundle.getString("common_config", "")
            skipInit = extrasBundle.getBoolean("skip_init")
            maxHeightDP = extrasBundle.getInt("max_height")
        }

        // Sets child-directed treatment and a G content rating on the process-wide request
        // configuration before initialization, so the setting stays in effect for later requests.
        if (childDirected)
            AdManagerSettings.applyChildDirectedConfig()

        // Loading continues only from this init callback, on the UI thread through runOnUiThread.
        // If initSettled is false, loadAdIfReady reports a failure instead of loading.
        AdMobHelper.initialize(context, skipInit) { initSettled ->
            runLoadOnUiThread(context, this, listener, initSettled)
        }
    }

    override fun destroy(context: Activity?) {
        // When no view was created, or destroy already ran, nothing is destroyed because adView is
        // nullable and cleared here.
        adView?.destroy()
        adView = null
        ErrorReporter.instance.log(context, "$tag:destroy")
    }

    override fun getLogTag(): String {
        return "$tag@${formatName(adUnitId)}"
    }

    private fun createAdSize(context: Activity): AdSize {
        val display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels
        // Converts the screen width from pixels to dp and truncates it: 1080 px at density 2.75
        // gives 392.7, kept as 392 dp.
        val adWidth = (adWidthPixels / density).toInt()

        val maxHeight = maxHeightDP

        // Zero or below, including the initial -1, asks for an anchored adaptive banner for the
        // current orientation. A positive max_height such as 90 asks for an inline adaptive banner
        // of the same width, at most 90 dp tall.
        val adSize = if (maxHeight <= 0)
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        else
            AdSize.getInlineAdaptiveBannerAdSize(adWidth, maxHeight)

        // Logs the chosen size twice, first in pixels and then in dp.
        ErrorReporter.instance.let {
            it.log(context, "${adSize.getWidthInPixels(context)} # ${adSize.getHeightInPixels(context)}");
            it.log(context, "${adSize.width} # ${adSize.height}");
        }

        return adSize
    }

    private fun runLoadOnUiThread(
        context: Activity,
        adManagerBanner: AdManagerBanner,
        listener: MediationListener?,
        initSettled: Boolean
    ) {

        context.runOnUiThread {
            loadAdIfReady(initSettled, adManagerBanner, context, listener)
        }
    }

    private fun loadAdIfReady(
        initSettled: Boolean,
        adManagerBanner: AdManagerBanner,
        context: Activity,
        listener: MediationListener?
    ) {
        if (initSettled) {
            // Uses the adConfig stored by load, so load must already have passed its checks.
            adManagerBanner.loadAd(context, adManagerBanner.adConfig)
        } else {
            listener?.onAdFailedToLoad(context, NameTag("${adManagerBanner.tag}:Admob has not been inited or is initing"))
        }
    }

    private fun loadAd(context: Activity, adConfig: NamedExtras) {
        val appContext = context.applicationContext;
        try {
            // The view is built on the application context rather than on the activity.
            val adManagerAdView = AdManagerAdView(appContext)
            adView = adManagerAdView

            adManagerAdView.setAdSizes(createAdSize(context))

            val adUnitId = adConfig.name
            if (DebugLogger.debugEnabled)
                Log.e("ad_log", "$tag:id $adUnitId")
            // Stored so getLogTag, getLoadInfo and paid events report this unit.
            this.adUnitId = adUnitId
            adManagerAdView.adUnitId = adUnitId

            val adRequest = AdManagerAdRequest.Builder()

            // setNonPersonalizedAds is called, with false, only outside test mode and only when
            // AdType.isEnabled returns false. In every other case the setting is left unchanged.
            if (!AppConfig.isTestMode(appContext) && !AdType.isEnabled(appContext))
                AdMobHelper.setNonPersonalizedAds(appContext, false)

            adManagerAdView.loadAd(adRequest.build())

            adManagerAdView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Hands the loaded view to the mediation listener, then attaches a paid-event
                    // listener. It reports revenue with this instance's stored unit id and the
                    // response's mediation adapter class name, which may be null.
                    listener.onAdLoaded(context, adView, getLoadInfo())

                    adView?.onPaidEventListener =
                        OnPaidEventListener { adValue ->
                            AdMobHelper.reportPaidEvent(
                                appContext,
                                adValue,
                                this@AdManagerBanner.adUnitId,
                                adView?.responseInfo?.mediationAdapterClassName,
                                tag,
                                commonConfig
                            )
                        }

                    ErrorReporter.instance.log(appContext, "$tag:onAdLoaded")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    ErrorReporter.instance.log(appContext, "$tag:onAdClicked")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    ErrorReporter.instance.log(appContext, "$tag:onAdClosed")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    // The same error code and message go to the mediation listener as a NameTag
                    // and to the error log.
                    listener.onAdFailedToLoad(
                        appContext, NameTag(
                            "$tag:onAdFailedToLoad, errorCode : " + adError.code
                                    + " -> " + adError.message
                        )
                    )
                    ErrorReporter.instance.log(
                        appContext, "$tag:onAdFailedToLoad errorCode:"
                                + adError.code + " -> " + adError.message
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    listener.onAdImpression(appContext)
                    ErrorReporter.instance.log(appContext, "$tag:onAdImpression")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    ErrorReporter.instance.log(appContext, "$tag:onAdOpened")

                    // Opening the ad is what gets forwarded as a click; onAdClicked itself only
                    // logs.
                    listener.onAdClicked(appContext, getLoadInfo())
                }
            }
        } catch (e: Throwable) {
            // Any throwable raised while building, sizing or loading the view becomes a load
            // failure plus a logged exception. adView may already hold the partly configured view
            // at that point.
            listener.onAdFailedToLoad(appContext, NameTag("$tag:load exception, please check log"))
            ErrorReporter.instance.logException(appContext, e)
        }
    }

    override fun getLoadInfo(): AdLoadInfo {
        // Reports the current adUnitId, which is empty before loadAd, with fixed codes for this
        // adapter and null as the last field.
        return AdLoadInfo("AM", "B", adUnitId, null)
    }

    companion object
}
