/*
 * Keeps at most one modal progress dialog, a spinner beside a message, in a static field; showing
 * a new one first closes any earlier one, and dismissing always clears the field.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The one "working..." dialog shown while files are deleted or saved.
 */
public class ProgressDialogHelper {

    private static Dialog dialog;

    public static void showProgress(Context context, String message, boolean cancelable) {
        // A missing or finishing activity cannot host a dialog, so nothing is shown and any
        // earlier dialog is left as it is.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            // Replaces rather than stacks: a dialog that is still open is closed before the new
            // one is built.
            dismissProgressSafely(context);
            // One padding value is used around the whole layout and again as the gap between the
            // spinner and the text.
            int padding = NoticeHelper.dpToPx(20);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            text.setText(message);
            layout.addView(text);
            dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable).create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from dismiss are printed, and the field is set to null in every case, so a later
     * show starts fresh.
     */
    public static void dismissProgressSafely(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
