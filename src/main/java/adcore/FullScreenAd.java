package adcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adlistener.FullScreenAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import adshow.AdShowCallbacks;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;
import mediation.MediationInterstitialAdapter;

/**
 * Loads one full-screen ad: tries the requests of the list in order through their adapters until
 * one has an ad ready, then shows it on request. The list's listener hears the load, the failure
 * once no request is left, clicks and the close.
 */
public class FullScreenAd {
    private MediationInterstitialAdapter adapter;
    private boolean loaded;
    private boolean destroyed;

    /**
     * @param tryNext when false, the first request's failure ends the load
     */
    public void load(Activity activity, AdConfigList list, boolean tryNext) {
        loadAt(activity, list, 0, tryNext, "no ad request");
    }

    private void loadAt(final Activity activity, final AdConfigList list, final int index,
                        final boolean tryNext, String lastError) {
        if (destroyed) {
            return;
        }
        final FullScreenAdListener listener = list.getFullScreenListener();
        if (index >= list.size() || (index > 0 && !tryNext)) {
            if (listener != null) {
                listener.onAdFailed(new NameTag(lastError));
            }
            return;
        }
        RequestList request = list.get(index);
        MediationAdapter created = AdapterFactory.create(request.getName());
        if (!(created instanceof MediationInterstitialAdapter)) {
            loadAt(activity, list, index + 1, tryNext, "no full-screen adapter " + request.getName());
            return;
        }
        final MediationInterstitialAdapter current = (MediationInterstitialAdapter) created;
        adapter = current;
        current.load(activity, request, new MediationCallbacks.MediationListener() {
            @Override
            public void onAdLoaded(Context context, View view, AdLoadInfo info) {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(context, info);
                }
            }

            @Override
            public void onAdFailedToLoad(Context context, NameTag error) {
                current.destroy(activity);
                if (adapter == current) {
                    adapter = null;
                }
                loadAt(activity, list, index + 1, tryNext, String.valueOf(error));
            }

            @Override
            public void onAdImpression(Context context) {
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
                if (listener != null) {
                    listener.onAdClicked(context, info);
                }
            }

            @Override
            public void onAdEnd(Context context) {
                if (listener != null) {
                    listener.onAdClosed(context);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded && adapter != null && adapter.isReady();
    }

    /**
     * Shows the loaded ad. The listener hears false when there is none, when the ad fails to
     * show, or when it has not shown within timeoutMs; true once it shows. It hears only the
     * first of these.
     *
     * @param option not read by this loader
     */
    public void show(Activity activity, final AdShowCallbacks.ShowListener listener, boolean option, int timeoutMs) {
        final boolean[] answered = new boolean[1];
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!answered[0]) {
                    answered[0] = true;
                    listener.onShowResult(false);
                }
            }
        };
        if (!isLoaded()) {
            timeout.run();
            return;
        }
        handler.postDelayed(timeout, timeoutMs);
        adapter.show(activity, new MediationInterstitialAdapter.ShowCallback() {
            @Override
            public void onResult(boolean shown) {
                handler.removeCallbacks(timeout);
                if (!answered[0]) {
                    answered[0] = true;
                    listener.onShowResult(shown);
                }
            }
        });
    }

    public void destroy(Activity activity) {
        destroyed = true;
        loaded = false;
        if (adapter != null) {
            adapter.destroy(activity);
            adapter = null;
        }
    }
}
