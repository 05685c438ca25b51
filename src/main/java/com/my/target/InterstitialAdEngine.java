/*
 * Base for full-screen ad engines that show their content inside MyTargetActivity. createEngine
 * picks the concrete engine by ad type. show() hands this engine to the activity through a static
 * field and starts it. The activity then calls back into onActivityCreate, onResume/onPause and
 * resetState. The opened flag blocks a second show until finishActivity or resetState clears it.
 * The application context and a weak activity reference are held only from onActivityCreate until
 * resetState, and withContext runs tasks only during that span.
 */
package com.my.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetActivity;

import java.lang.ref.WeakReference;

import core.AdCoordinator;
import ads.core.BaseConfig;
import core.BaseInterstitialAd;
import core.ContextTask;
import core.HtmlInterstitialAd;
import ads.core.Logger;
import core.PromoAd;
import core.PromoInterstitialAd;
import core.StatSender;

public abstract class InterstitialAdEngine implements AdEngine, MyTargetActivity.ActivityCallback {

    public final AdEngineListener callback;

    /**
     * The application context, set in onActivityCreate and set back to null in resetState.
     */
    public Context context;


    public AdEngineStateListener engineListener;

    /**
     * A weak reference, so the engine does not keep a finished activity alive. It is null before
     * the activity is created and after resetState.
     */
    public WeakReference<MyTargetActivity> activityRef;

    /**
     * opened is true from show() until finishActivity or resetState. resumed follows onResume and
     * onPause.
     */
    public boolean opened;
    public boolean destroyed;
    public boolean resumed;

    public InterstitialAdEngine(AdEngineListener callback) {
        this.callback = callback;
    }

    /**
     * The type checks run in order and the first match wins. Any other ad type returns null, so
     * callers must handle a null engine.
     */
    public static InterstitialAdEngine createEngine(BaseInterstitialAd interstitialAd, AdCoordinator coordinator, boolean isFullscreen, AdEngineListener callback) {
        if (interstitialAd instanceof PromoInterstitialAd) {
            return InterstitialPromoEngine.newInstance((PromoInterstitialAd) interstitialAd, coordinator, isFullscreen, callback);
        } else if (interstitialAd instanceof HtmlInterstitialAd) {
            return InterstitialAdHtmlEngine.create((HtmlInterstitialAd) interstitialAd, coordinator, callback);
        } else if (interstitialAd instanceof PromoAd) {
            return SplashAdEngine.newInstance((PromoAd) interstitialAd, callback);
        }
        return null;
    }

    /**
     * Show interstitial ad (creates {@link MyTargetActivity} internally)
     */
    @Override
    public void show(Context context) {
        if (opened) {
            Logger.log("InterstitialAdEngine: Unable to open Interstitial Ad twice, please dismiss currently showing ad first");
            return;
        }

        // The callback is told first, then opened is set, before the activity starts.
        callback.onStartDisplaying();
        opened = true;
        // The Intent carries no data, so this static field is how MyTargetActivity finds the
        // engine to drive.
        MyTargetActivity.activityEngine = this;
        Intent intent = new Intent(context, MyTargetActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void destroy() {
        finishActivity();
    }

    @Override
    public final boolean isReady() {
        return checkReady();
    }

    @Override
    public void onCreate() {
        // left blank
    }

    @Override
    public void onStop() {
        // left blank
    }


    @Override
    public void setupFullscreen(MyTargetActivity activity) {
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // The status bar is drawn solid black behind the ad, not translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // always show status bar as black area.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xFF000000);
        final View rootView = window.getDecorView();
        // Whenever the cutout cannot be checked, because there is no decor view, display or
        // insets, the code falls back to plain fullscreen.
        if (rootView == null) {
            applyFullscreenFlags(window);
            return;
        }
        rootView.setBackgroundColor(0xFF000000);
        // go fullscreen only when the display has no cutout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, fullscreen is applied only when no display cutout is found. Q and
            // later read it from the Display, and P reads it from the root window insets. With a
            // cutout, the status bar stays visible as a black strip.
            final DisplayCutout displayCutout;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Display display = rootView.getDisplay();
                if (display == null) {
                    applyFullscreenFlags(window);
                    return;
                }
                displayCutout = display.getCutout();
            } else {
                final WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
                if (rootWindowInsets == null) {
                    applyFullscreenFlags(window);
                    return;
                }
                displayCutout = rootWindowInsets.getDisplayCutout();
            }
            if (displayCutout == null) {
                applyFullscreenFlags(window);
            }
        } else {
            applyFullscreenFlags(window);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onActivityCreate(MyTargetActivity myTargetActivity, Intent intent, FrameLayout layout) {
        // The no-title theme is set here, when the activity is created.
        myTargetActivity.setTheme(android.R.style.Theme_NoTitleBar);

        context = myTargetActivity.getApplicationContext();

        // Only the application context is kept strongly. The activity itself is reached only
        // through the weak reference.
        activityRef = new WeakReference<>(myTargetActivity);
        callback.onDisplay();
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void resetState() {
        // The engine's state is cleared before onDismiss, so a listener that calls show() again
        // from onDismiss is not blocked by opened.
        opened = false;
        activityRef = null;
        callback.onDismiss();

        context = null;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    public abstract boolean checkReady();

    public void finishActivity() {
        opened = false;
        // The activity may already be collected or never created. In that case only the opened
        // flag is cleared.
        final MyTargetActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    public void applyFullscreenFlags(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onCloseClicked(BaseConfig config, Context context) {
        // The closedByUser stats are sent before the activity is finished.
        StatSender.send(config.getStatHolder().getStats("closedByUser"), context);

        finishActivity();
    }

    /**
     * Runs specified task with the stored application context, if there is one.
     */
    public final void withContext(ContextTask task) {
        // The field is read once into a local, so the null check and the task use the same value
        // even if resetState clears the field in between.
        Context context = this.context;
        if (context != null) {
            task.run(context);
        }
    }

    @Override
    public void setEngineListener(AdEngineStateListener engineListener) {
        this.engineListener = engineListener;
    }

    public AdEngineStateListener getEngineListener() {
        return engineListener;
    }
}
