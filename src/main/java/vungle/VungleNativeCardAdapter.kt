package vungle

import mediation.MediationNativeAdapter
import hd.video.downloader.app.hdvideodownloaderapp.R

/**
 *  Vungle NativeCard 广告加载
 * */
internal class VungleNativeCardAdapter : MediationNativeAdapter() {

	private val tag = "VungleNativeCard"
	private var appId = ""
	private var adId = ""
	private var layoutId = R.layout.native_card_ad
	private var iconWidthPixel = -1

	/**
	 * This uses the same form as the banner adapter: the tag plus formatName(adId), where adId stays
	 * empty unless it is assigned.
	 */
	override fun getLogTag(): String {
		return "$tag@${formatName(adId)}"
	}

	companion object
}
