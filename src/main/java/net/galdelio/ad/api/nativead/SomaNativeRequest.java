/*
 * Requests a native ad over HTTP and parses the reply with Gson into a stored response, which is
 * handed to the listener on the main thread. Later click and impression reports go through that
 * stored response. A click also opens the landing page, using the context saved by the last
 * request. Each successful load replaces the previous response; a failed one keeps it.
 */
package net.galdelio.ad.api.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import net.galdelio.ad.api.SomaSdk;
import net.galdelio.ad.api.listener.NativeAdListener;
import net.galdelio.ad.api.listener.NetRequestListener;
import net.galdelio.ad.api.model.SomaNativeAdBean;
import net.galdelio.ad.api.utils.SomaHttpFunction;

public class SomaNativeRequest {

    /**
     * Main-looper handler, so the listener is always called on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private SomaNativeResponse nativeResponse;

    /**
     * Same layout as the interstitial query, but with format=native. The common parameters are
     * appended without a separator.
     */
    private String getRequestParams(Context context, String adspaceId) {
        String params = "adspace=" + adspaceId;
        params += "&format=native";
        params += "&dimension=full_320x480";
        params += "&googlednt=false";
        params += SomaSdk.getCommonRequestParams(context);
        return params;
    }

    /**
     * Saved by requestNativeAd and later used by reportClickTrackers to open the landing page;
     * null before the first request.
     */
    private Context mContext;

    public void reportClickTrackers() {
        if (nativeResponse == null) {
            return;
        }
        // A click opens the landing page first and then fires the click trackers.
        nativeResponse.jumpToLandingPage(mContext);
        nativeResponse.reportClickTrackers();
    }

    public void reportImpressTrackers() {
        if (nativeResponse == null) {
            return;
        }
        nativeResponse.reportImpressTrackers();
    }

    /**
     * The listener parameter is captured by the anonymous callbacks, so it must not be reassigned
     * in this method.
     */
    public void requestNativeAd(Context context, String adspaceId, NativeAdListener listener) {
        this.mContext = context;
        SomaHttpFunction.request(context, getRequestParams(context, adspaceId), new NetRequestListener() {
            @Override
            public void onError(final String errMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onNativeAdFailed(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String json) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        SomaNativeAdBean data;
                        try {
                            // Any exception, or a null result from Gson (for example on empty
                            // input), is reported as "Invalid ad response", and the earlier
                            // response stays in place.
                            data = gson.fromJson(json, SomaNativeAdBean.class);
                        } catch (Exception e) {
                            data = null;
                        }
                        if (data == null) {
                            if (listener != null) {
                                listener.onNativeAdFailed("Invalid ad response");
                            }
                            return;
                        }
                        // Replaces any earlier response, so the tracker methods then refer to this
                        // ad.
                        nativeResponse = new SomaNativeResponse(data);
                        if (listener != null) {
                            listener.onNativeAdLoaded(nativeResponse);
                        }
                    }
                });
            }
        });
    }

}
