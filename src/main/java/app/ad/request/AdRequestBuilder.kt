/*
 * Builds one RequestList per ad unit and appends it to the caller's list. Each request carries an
 * adapter name, an order string and a NamedExtras bundle holding the unit name and "app_id". Every
 * add method silently drops the request when the param, its name or its app id is null or empty.
 * The native variants also copy nonzero layout ids from an optional AdParam into the extras, then
 * call a reset method on it.
 */
package app.ad.request

import adapter.AdapterNames.BANNER_ADAPTER_NAME
import adapter.AdapterNames.INTERSTITIAL_ADAPTER_NAME
import adapter.AdapterNames.OTHER_ADAPTER_NAME
import adapter.AdapterNames.REWARDED_ADAPTER_NAME
import adapter.AdapterNames.VIDEO_ADAPTER_NAME
import ads2.NamedExtras
import ads2.RequestList
import core.AdParam
import param.BannerParam
import param.InterstitialParam
import param.NativeParam
import param.VideoParam

object AdRequestBuilder {

    @JvmStatic
    fun addBannerRequest(requestList: ArrayList<RequestList>, bannerParam: BannerParam?, order: String) {
        if (bannerParam == null || bannerParam.name.isNullOrEmpty() || bannerParam.appId.isNullOrEmpty()) {
            return
        }
        val namedExtras = NamedExtras(bannerParam.name)
        namedExtras.extras.putString("app_id", bannerParam.appId)
        // The order string is stored unchanged, so AdOrderParser's full prefixed entry becomes the
        // request's order.
        requestList.add(RequestList(BANNER_ADAPTER_NAME, order, namedExtras))
    }

    @JvmStatic
    fun addInterstitialRequest(requestList: ArrayList<RequestList>, interstitialParam: InterstitialParam?, order: String) {
        if (interstitialParam == null || interstitialParam.name.isNullOrEmpty() || interstitialParam.appId.isNullOrEmpty()) {
            return
        }
        val namedExtras = NamedExtras(interstitialParam.name)
        namedExtras.extras.putString("app_id", interstitialParam.appId)
        requestList.add(RequestList(INTERSTITIAL_ADAPTER_NAME, order, namedExtras))
    }

    @JvmStatic
    fun addVideoRequest(requestList: ArrayList<RequestList>, videoParam: VideoParam?, order: String) {
        if (videoParam == null || videoParam.name.isNullOrEmpty() || videoParam.appId.isNullOrEmpty()) {
            return
        }
        val namedExtras = NamedExtras(videoParam.name)
        namedExtras.extras.putString("app_id", videoParam.appId)
        requestList.add(RequestList(VIDEO_ADAPTER_NAME, order, namedExtras))
    }

    @JvmStatic
    fun addNativeRequest(requestList: ArrayList<RequestList>, nativeParam: NativeParam?, adParam: AdParam?, order: String) {
        if (nativeParam == null || nativeParam.name.isNullOrEmpty() || nativeParam.appId.isNullOrEmpty()) {
            return
        }
        val namedExtras = NamedExtras(nativeParam.name)
        namedExtras.extras.putString("app_id", nativeParam.appId)
        if (adParam != null) {
            // A layoutId of 0 counts as unset and leaves "layout_id" out of the extras.
            if (adParam.layoutId != 0) {
                namedExtras.extras.putInt("layout_id", adParam.layoutId)
            }
            // reset() runs only after layoutId has been copied. It is not reached when the guard
            // above returned early, so a rejected request leaves adParam as it was.
            adParam.reset()
        }
        requestList.add(RequestList(OTHER_ADAPTER_NAME, order, namedExtras))
    }

    @JvmStatic
    fun addNativeRequestSimple(requestList: ArrayList<RequestList>, nativeParam: NativeParam?, adParam: AdParam?) {
        // Delegates to addNativeRootRequest, so the request uses REWARDED_ADAPTER_NAME and the
        // default order "r".
        addNativeRootRequest(requestList, nativeParam, adParam)
    }

    @JvmStatic
    fun addNativeRootRequest(requestList: ArrayList<RequestList>, nativeParam: NativeParam?, adParam: AdParam?, order: String = "r") {
        if (nativeParam == null || nativeParam.name.isNullOrEmpty() || nativeParam.appId.isNullOrEmpty()) {
            return
        }
        val namedExtras = NamedExtras(nativeParam.name)
        namedExtras.extras.putString("app_id", nativeParam.appId)
        if (adParam != null) {
            if (adParam.layoutId != 0) {
                namedExtras.extras.putInt("layout_id", adParam.layoutId)
            }
            // Both ids are checked independently: a layoutId of 0 with a rootLayoutId of 5 yields
            // only "root_layout_id" = 5.
            if (adParam.rootLayoutId != 0) {
                namedExtras.extras.putInt("root_layout_id", adParam.rootLayoutId)
            }
            // resetRoot() is used here rather than reset(), and only after both ids have been
            // read.
            adParam.resetRoot()
        }
        // Unlike addNativeRequest, which uses OTHER_ADAPTER_NAME, root native requests go under
        // REWARDED_ADAPTER_NAME.
        requestList.add(RequestList(REWARDED_ADAPTER_NAME, order, namedExtras))
    }
}
