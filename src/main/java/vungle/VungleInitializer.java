/*
 * Starts the Vungle SDK and shares the outcome with every adapter waiting on it. initialize is
 * synchronized on the class. The first caller marks an init as in flight and calls VungleAds.init,
 * while callers arriving meanwhile are queued in pendingCallbacks. The SDK listener records the
 * outcome, calls the first caller's callback, then drains the queue via notifyPending. Once
 * initialized is set, later calls get true at once. After a failure, the next call tries init
 * again.
 */
package vungle;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import app.report.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class VungleInitializer {
    /**
     * Fully qualified adapter class names, derived from the class literals rather than typed as
     * strings.
     */
    public static final String BANNER_ADAPTER_NAME = VungleBannerAdapter.class.getName();
    public static final String REWARDED_ADAPTER_NAME = VungleNativeBannerAdapter.class.getName();
    public static final String OTHER_ADAPTER_NAME = VungleNativeCardAdapter.class.getName();
    public static final String INTERSTITIAL_ADAPTER_NAME = VungleInterstitialAdapter.class.getName();
    public static final String VIDEO_ADAPTER_NAME = VungleVideoAdapter.class.getName();
    /**
     * initializing marks an init in flight. initialized is set only on success, so after a failure
     * the next call retries.
     */
    private static boolean initializing = false;
    private static boolean initialized = false;
    /**
     * Guarded by the class lock: initialize adds to it and notifyPending drains it.
     */
    private static final List<InitCallback> pendingCallbacks = new ArrayList<>();

    public static synchronized void initialize(final Context context,
                                               String appId,
                                               final InitCallback callback) {
        // While an init is in flight, further calls return at once and their callbacks are
        // invoked when that init finishes.
        if (initializing) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            return;
        }
        initializing = true;

        if (!initialized) {
            try {
                VungleAds.init(context.getApplicationContext(), appId, new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        // Cleared before any callback runs, so a callback that calls initialize
                        // again is not queued behind an init that has already finished.
                        initializing = false;
                        initialized = true;
                        ErrorReporter.getInstance().logInfo(context, "Vungle init success");
                        if (callback != null) {
                            callback.onInitialized(true);
                        }
                        notifyPending(true);
                    }

                    @Override
                    public void onError(VungleError error) {
                        initializing = false;
                        // initialized stays false, so the next initialize call runs VungleAds.init
                        // again.
                        ErrorReporter.getInstance().logError(context, error);
                        if (callback != null) {
                            callback.onInitialized(false);
                        }
                        notifyPending(false);
                    }
                });
            } catch (Throwable throwable) {
                // A synchronous throw from VungleAds.init lands here; resetting the flag lets a
                // later call retry.
                initializing = false;
                ErrorReporter.getInstance().logError(context, throwable);
                if (callback != null) {
                    callback.onInitialized(false);
                }
            }
        } else {
            // Already initialized: the callback gets true at once, on the caller's thread and
            // while the class lock is held.
            initializing = false;
            if (callback != null) {
                callback.onInitialized(true);
            }
        }
    }

    /**
     * Copies and clears the queue under the lock, then calls each waiter outside it. A waiter that
     * calls initialize again therefore cannot change the list being iterated.
     */
    private static void notifyPending(boolean success) {
        List<InitCallback> waiting;
        synchronized (VungleInitializer.class) {
            waiting = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (InitCallback waiter : waiting) {
            waiter.onInitialized(success);
        }
    }
}
