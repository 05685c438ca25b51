package app.ads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import app.ads2.InterstitialAdManager;
import app.callback.BoolStateListener;

/**
 * Runs a status-saver action behind an interstitial: the ad shows first when one is loaded, and
 * the action runs once it is closed, or right away when no ad shows. Before Android Q, saving
 * needs the storage permission, which is asked first.
 */
public class AdSection {
    public static final int REQUEST_CODE_STORAGE = 10237;

    public interface AdCallback {
        void onAdClosed();
    }

    private static Activity pendingActivity;
    private static AdCallback pendingCallback;

    /**
     * @param callback the action to run after the ad; null only shows a loaded ad
     */
    public static void showAd(Activity activity, AdCallback callback) {
        if (activity == null) {
            return;
        }
        if (callback != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingActivity = activity;
            pendingCallback = callback;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            return;
        }
        showInterstitial(activity, callback);
    }

    private static void showInterstitial(Activity activity, final AdCallback callback) {
        InterstitialAdManager.getInstance().showAd(activity, new BoolStateListener() {
            @Override
            public void onChanged(boolean shown) {
                if (!shown && callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onDismissed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });
    }

    /**
     * Continues the action that waited for the storage permission; without the grant it is
     * dropped.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (requestCode != REQUEST_CODE_STORAGE || pendingActivity != activity) {
            return;
        }
        AdCallback callback = pendingCallback;
        pendingActivity = null;
        pendingCallback = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showInterstitial(activity, callback);
        }
    }
}
