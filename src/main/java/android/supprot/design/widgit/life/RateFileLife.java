/*
 * Lifecycle observer that may show a rating dialog on ON_RESUME. The two flags are public and
 * static, so every instance in the process shares them with RateMainLife. This class consumes
 * pendingFileRate and clears it after each prompt attempt.
 */
package android.supprot.design.widgit.life;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.PermissionChecker;
import unnamed.RateDialog;
import unnamed.SettingsStore;

public class RateFileLife implements LifecycleObserver {
    public static boolean pendingFileRate;
    public static boolean pendingMainRate;

    private Context context;

    public RateFileLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!PermissionChecker.isDenied(context)) {
            // Stages 2 and above never prompt from here; any stage below 2 other than 1, a
            // negative one included, takes the direct path.
            if (SettingsStore.get(context).getRateStage() < 2) {
                // Stage 1 needs the extra check, stage 0 prompts directly
                if (SettingsStore.get(context).getRateStage() == 1) {
                    if (PermissionChecker.isGranted(context)) {
                        promptRate();
                    }
                } else {
                    promptRate();
                }
            }
        }
    }

    private void promptRate() {
        if (pendingFileRate) {
            if (!SettingsStore.get(context).isFileRateShown()) {
                // The shown flag is set and saved before the dialog opens, so the dialog is not
                // offered again even if showing it does not succeed.
                SettingsStore.get(context).setFileRateShown(true);
                SettingsStore.get(context).save(context);
                new RateDialog().show(context);
            }
        }
        // Cleared whether or not a dialog appeared, so a pending request is spent by the first
        // resume that reaches promptRate.
        pendingFileRate = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
