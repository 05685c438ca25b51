/*
 * Lifecycle observer whose ON_RESUME may first show a one-time follow-up dialog with the title and
 * message given at construction. It then runs the same permission and rate-stage gate as
 * RateFileLife before tryPromptRate. tryPromptRate prefers the main rating prompt, driven by
 * RateFileLife.pendingMainRate, and otherwise tries the file rating prompt. Each prompt is
 * recorded in SettingsStore only when RateDialog.show returns true.
 */
package android.supprot.design.widgit.life;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.FollowUpDialog;
import unnamed.PermissionChecker;
import unnamed.RateDialog;
import unnamed.SettingsStore;

public class RateMainLife implements LifecycleObserver {
    private Context context;
    private String title;
    private String message;

    public RateMainLife(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The follow-up needs all four: stage 2 or more, an open count above 0, the feature
        // enabled, and not yet shown; it is marked shown and saved after it is displayed.
        if (SettingsStore.get(context).getRateStage() >= 2) {
            if (SettingsStore.get(context).getOpenCount() > 0) {
                if (SettingsStore.get(context).isFollowUpEnabled()) {
                    if (!SettingsStore.get(context).isFollowUpShown()) {
                        FollowUpDialog.show(context, title, message);
                        SettingsStore.get(context).setFollowUpShown(true);
                        SettingsStore.get(context).save(context);
                    }
                }
            }
        }
        if (!PermissionChecker.isDenied(context)) {
            if (SettingsStore.get(context).getRateStage() < 2) {
                if (SettingsStore.get(context).getRateStage() == 1) {
                    if (PermissionChecker.isGranted(context)) {
                        tryPromptRate();
                    }
                } else {
                    tryPromptRate();
                }
            }
        }
    }

    private void tryPromptRate() {
        // pendingMainRate is cleared before showing, so a failed show is not retried on the next
        // resume, yet the shown flag stays false because it is saved only on success.
        if (RateFileLife.pendingMainRate && !SettingsStore.get(context).isMainRateShown()) {
            RateFileLife.pendingMainRate = false;
            if (new RateDialog().show(context)) {
                SettingsStore.get(context).setMainRateShown(true);
                SettingsStore.get(context).save(context);
            }
        } else {
            // Also reached when pendingMainRate is true but the main prompt was already shown.
            // pendingFileRate is not cleared here, so it stays set until a dialog succeeds or
            // RateFileLife clears it.
            if (RateFileLife.pendingFileRate) {
                if (!SettingsStore.get(context).isFileRateShown()) {
                    if (new RateDialog().show(context)) {
                        SettingsStore.get(context).setFileRateShown(true);
                        SettingsStore.get(context).save(context);
                    }
                }
            }
        }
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
