/*
 * Builds a rewarded-video mediation adapter whose log tag joins a fixed prefix with the formatted
 * digest.
 */
package app.ads.pangle

import mediation.MediationRewardedAdapter

class AdTag() : MediationRewardedAdapter() {

    private val tag = "PangleVideo"
    private var label: String = ""
    private var digest: String = ""

    override fun getLogTag(): String = "$tag@${formatName(digest)}"

    companion object
}
