package vungle

import mediation.MediationNativeAdapter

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
	 * This uses the same form as the banner adapter: the tag plus hashOf(adId), where adId stays
	 * empty unless it is assigned.
	 */
	override fun getIdentifier(): String {
		return "$tag@${hashOf(adId)}"
	}

	companion object
}
