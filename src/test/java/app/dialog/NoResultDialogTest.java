/*
 * Checks that the feedback link in the "no video found" drawer closes the drawer and opens the
 * feedback screen. The test builds MainActivity and drains the screens it started. It then invokes
 * showDialog by reflection and finds the shown drawer by its no_res_tip view. After a click on
 * tv_feedback, it expects the drawer removed and a FeedbackActivity intent carrying source 4.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import app.browser.ui.BrowserActivity;
import dialog.DrawerDialog;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MainActivity;

/**
 * The "no video found" drawer. NoResultDialog.show runs the integrity guard first (it ends the
 * process under Robolectric), so the test begins behind it, where the drawer is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoResultDialogTest {

    /**
     * Only a DrawerDialog whose view holds no_res_tip counts. Null means no such drawer is shown,
     * which the caller's assertNotNull turns into a failure.
     */
    private static DrawerDialog shownDrawer(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DrawerDialog && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.no_res_tip) != null) {
                return (DrawerDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void feedbackClosesTheDrawerAndOpensTheFeedbackScreen() throws Exception {
        // MMKV needs initialize before any of its stores is opened, so this call comes before the
        // activity is built.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one recorded intent. The empty loop drains them
        // all, so the intent read after the click can only be the one the click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the main activity opened at start
        }

        // The lookup needs the exact parameter types (BrowserActivity, String). setAccessible lets
        // invoke call the method even when it is not public.
        Method showDialog = NoResultDialog.class.getDeclaredMethod("showDialog", BrowserActivity.class, String.class);
        showDialog.setAccessible(true);
        showDialog.invoke(new NoResultDialog(), activity, "http://127.0.0.1/page");
        // Idling the main looper runs the pending fragment transaction, so the drawer's view
        // exists before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();

        DrawerDialog drawer = shownDrawer(activity);
        assertNotNull(drawer);
        String tip = ((TextView) drawer.getView().findViewById(R.id.no_res_tip)).getText().toString();
        assertTrue(tip, tip.contains(activity.getString(R.string.dialogs_feedback)));

        drawer.getView().findViewById(R.id.tv_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // isAdded false means the click removed the drawer from the fragment manager.
        assertFalse(drawer.isAdded());
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of matching.
        assertEquals(4, feedback.getIntExtra("source", -1));
    }
}
