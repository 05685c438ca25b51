/*
 * Starts the Pangle SDK at most once, using two flags to short-circuit repeat and overlapping
 * calls to init. init checks the flags, builds a PAGConfig and posts startInit to the UI thread.
 * The SDK's asynchronous callback then updates the flags, reports to the listener and logs through
 * ErrorReporter. The object also publishes the Pangle ad class names as static fields for Java
 * callers.
 */
package app.ads.pangle

import android.app.Activity
import android.content.pm.PackageManager
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import app.report.ErrorReporter
import config.DebugConfig

/**
 * Initializes the Pangle SDK once; concurrent calls are rejected.
 */
object PangleInitializer {

    /**
     * Becomes true on SDK success; afterwards init reports true without re-initializing.
     */
    private var initialized = false
    /**
     * True from init's start until the SDK callback or a caught exception clears it; meanwhile
     * further init calls get false.
     */
    private var initializing = false

    @JvmField
    val bannerClassName = PangleBanner::class.java.name
    @JvmField
    val nativeCardClassName = PangleNativeCard::class.java.name
    @JvmField
    val nativeBannerClassName = PangleNativeBanner::class.java.name
    @JvmField
    val interstitialClassName = PangleInterstitial::class.java.name
    @JvmField
    val videoClassName = PangleVideo::class.java.name
    @JvmField
    val openAdClassName = PangleOpenAd::class.java.name

    @JvmStatic
    fun setInitialized(b: Boolean) {
        initialized = b
    }

    @JvmStatic
    fun setInitializing(b: Boolean) {
        initializing = b
    }

    /**
     * The SDK is given the application context, and its result arrives later in the callback
     * below.
     */
    private fun startInit(activity: Activity, pagConfig: PAGConfig, listener: InitListener) {
        PAGSdk.init(
            activity.applicationContext,
            pagConfig,
            object : PAGSdk.PAGInitCallback {
                override fun fail(code: Int, msg: String?) {
                    // Clearing the flag first lets a later init call retry; initialized stays
                    // false.
                    setInitializing(false)
                    listener.onResult(false)
                    ErrorReporter.getInstance().log(activity.applicationContext, "Pangle Init failed:$code $msg")
                }

                override fun success() {
                    setInitializing(false)
                    // Flags are updated before the listener runs, so an init call made from
                    // onResult returns true at once.
                    setInitialized(true)
                    listener.onResult(true)
                    ErrorReporter.getInstance()
                        .log(activity.applicationContext, "Pangle Init Successful")
                }
            }
        )
    }

    /**
     * Each call reports to the listener once: false while another init is in progress, true if
     * already initialized, otherwise the SDK result, or false on an exception.
     */
    public fun init(activity: Activity, appId: String, icon: Int, listener: InitListener) {
        if (initializing) {
            listener.onResult(false)
            return
        }
        // Set before the initialized check; the early-return path just below clears it again.
        setInitializing(true)
        if (initialized) {
            setInitializing(false)
            listener.onResult(true)
            return
        }

        try {
            // An icon of 0 falls back to the application's own icon
            val icon = if (icon == 0) {
                val packageManager: PackageManager = activity.applicationContext.packageManager
                val packageInfo = packageManager.getPackageInfo(activity.packageName, 0)
                // The application's icon resource id from its package info.
                packageInfo.applicationInfo.icon
            } else icon

            val pAGConfig: PAGConfig = PAGConfig.Builder()
                .appId(appId)
                .appIcon(icon)
                .debugLog(DebugConfig.isDebug)
                .build()

            activity.runOnUiThread { startInit(activity, pAGConfig, listener) }
        } catch (e: Throwable) {
            // A failure before startInit is posted clears the flag so later calls can retry, and
            // reports false.
            e.printStackTrace()
            setInitializing(false)
            listener.onResult(false)
        }
    }
}
