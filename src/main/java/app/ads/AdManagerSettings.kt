package app.ads

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

object AdManagerSettings {
    /**
     * Exposed as plain static fields, so Java callers can read the adapter class names directly.
     * The native card and video adapters are not in this build, so they are named by string.
     */
    @JvmField
    val bannerClassName = AdManagerBanner::class.java.name
    @JvmField
    val nativeBannerClassName = AdManagerNativeBanner::class.java.name
    @JvmField
    val nativeCardClassName = "app.ads.AdManagerNativeCard"
    @JvmField
    val interstitialClassName = AdManagerInterstitial::class.java.name
    @JvmField
    val videoClassName = "app.ads.AdManagerVideo"
    @JvmField
    val openAdClassName = AdManagerOpenAd::class.java.name

    @JvmStatic
    fun applyChildDirectedConfig() {
        // Starts from the current configuration, so settings made elsewhere stay and only the
        // child-directed tag and G rating change.
        val configuration = MobileAds.getRequestConfiguration().toBuilder()
        configuration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
        configuration.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
        MobileAds.setRequestConfiguration(configuration.build())
    }
}
