/*
 * Turns a JSON array of prefixed unit names into ad requests and appends them to the caller's
 * list. parseOrder reads each string and picks the request type by its prefix. It strips that
 * prefix to get the unit name, then passes the name and the app id to AdRequestBuilder, keeping
 * the full original string as the order tag. All three public entry points delegate to parseOrder.
 * Only requestAdsWithParam passes an AdParam, so native entries from the other two carry no layout
 * ids.
 */
package app.ad.request

import android.content.Context
import ads2.RequestList
import core.AdParam
import param.BannerParam
import param.InterstitialParam
import param.NativeParam
import param.VideoParam
import org.json.JSONArray
import org.json.JSONException

object AdOrderParser {

    // Each entry of the server order is a prefixed unit name: vg-b- banner, vg-i- interstitial,
    // vg-v- video, vg-n- native, vg-nb- native with root layout.
    private fun parseOrder(context: Context, requestList: ArrayList<RequestList>, serverOrder: String, appId: String, adParam: AdParam? = null) {
        try {
            // Malformed JSON or a non-string entry throws JSONException, which is only printed;
            // requests appended before the failing entry stay in the list.
            val obj = JSONArray(serverOrder)
            val len = obj.length()
            var adType: String
            for (i in 0 until len) {
                adType = obj.getString(i)

                // Entries that match none of the prefixes are skipped. "vg-n-" and "vg-nb-" differ
                // at their fifth character, so neither branch catches the other's entries.
                when{
                    adType.startsWith("vg-b-") -> {
                        // replace removes every occurrence of the prefix, so "vg-b-home" yields
                        // the unit name "home".
                        AdRequestBuilder.addBannerRequest(requestList, BannerParam(adType.replace("vg-b-", ""),appId), adType)
                    }
                    adType.startsWith("vg-i-") -> {
                        AdRequestBuilder.addInterstitialRequest(requestList, InterstitialParam(adType.replace("vg-i-", ""),appId), adType)
                    }
                    adType.startsWith("vg-v-") -> {
                        AdRequestBuilder.addVideoRequest(requestList, VideoParam(adType.replace("vg-v-", ""),appId), adType)
                    }
                    adType.startsWith("vg-n-") -> {
                        AdRequestBuilder.addNativeRequest(requestList, NativeParam(adType.replace("vg-n-", ""),appId), adParam, adType)
                    }
                    adType.startsWith("vg-nb-") -> {
                        AdRequestBuilder.addNativeRootRequest(requestList, NativeParam(adType.replace("vg-nb-", ""), appId), adParam, adType)
                    }
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun requestAds(context: Context, requestList: ArrayList<RequestList>, serverOrder: String, appId: String) {
        parseOrder(context, requestList, serverOrder, appId)
    }

    @JvmStatic
    fun requestAdsOrdered(context: Context, requestList: ArrayList<RequestList>, serverOrder: String, appId: String) {
        parseOrder(context, requestList, serverOrder, appId)
    }

    @JvmStatic
    fun requestAdsWithParam(context: Context, requestList: ArrayList<RequestList>, serverOrder: String, appId: String,  adParam: AdParam) {
        parseOrder(context, requestList, serverOrder, appId, adParam)
    }
}
