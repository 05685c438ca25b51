package mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the user's mail app on a new message to one address (the settings' privacy-policy row).
 */
public final class EmailHelper {
    private EmailHelper() {
    }

    /**
     * @param color the caller's accent colour; the mail app draws its own screen, so it is not used
     */
    public static void sendEmail(Activity activity, String subject, int color, String to) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
