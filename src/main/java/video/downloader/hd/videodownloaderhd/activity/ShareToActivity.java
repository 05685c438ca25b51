/*
 * Receives shared text and cuts it down to the part starting at the first "http". It passes that
 * part as the data Uri of an Intent for MainActivity, which is brought to the front if it already
 * exists. It logs a success or failure analytics event, then finishes, so it shows no UI of its
 * own.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import themes.BaseThemedActivity;
import app.report.ErrorReporter;
import app.util.Analytics;

import video.downloader.hd.activity.MainActivity;

public class ShareToActivity extends BaseThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = "";
        if (intent != null ) {
            if(intent.hasExtra(Intent.EXTRA_TEXT))
                text = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Any text before the first "http" is dropped, but any text after the link stays in the
        // Uri.
        if (!TextUtils.isEmpty(text) && text.contains("http")) {
            try {
                i.setData(Uri.parse(text.substring(text.indexOf("http"))));
            } catch (Exception e) {
                ErrorReporter.getInstance().report(this, e);
                e.printStackTrace();
            }
            Analytics.sendEvent(this, "shareTo", "success");
        } else {
            Analytics.sendEvent(this, "shareTo", "failed");
        }
        // MainActivity is started in every case; when no link was found, the Intent carries no
        // data.
        startActivity(i);
        finish();
    }
}
