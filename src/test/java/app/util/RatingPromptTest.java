/*
 * Walks RatingPrompt through its stages using the values kept in AppSettings: level, type, end
 * time and retention. setUp initialises MMKV and zeroes those values, so each test starts before
 * any finished download. A test raises the level to make the prompt due, shows the dialog, finds
 * its RatingBar in the window's view tree and sets a rating. The outcome is read from the
 * activity's next started intent and from the stored settings.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.supprot.design.widgit.life.RateFileLife;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.download2.FeedbackLauncher;
import unnamed.SettingsStore;

/**
 * The staged rating prompt: due after a finished download, five stars open the store, fewer stars
 * ask for feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingPromptTest {

    private Activity activity;

    @Before
    public void setUp() {
        // MMKV has to be initialised once with a context before any of its instances is read or
        // written.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings settings = AppSettings.getInstance(activity);
        settings.setType(0);
        settings.setLevel(0);
        settings.setEndTime(0);
        settings.setRetention(0);
    }

    /**
     * Searches the view tree depth-first and returns the first RatingBar it meets, or null when
     * there is none.
     */
    private static RatingBar findRatingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar bar = findRatingBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    private static RatingBar shownRatingBar() {
        // Idles the main looper first, so a dialog show posted to it has run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        RatingBar bar = findRatingBar(dialog.getWindow().getDecorView());
        assertNotNull(bar);
        return bar;
    }

    @Test
    public void aFinishedDownloadMakesTheRatingDueAndTheFileRatePromptOpensIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // At level 0, as reset in setUp, maybeShow returns false.
        assertFalse(new RatingPrompt().maybeShow(activity, new FeedbackLauncher()));

        // as DownloadHelper does when a download finishes, and the downloads screen when it sees one
        AppSettings.getInstance(activity).setLevel(1);
        SettingsStore.get(activity).setFileRateShown(false);
        RateFileLife.pendingFileRate = true;
        // onResume is called directly on a new RateFileLife, with its pending flag set and the
        // shown flag cleared.
        new RateFileLife(activity).onResume();

        assertEquals(5, shownRatingBar().getNumStars());
        // Showing the prompt sets type to 1, stores an end time after zero and marks the file-rate
        // prompt as shown.
        assertEquals(1, AppSettings.getInstance(activity).getType());
        assertTrue(AppSettings.getInstance(activity).getEndTime() > 0);
        assertTrue(SettingsStore.get(activity).isFileRateShown());
    }

    @Test
    public void fiveStarsOpenTheStoreAndEndThePrompts() {
        AppSettings.getInstance(activity).setLevel(1);
        assertTrue(new RatingPrompt().maybeShow(activity, new FeedbackLauncher()));

        // Setting the rating on the bar is enough to trigger the outcome; no button is pressed.
        shownRatingBar().setRating(5);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is ACTION_VIEW, and its data string is just the package name.
        assertEquals(activity.getPackageName(), store.getDataString());
        // Five stars store retention 2, and type ends equal to RemoteConfig.getCountA, as it also
        // does after a low rating.
        assertEquals(2, AppSettings.getInstance(activity).getRetention());
        assertEquals(RemoteConfig.getCountA(activity), AppSettings.getInstance(activity).getType());
    }

    @Test
    public void fewerStarsAskForFeedback() {
        AppSettings.getInstance(activity).setLevel(1);
        assertTrue(new RatingPrompt().maybeShow(activity, new FeedbackLauncher()));

        shownRatingBar().setRating(2);

        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Two stars leave retention at 0 and start FeedbackActivity with source 3 and the
        // launcher's feedback address.
        assertEquals(3, feedback.getIntExtra("source", -1));
        assertEquals(FeedbackLauncher.getFeedbackEmail(), feedback.getStringExtra("email"));
        assertEquals(0, AppSettings.getInstance(activity).getRetention());
        assertEquals(RemoteConfig.getCountA(activity), AppSettings.getInstance(activity).getType());
    }
}
