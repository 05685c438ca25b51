/*
 * Checks the quit prompt two ways. Fully set up with no ad, it finishes at once with RESULT_OK.
 * When only created, its quit button sets RESULT_OK.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuitConfirmAdActivityTest {

    @Test
    public void withoutAnAdTheQuitIsConfirmedAtOnce() {
        // No banner has loaded (the ad SDK answers no-fill), so the prompt confirms the quit.
        QuitConfirmAdActivity activity = Robolectric.buildActivity(QuitConfirmAdActivity.class).setup().get();
        // With no banner loaded, the activity finishes during setup itself.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmButtonReturnsOk() {
        // Only create() runs, and the result is reset to RESULT_CANCELED, so RESULT_OK can come
        // only from the tv_quit click.
        QuitConfirmAdActivity activity = Robolectric.buildActivity(QuitConfirmAdActivity.class).create().get();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.findViewById(R.id.tv_quit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
