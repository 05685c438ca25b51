package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a link through the system share sheet.
 */
public class LinkHelper {

    private final Activity activity;

    public LinkHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param text optional page title, sent as the subject
     */
    public void open(String url, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, text);
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
