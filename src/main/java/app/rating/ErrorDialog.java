/*
 * Shows an alert with a fixed title and a message formatted around the given error text. When the
 * user presses the button or cancels, it closes the hosting activity.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.resources.ResIdsSeventh;
import app.util.DialogUtils;

public class ErrorDialog {

    /**
     * Returns true once DialogUtils.buildDialog returns; any exception while building is printed
     * and gives false.
     */
    public boolean showError(Context context, String errorText) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(ResIdsSeventh.resId38));
            builder.setMessage(context.getString(ResIdsSeventh.resId30, errorText));

            builder.setPositiveButton(ResIdsSeventh.resId2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // With a context that is not an Activity, the button only closes the dialog.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            // Cancelling, for example with back, finishes the activity just like the button, so
            // the dialog cannot be closed while staying on the screen.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            DialogUtils.buildDialog(context, builder);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
