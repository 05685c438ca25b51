/*
 * Sends a plain-text ACTION_SEND to ShareToActivity and checks what it passes on. The URL found in
 * the text becomes the data of the MainActivity intent, and text with no URL gives an intent with
 * no data. The activity finishes either way.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import video.downloader.hd.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareToActivityTest {

    private static ShareToActivity share(String text) {
        // The shared text travels only in EXTRA_TEXT, the way another app's share sheet sends it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ShareToActivity.class, send).setup().get();
    }

    @Test
    public void sharedLinkOpensInMainActivity() {
        ShareToActivity activity = share("look at this https://example.com/v/1?x=2");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/v/1?x=2", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textWithoutLinkBringsNoLink() {
        ShareToActivity activity = share("just some words");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An intent is still started even with no link, just without data.
        assertNull(next.getData());
        assertTrue(activity.isFinishing());
    }
}
