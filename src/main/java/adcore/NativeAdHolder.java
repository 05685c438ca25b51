/*
 * Walks an AdConfigList one request at a time. AdapterFactory builds the adapter named by each
 * request, and that adapter's callbacks go to the list's NativeAdListener. Each load failure
 * destroys that adapter and recurses to the next index, carrying the error text forward so that
 * the final onAdFailed reports the last cause. The adapter field holds only the adapter of the
 * attempt in progress, which destroy() releases; after destroy() no further attempt starts and no
 * view is delivered.
 */
package adcore;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adlistener.NativeAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;

/**
 * Loads one native ad: tries the requests of the list in order through their adapters until one
 * delivers an ad view. The list's listener hears the view, or one failure once no request is left.
 */
public class NativeAdHolder {
    private MediationAdapter adapter;
    private boolean destroyed;

    /**
     * @param tryNext when false, the first request's failure ends the load
     */
    public void load(Activity activity, AdConfigList list, boolean tryNext) {
        // The starting error text is what onAdFailed reports for an empty list: index 0 is not
        // below size 0, so the load fails at once with "no ad request".
        loadAt(activity, list, 0, tryNext, "no ad request");
    }

    private void loadAt(final Activity activity, final AdConfigList list, final int index,
                        final boolean tryNext, String lastError) {
        if (destroyed) {
            return;
        }
        final NativeAdListener listener = list.getNativeListener();
        // With tryNext false, index 1 is reached only after the first request failed, so the load
        // stops there; a three-entry list then ends after entry 0 with that entry's error.
        if (index >= list.size() || (index > 0 && !tryNext)) {
            if (listener != null) {
                listener.onAdFailed(new NameTag(lastError));
            }
            return;
        }
        RequestList request = list.get(index);
        final MediationAdapter current = AdapterFactory.create(request.getName());
        // A name that is not an adapter class is skipped without any adapter call, and "no
        // adapter" plus the name becomes the error if no later entry answers.
        if (current == null) {
            loadAt(activity, list, index + 1, tryNext, "no adapter " + request.getName());
            return;
        }
        adapter = current;
        current.load(activity, request, new MediationCallbacks.MediationListener() {
            @Override
            public void onAdLoaded(Context context, View view, AdLoadInfo info) {
                if (!destroyed && listener != null) {
                    listener.onAdViewLoaded(context, view, info);
                }
            }

            @Override
            public void onAdFailedToLoad(Context context, NameTag error) {
                // The failed adapter is destroyed before the next attempt. The field is cleared
                // only while it still points at this attempt's adapter, so an adapter stored by a
                // later attempt is kept.
                current.destroy(activity);
                if (adapter == current) {
                    adapter = null;
                }
                // String.valueOf turns a null error into the text "null" instead of throwing.
                loadAt(activity, list, index + 1, tryNext, String.valueOf(error));
            }

            @Override
            public void onAdImpression(Context context) {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
                if (listener != null) {
                    listener.onAdClicked(context, info);
                }
            }

            // End events are not passed on, because NativeAdListener has no method for them.
            @Override
            public void onAdEnd(Context context) {
            }
        });
    }

    public void destroy(Activity activity) {
        // Setting the flag first means a failure callback that arrives afterwards returns at the
        // top of loadAt instead of starting the next request.
        destroyed = true;
        if (adapter != null) {
            adapter.destroy(activity);
            adapter = null;
        }
    }
}
