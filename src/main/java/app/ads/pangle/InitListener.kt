/*
 * Single-method callback told whether an initialization attempt succeeded.
 */
package app.ads.pangle

interface InitListener {
    fun onResult(success: Boolean)
}
