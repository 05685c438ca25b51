/*
 * A single Robolectric test builds the activity from an intent, reads both title views, clicks
 * install and inspects the next started activity, then clicks close.
 */
package android.supprot.desgin.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The screen shown when no WebView is usable: its titles come from the extras, close ends it and
 * install opens the WebView's store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasisNoWebViewActivityTest {

    @Test
    public void showsTheTitlesClosesAndOpensTheStorePage() {
        // "title_1" and "title_2" are expected in basis_title_1 and basis_title_2 in that order;
        // swapping them fails both asserts below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasisNoWebViewActivity.class)
                .putExtra("title_1", "No WebView").putExtra("title_2", "Install it");
        BasisNoWebViewActivity activity = Robolectric.buildActivity(BasisNoWebViewActivity.class, intent).setup().get();

        assertEquals("No WebView", ((TextView) activity.findViewById(R.id.basis_title_1)).getText().toString());
        assertEquals("Install it", ((TextView) activity.findViewById(R.id.basis_title_2)).getText().toString());

        activity.findViewById(R.id.basis_install).performClick();
        // The shadow records started activities instead of launching them, so the store intent can
        // be read back here; null here would mean install started nothing.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        // The expected package travels as the id query parameter of the market Uri.
        assertEquals("com.google.android.webview", store.getData().getQueryParameter("id"));

        activity.findViewById(R.id.basis_close).performClick();
        // isFinishing turns true once finish() has run, which is how close is seen to end the
        // screen without destroying it.
        assertTrue(activity.isFinishing());
    }
}
