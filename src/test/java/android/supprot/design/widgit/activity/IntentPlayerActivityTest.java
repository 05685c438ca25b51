package android.supprot.design.widgit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import video.downloader.hd.activity.MyPlayerActivity;

/**
 * The screen another app hands a video to. Its action and extra names are hidden blanks, so a
 * video arrives only as a Uri under the blank extra of an intent with the blank action; it then
 * starts the player host, whose extras carry the same blank name (the last one put, the index 0,
 * is what stays). A VIEW intent matches none of its blank actions: it only finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentPlayerActivityTest {

    @Test
    public void handedVideoStartsThePlayerHost() {
        Intent handed = new Intent("").putExtra("", Uri.parse("file:///sdcard/Movies/clip.mp4"));
        IntentPlayerActivity activity = Robolectric.buildActivity(IntentPlayerActivity.class, handed).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("", -1));
        assertTrue(activity.isFinishing());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Movies/clip.mp4"));
        activity = Robolectric.buildActivity(IntentPlayerActivity.class, view).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
