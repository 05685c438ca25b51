package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.ADRequestList;

import java.util.List;

import adcore.NativeAdHolder;
import adlistener.NativeAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;

/**
 * Shows one native ad in a container: asks its callback for the request list, loads it through
 * the ad loader (adcore.NativeAdHolder) and passes the outcome to the list's listener, which puts
 * the ad view in through display(View). When the load fails, or no ad is there within the
 * callback's timeout, the ad is dismissed.
 */
public class AdController {

    public interface Callback {
        void onRequest(RequestHandle handle);

        void onRelease(RequestHandle handle);

        List<AdItem> getFilters();

        /** Milliseconds to wait for an ad. */
        int getTimeout();
    }

    public interface CloseListener {
        void onClose();

        void onDismiss();
    }

    public static class RequestHandle {
        private ADRequestList requests;

        public void setRequests(ADRequestList requests) {
            this.requests = requests;
        }
    }

    private final Activity activity;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloseListener closeListener;
    private FrameLayout container;
    private RequestHandle handle;
    private NativeAdHolder holder;
    private boolean loaded;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(new NameTag("timeout"));
        }
    };

    /**
     * @param option not read by this controller
     */
    public AdController(Activity activity, Callback callback, boolean option) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * @param option not read by this controller
     */
    public void show(FrameLayout container, boolean option) {
        this.container = container;
        handle = new RequestHandle();
        callback.onRequest(handle);
        final AdRequestListener listener = handle.requests.getListener();
        AdConfigList list = new AdConfigList(new NativeAdListener() {
            @Override
            public void onAdViewLoaded(Context context, View view, AdLoadInfo info) {
                handler.removeCallbacks(timeout);
                loaded = true;
                listener.onAdLoaded(context, view);
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression(activity);
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
            }

            @Override
            public void onAdFailed(NameTag error) {
                fail(error);
            }
        });
        list.addAll(handle.requests);
        holder = new NativeAdHolder();
        handler.postDelayed(timeout, callback.getTimeout());
        holder.load(activity, list, true);
    }

    private void fail(NameTag error) {
        handler.removeCallbacks(timeout);
        if (holder == null || loaded) {
            return;
        }
        holder.destroy(activity);
        holder = null;
        handle.requests.getListener().onAdFailed(activity, error);
        if (closeListener != null) {
            closeListener.onDismiss();
        }
    }

    public void display(View adView) {
        container.removeAllViews();
        container.addView(adView);
    }

    public void destroy(Activity activity) {
        handler.removeCallbacks(timeout);
        if (holder != null) {
            holder.destroy(activity);
            holder = null;
        }
        if (handle != null) {
            callback.onRelease(handle);
            handle = null;
        }
    }
}
