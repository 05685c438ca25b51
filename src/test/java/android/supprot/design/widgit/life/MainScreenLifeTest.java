/*
 * Builds the main activity under Robolectric. On creation it must set the download callback and
 * log "1" under the ErrorReporter tag. From stored rate stage 2, a follow-up dialog must show, be
 * saved as shown, and not come back on a later resume.
 */
package android.supprot.design.widgit.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import app.settings.DownloadSettings;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import unnamed.SettingsStore;
import video.downloader.hd.activity.MainActivity;

/** The main screen's lifecycle observers (MainLife, RateMainLife), as BrowserActivity registers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainScreenLifeTest {

    /** SettingsStore keeps the state it first read; start the next read from the preferences. */
    @After
    public void forgetSettingsStore() throws Exception {
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is how a static field is set through reflection.
        instance.set(null, null);
    }

    @Test
    public void creatingTheMainScreenInstallsTheDownloadCallbacksAndReportsTheVersion() {
        // Cleared first, so the not-null check below can pass only if building the screen set the
        // callback.
        DownloadSettings.callback = null;
        Robolectric.buildActivity(MainActivity.class).setup();

        assertNotNull(DownloadSettings.callback);
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").stream().anyMatch(l -> "1".equals(l.msg)));
    }

    @Test
    public void fromStageTwoTheFollowUpShowsOnceAndIsSavedAsShown() throws Exception {
        // Reset before writing, so the store read during setup comes from the preferences written
        // just below, not from a cached copy.
        forgetSettingsStore();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the activity is built.
        app.getSharedPreferences("rate_settings", Context.MODE_PRIVATE).edit()
                .putInt("rate_stage", 2).putInt("open_count", 1).commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog followUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.follow_up_title), shadowOf(followUp).getTitle().toString());
        assertTrue(followUp.isShowing());
        assertTrue(app.getSharedPreferences("rate_settings", Context.MODE_PRIVATE).getBoolean("follow_up_shown", false));

        followUp.dismiss();
        // Pause and resume run the observers again; the same dialog staying latest and hidden
        // shows that no second follow-up was made.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(followUp, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(followUp.isShowing());
    }
}
