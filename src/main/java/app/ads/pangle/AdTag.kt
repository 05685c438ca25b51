package app.ads.pangle

import adbase.BaseTag

class AdTag() : BaseTag() {

    private val tag = "PangleVideo"
    private var label: String = ""
    private var digest: String = ""

    /**
     * Output is the fixed tag and formatted digest joined by "@".
     */
    override fun describe(): String = "$tag@${formatValue(digest)}"

    companion object
}
