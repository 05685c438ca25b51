/*
 * Fetches an interstitial ad over HTTP, parses the JSON reply with Gson into a stored response,
 * and later opens a full-screen activity that shows that response's content. requestInterstitialAd
 * stores the listener and must complete successfully before openInterstitialPage can show
 * anything. Every listener callback and the activity launch are posted to the main-thread handler.
 * The two tracker methods forward to the stored response and do nothing until a load has
 * succeeded. Each successful load replaces the previous response.
 */
package net.galdelio.ad.api.interstitial;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.galdelio.ad.api.SomaSdk;
import net.galdelio.ad.api.activity.SomaInterstitialAdActivity;
import net.galdelio.ad.api.listener.InterstitialAdListener;
import net.galdelio.ad.api.listener.NetRequestListener;
import net.galdelio.ad.api.model.SomaInterstitialAdBean;
import net.galdelio.ad.api.utils.SomaHttpFunction;

public class SomaInterstitialRequest {

    /**
     * Set only by a successful parse in requestInterstitialAd; null until then, which makes
     * openInterstitialPage report failure.
     */
    private SomaInterstitialResponse interstitialResponse;
    private InterstitialAdListener listener;
    /**
     * Bound to the main looper so that network callbacks and the activity launch run on the UI
     * thread, whatever thread calls in.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The SDK's common parameters are appended without a separator. For example, adspaceId "123"
     * yields "adspace=123&format=display&dimension=full_320x480&googlednt=false" followed directly
     * by those common parameters.
     */
    private String getRequestParams(Context context, String adspaceId) {
        String params = "adspace=" + adspaceId;
        params += "&format=display";
        params += "&dimension=full_320x480";
        params += "&googlednt=false";
        params += SomaSdk.getCommonRequestParams(context);
        return params;
    }

    public void openInterstitialPage(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only when a stored response has non-empty content and a context
                // is given; otherwise the listener gets "invalid". The shown callback and the
                // impression report both happen before the activity starts.
                if (interstitialResponse != null && !TextUtils.isEmpty(interstitialResponse.getContent()) && context != null) {
                    if (listener != null) {
                        listener.onInterstitialShown();
                    }
                    //report impress trackers
                    reportImpressTrackers();

                    //jump to interstitial activity
                    SomaInterstitialAdActivity.interstitialAdListener = listener;
                    // The activity reads its listener from a static field, so the field is set
                    // just before launch; each later open overwrites it.
                    Intent intent = new Intent();
                    intent.setClass(context, SomaInterstitialAdActivity.class);
                    intent.putExtra("url_data",interstitialResponse.getContent());
                    intent.putExtra("url_width",interstitialResponse.getWidth());
                    intent.putExtra("url_height",interstitialResponse.getHeight());
                    // NEW_TASK is added because the context passed in may not be an Activity, and
                    // starting an activity from such a context needs this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    if (listener != null) {
                        listener.onInterstitialFailed("invalid");
                    }
                }
            }
        });
    }

    public void reportClickTrackers() {
        if (interstitialResponse == null) {
            return;
        }
        interstitialResponse.reportClickTrackers();
    }

    public void reportImpressTrackers() {
        if (interstitialResponse == null) {
            return;
        }
        interstitialResponse.reportImpressTrackers();
    }

    public void requestInterstitialAd(Context context, String adspaceId, InterstitialAdListener listener) {
        this.listener = listener;
        SomaHttpFunction.request(context, getRequestParams(context, adspaceId), new NetRequestListener() {
            @Override
            public void onError(final String errMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onInterstitialFailed(errMsg);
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
                        SomaInterstitialAdBean data;
                        try {
                            // On a JsonParseException the earlier response, if any, stays in
                            // place, and the parser's message goes to the listener.
                            data = gson.fromJson(json, SomaInterstitialAdBean.class);
                        } catch (JsonParseException e) {
                            if (listener != null) {
                                listener.onInterstitialFailed(e.getMessage());
                            }
                            return;
                        }
                        // The response is assigned before onInterstitialLoaded fires, so a
                        // listener that calls openInterstitialPage from that callback sees the new
                        // ad.
                        interstitialResponse = new SomaInterstitialResponse(data);
                        if (listener != null) {
                            listener.onInterstitialLoaded();
                        }
                    }
                });
            }
        });
    }

}
