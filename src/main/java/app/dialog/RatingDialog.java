/*
 * Shows a dialog with a message and five whole-number stars. It reports back through the
 * DialogListener. Choosing a star closes the dialog: five stars first try to open the target link
 * and then call onPositive, and fewer stars call onResult. Call setMessage before show, because
 * show reads the message while it builds the dialog. The target fields are read only when a rating
 * is chosen. Failures are passed to onError and are not thrown.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RatingBar;

import app.listener.DialogListener;
import app.resources.ResIdsSeventh;

/**
 * The in-app rating dialog app.util.RatingPrompt opens: a message and five stars. Five stars open
 * the store target, when one was set, and report onPositive; fewer stars report onResult with the
 * rating, and the caller asks for feedback.
 */
public class RatingDialog {

    /**
     * Target mode: the target is opened as a VIEW intent.
     */
    public static final int MODE = 1;

    /**
     * Sets both the number of stars shown and the one rating that leads to the target.
     */
    private static final int TOP_RATING = 5;

    /**
     * When false, five stars never open the target, even if one was set.
     */
    private final boolean openTarget;
    private final boolean darkTheme;
    private String target;
    private int mode;
    private int enterAnim;
    private int exitAnim;
    private String message;

    public RatingDialog(Context context, boolean openTarget, boolean darkTheme) {
        this.openTarget = openTarget;
        this.darkTheme = darkTheme;
    }

    /**
     * The store link that five stars open, how it is opened, and the activity transition to use
     * (0, 0: the default one).
     */
    public void setTarget(String target, int mode, int enterAnim, int exitAnim) {
        this.target = target;
        this.mode = mode;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show(Context context, final DialogListener listener) {
        try {
            final RatingBar ratingBar = new RatingBar(context);
            ratingBar.setNumStars(TOP_RATING);
            // A step of 1 keeps ratings whole, so Math.round only removes float noise.
            ratingBar.setStepSize(1f);
            // A null or empty message falls back to the string resource.
            final AlertDialog dialog = new AlertDialog.Builder(context, darkTheme
                    ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setMessage(TextUtils.isEmpty(message)
                            ? context.getString(ResIdsSeventh.message_rating) : message)
                    .setView(ratingBar)
                    .create();
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    int rate = Math.round(rating);
                    // A rating of 0 is ignored, and the dialog stays open.
                    if (rate < 1) {
                        return;
                    }
                    // Dismissing does not fire the cancel listener, so each choice reports only
                    // one result.
                    dialog.dismiss();
                    if (rate == TOP_RATING) {
                        // The target is opened before onPositive is called, so the listener sees
                        // it as already opened.
                        openTarget(context, listener);
                        listener.onPositive(rate);
                    } else {
                        listener.onResult(rate);
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Called when the dialog is cancelled, for example with the back button,
                    // without a choice.
                    listener.onCancel();
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    listener.onShow();
                }
            });
            dialog.show();
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    private void openTarget(Context context, DialogListener listener) {
        // All three conditions must hold: opening is enabled, mode equals MODE and the target is
        // not empty.
        if (!openTarget || mode != MODE || TextUtils.isEmpty(target)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            if (!(context instanceof Activity)) {
                // When the context is not an Activity, startActivity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        } catch (Exception e) {
            // If opening fails, for example because no app handles the link, the error is reported
            // here and onPositive still follows.
            listener.onError(e);
        }
    }
}
