package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The one-time follow-up RateMainLife shows on the main screen: a title, a message and an OK
 * button that closes it.
 */
public class FollowUpDialog {

    public static void show(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
