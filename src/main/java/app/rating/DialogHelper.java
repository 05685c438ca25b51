package app.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.resources.ResIdsSeventh;
import app.util.AppSettings;
import app.util.NoticeHelper;
import app.util.RemoteConfig;

/**
 * A helper class to manage and display a confirmation dialog.
 */
public class DialogHelper {

    public static boolean shouldShow(Context context, String url) {
        return TextUtils.isEmpty(url) || !RemoteConfig.containsLowerKeyword(context, url) || AppSettings.getInstance(context).isReady();
    }

    /**
     * Displays a confirmation dialog with a custom message and callback.
     *
     * @param context  Context to use for showing the dialog.
     * @param url      The URL whose host is displayed in the message.
     * @param listener Receives the user's choice, may be null.
     */
    public void showDialog(Context context, String url, DialogListener listener) {
        if (context == null) {
            return;
        }

        // Create an AlertDialog Builder with the provided context
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set dialog title and message from string resources
        builder.setTitle(ResIdsSeventh.resId33);
        builder.setMessage(Html.fromHtml(context.getString(ResIdsSeventh.resId8, NoticeHelper.extractHost(url))));

        // Set listener for the positive button
        builder.setPositiveButton(ResIdsSeventh.resId0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();  // Notify listener on confirmation
                }
                dialog.dismiss();  // Dismiss the dialog
            }
        });

        builder.setNegativeButton(ResIdsSeventh.resId16, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.cancel();  // Notify listener on cancellation
                }
            }
        });
        builder.setCancelable(false);
        // Finally, create and show the dialog
        builder.show();
    }

    /**
     * Listener interface for handling dialog confirmation.
     */
    public interface DialogListener {
        /**
         * Called when the user confirms the action in the dialog.
         */
        void onConfirm();
        /**
         * Called when the user cancels the action in the dialog.
         */
        void cancel();
    }
}
