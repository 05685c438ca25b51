package ads.admob

import android.app.Activity
import android.content.Context
import analytics.AnalyticsHelper
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Google Mobile Ads set-up shared by the Ad Manager adapters: the one-time SDK initialization,
 * the non-personalised-ads choice, and the report of each paid event.
 */
object AdMobHelper {
    private const val PREFS = "admob_helper"
    private const val KEY_NON_PERSONALIZED = "npa"

    private var initialized = false
    private var initializing = false
    private val waiting = ArrayList<(Boolean) -> Unit>()

    /**
     * Answers true once the SDK is initialized. With skipInit no initialization is started, so an
     * SDK that is not (yet) initialized answers false; otherwise the first call starts it and every
     * caller hears true when it completes.
     */
    @Synchronized
    fun initialize(activity: Activity, skipInit: Boolean, callback: (Boolean) -> Unit) {
        if (initialized) {
            callback(true)
            return
        }
        if (skipInit) {
            callback(false)
            return
        }
        waiting.add(callback)
        if (initializing) return
        initializing = true
        MobileAds.initialize(activity.applicationContext) { onInitialized() }
    }

    private fun onInitialized() {
        val callbacks: List<(Boolean) -> Unit>
        synchronized(this) {
            initialized = true
            initializing = false
            callbacks = ArrayList(waiting)
            waiting.clear()
        }
        callbacks.forEach { it(true) }
    }

    /** Stores whether ads are requested as non-personalised. */
    fun setNonPersonalizedAds(context: Context, nonPersonalized: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_NON_PERSONALIZED, nonPersonalized).apply()
    }

    /** Logs a paid event as an analytics ad impression with its unit, source, format and value. */
    fun reportPaidEvent(
        context: Context,
        adValue: AdValue,
        adUnitId: String,
        adapterClassName: String?,
        format: String,
        commonConfig: String?
    ) {
        AnalyticsHelper.logEvent(
            context, FirebaseAnalytics.Event.AD_IMPRESSION,
            arrayOf(
                FirebaseAnalytics.Param.AD_UNIT_NAME, FirebaseAnalytics.Param.AD_SOURCE,
                FirebaseAnalytics.Param.AD_FORMAT, FirebaseAnalytics.Param.CURRENCY,
                "value_micros", "common_config"
            ),
            arrayOf<Any?>(
                adUnitId, adapterClassName, format, adValue.currencyCode,
                adValue.valueMicros, commonConfig
            )
        )
    }
}
