/*
 * Adapts a Vungle native ad to the mediation layer as a banner-style view. load validates the
 * request, reads the app id, layouts and icon width from the request extras, initializes the SDK
 * and then loads a NativeAd. SDK callbacks go to the MediationListener held in a field and are
 * logged through ErrorReporter. On a successful load the ad is bound into an inflated layout and
 * handed over as a View, and destroy clears the listener and the ad.
 */
package vungle

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads2.AdLoadInfo
import ads2.NameTag
import ads2.NamedExtras
import ads2.RequestList
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.internal.ui.view.MediaView
import com.vungle.ads.NativeAdListener
import mediation.MediationAdapter
import mediation.MediationCallbacks.MediationListener
import app.report.ErrorReporter
import hd.video.downloader.app.hdvideodownloaderapp.R

/**
 *  Vungle NativeBanner 广告加载
 * */
internal class VungleNativeBannerAdapter : MediationAdapter() {

	private val tag = "VungleNativeBanner"
	lateinit var adConfig: NamedExtras
	var listener: MediationListener? = null
	var ad: NativeAd? = null

	/**
	 * Filled from the request extras in load; an empty value stops the load before the SDK is
	 * initialized.
	 */
	private var appId = ""
	/**
	 * Stays empty until load passes the app id check, so getLogTag and getLoadInfo use an empty id
	 * before that.
	 */
	private var adId = ""
	/**
	 * Holds -1 only until load computes it; buildAdView uses it as the width of the media view.
	 */
	private var iconWidthPixel = -1
	private var layoutId = R.layout.native_banner_ad
	private var rootLayoutId = R.layout.native_ad_root

	override fun getLogTag(): String {
		return "$tag@${formatName(adId)}"
	}

	override fun getLoadInfo() = AdLoadInfo(AD_SOURCE, AD_TYPE, adId, null)

	override fun load(activity: Activity?, request: RequestList?, listener: MediationListener?) {
		// A null activity throws here, before the try block, and never reaches the failure
		// callback.
		val context = activity!!.applicationContext
		ErrorReporter.getInstance().report(context, "$tag:load")
		// With a null listener the load throws IllegalArgumentException; any other missing
		// argument is reported to the listener as a load failure.
		if (context == null || request == null || request.params == null || listener == null) {
			listener ?: throw IllegalArgumentException("$tag:Please check MediationListener is right.")
			listener.onAdFailedToLoad(context, NameTag("$tag:Please check params is right."))
			return
		}
		try {
			this.listener = listener
			// Converts 72 density-independent pixels to pixels, e.g. 144 at density 2.0; the
			// icon_width_pixel extra below overrides it.
			iconWidthPixel = ( 72 * context.resources.displayMetrics.density).toInt()
			this.adConfig = request.params
			this.adConfig.extras.also {
				appId = it.getString("app_id", "")
				layoutId = it.getInt("layout_id", R.layout.native_banner_ad)
				rootLayoutId = it.getInt("root_layout_id", R.layout.native_ad_root)
				iconWidthPixel = it.getInt("icon_width_pixel", iconWidthPixel)
			}
			if (TextUtils.isEmpty(appId)) {
				listener.onAdFailedToLoad(context, NameTag("$tag: appID is empty"))
				ErrorReporter.getInstance().report(context, "$tag:appID is empty")
				return
			}

			adId = this.adConfig.name

			// Loading continues only when the callback reports success and the SDK also reports
			// that it is initialized.
			VungleInitializer.initialize(context, appId) { initializeSuccess ->
				if (initializeSuccess && VungleAds.isInitialized()) {
					// Initialization succeeded
					loadVungleAd(activity, this.adConfig)
				} else {
					// Initialization failed
					listener.onAdFailedToLoad(context, NameTag("$tag:Vungle init failed."))
					ErrorReporter.getInstance().report(context, "$tag:Vungle init failed.")
				}
			}
		} catch (e: Throwable) {
			ErrorReporter.getInstance().reportError(context, e)
		}
	}

	private fun loadVungleAd(activity: Activity, adConfig: NamedExtras) {
		val context = activity.applicationContext
		try {
			// The NativeAd is kept in the field, so onAdLoaded, buildAdView and destroy all work
			// on the same instance.
			ad = NativeAd(activity, adId).apply {
				adListener = object : NativeAdListener {

					override fun onAdImpression(baseAd: BaseAd) {
						listener?.onAdImpression(context)
						ErrorReporter.getInstance().report(context, "$tag:onAdImpression")
					}

					override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
						listener?.onAdFailedToLoad(context, NameTag("$tag:onAdLoadFailed, "
								+ "errorCode: ${adError.code} ${adError.message}"))
						ErrorReporter.getInstance().report(context, "$tag:onAdLoadFailed, "
								+ "errorCode: ${adError.code} ${adError.message}")
					}

					// Play failure, end, leaving the app and start are only logged and never
					// forwarded to the listener.
					override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
						ErrorReporter.getInstance().report(context, "$tag:onAdFailedToPlay")
					}

					override fun onAdClicked(baseAd: BaseAd) {
						listener?.onAdClicked(context, getLoadInfo())
						ErrorReporter.getInstance().report(context, "$tag:onAdClicked")
					}

					override fun onAdEnd(baseAd: BaseAd) {
						ErrorReporter.getInstance().report(context, "$tag:onAdEnd")
					}

					override fun onAdLoaded(baseAd: BaseAd) {
						val adView = buildAdView(activity, ad)
						if (adView != null) {
							listener?.onAdLoaded(activity, adView, getLoadInfo())
						} else {
							// A null view means building threw: that is passed on here as the one load
							// failure.
							listener?.onAdFailedToLoad(context, NameTag("$tag:onAdLoadFailed view == null"))
						}
						ErrorReporter.getInstance().report(context, "$tag:onAdLoaded")
					}

					override fun onAdLeftApplication(baseAd: BaseAd) {
						ErrorReporter.getInstance().report(context, "$tag:onAdLeftApplication")
					}

					override fun onAdStart(baseAd: BaseAd) {
						ErrorReporter.getInstance().report(context, "$tag:onAdStart")
					}
				}
			}
			ad?.load()
		} catch (e: Throwable) {
			ErrorReporter.getInstance().reportError(context, e)
			listener?.onAdFailedToLoad(context, NameTag("$tag:loadAd exception ${e.message}}"))
		}
	}

	private fun buildAdView(activity: Activity, ad: NativeAd?): View? {
		// context for inflating views
		val context = activity.applicationContext
		try {
			// Inflated with the application context and no parent. A layout without any of the ids
			// below makes a !! throw, which the catch turns into a null result.
			val nativeAdLayout = LayoutInflater.from(context).inflate(layoutId, null)
			val adView = nativeAdLayout as ViewGroup
			val adTitle = adView.findViewById<TextView>(R.id.ad_title)!!
			val adBody = adView.findViewById<TextView>(R.id.ad_body)!!
			val adCallToAction = adView.findViewById<Button>(R.id.ad_call_to_action)!!
			val adAppIcon = adView.findViewById<ImageView>(R.id.ad_icon)!!
			// The icon view is hidden but is still passed to registerViewForInteraction as the
			// icon.
			adAppIcon.setVisibility(View.GONE)
			val adOptions = adView.findViewById<ViewGroup>(R.id.ad_media_container)!!.apply { visibility = View.VISIBLE }
			val adMedia = MediaView(context)
			// The media view takes the icon width, e.g. 144 pixels, and wraps its content in
			// height.
			adOptions.addView(adMedia, LinearLayout.LayoutParams(iconWidthPixel, ViewGroup.LayoutParams.WRAP_CONTENT))

			adTitle.text = ad?.adTitle
			adBody.text = ad?.adBodyText
			if (ad != null && ad.hasCallToAction()) {
				adCallToAction.text = ad.adCallToActionText
			} else {
				adCallToAction.visibility = View.GONE
			}

			ad?.setAdOptionsPosition(2)

			var layout = FrameLayout(context)
			layout.addView(nativeAdLayout)

			// The root layout is inflated with the activity. Its ad_container must be a
			// LinearLayout, otherwise the cast throws and null is returned.
			val rootView = LayoutInflater.from(activity).inflate(rootLayoutId, null)
			val layout1 = rootView as ViewGroup
			val container = layout1.findViewById<View>(R.id.ad_container)
			(container as LinearLayout).addView(layout)

			// 可单击的view集合
			val clickableViews: MutableList<View> = mutableListOf(adTitle, adBody, adCallToAction, adMedia)

			// Registers the FrameLayout wrapper, not the inflated ad layout, with the four listed
			// views as click targets.
			ad?.registerViewForInteraction(layout, adMedia, adAppIcon, clickableViews)
			return rootView
		} catch (e: Throwable) {
			ErrorReporter.getInstance().reportError(context, e)
			return null
		}
	}

	override fun destroy(activity: Activity?) {
		// The SDK listener is detached before the fields are cleared. activity must be non-null
		// for the closing report, which runs after the state is already cleared.
		ad?.adListener = null
		ad = null
		listener = null
		ErrorReporter.getInstance().report(activity!!.applicationContext, "$tag:destroy")
	}

	/**
	 * These two codes and adId make up the AdLoadInfo passed with loaded and clicked events.
	 */
	companion object {
		private const val AD_SOURCE = "V"
		private const val AD_TYPE = "NB"
	}

}
