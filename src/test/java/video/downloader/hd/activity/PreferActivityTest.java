/*
 * Checks that choices made in the settings screen take effect elsewhere in the app. The
 * download-location test follows the request into the location chooser, picks its last entry and
 * expects that entry to become the save path. The search test opens the private engine dialog by
 * reflection while the browser is paused. It picks a listed engine, or a custom URL, then resumes
 * the browser, submits a query and reads the URL of the current tab.
 */
package video.downloader.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import app.browser.ui.BrowserActivityTest;
import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.util.FileHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferActivityTest {

    @Test
    public void chosenDownloadLocationIsWhereDownloadsGo() {
        // PreferActivity.onCreate runs the signature guards, so the test starts behind them, at
        // the download-location row's action.
        PreferActivity settings = Robolectric.buildActivity(PreferActivity.class).get();
        // This row action starts the chooser for a result; the request is captured instead of
        // launched.
        settings.chooseDownloadLocation();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DownloadLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        // The request is expected to use request code 108.
        assertEquals(108, request.requestCode);

        // The chooser is started with the captured intent, so it receives whatever extras the
        // settings screen attached.
        DownloadLocationActivity chooser = Robolectric.buildActivity(DownloadLocationActivity.class, request.intent).setup().get();
        ListView list = (ListView) shadowOf(chooser).getContentView();
        String chosen = (String) list.getAdapter().getItem(list.getCount() - 1);
        // The last entry must differ from the default storage path; otherwise the final assertion
        // would pass without any change being made.
        assertNotEquals(FileHelper.getStoragePath(chooser), chosen);
        shadowOf(list).performItemClick(list.getCount() - 1);

        // Picking an entry ends the chooser with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(chosen, FileHelper.getSavePath(chooser));
    }

    /** The engine chosen here (a named one, then a custom one) takes the browser's searches. */
    @Test
    public void searchesGoToTheChosenEngine() throws Exception {
        ActivityController<MainActivity> browser = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = BrowserActivityTest.start(browser);
        // List position 3 is expected to send searches to Bing's search URL.
        assertTrue(search(browser, activity, 3, null).contains("www.bing.com/search?q="));
        // List position 0 opens a second dialog for a custom URL, and searches then go to that
        // URL.
        assertTrue(search(browser, activity, 0, "https://find.example/?q=").contains("find.example/?q="));
    }

    /** Picks an engine in the settings dialog (behind its guards), goes back and searches. */
    private static String search(ActivityController<MainActivity> browser, MainActivity activity,
                                 int engine, String custom) throws Exception {
        // The browser is paused while settings are open and resumed afterwards, as it would be
        // when the user goes to the settings screen and back.
        browser.pause();
        PreferActivity settings = Robolectric.buildActivity(PreferActivity.class).get();
        // onCreate never runs on this instance, so searchEngineText is given a TextView before the
        // dialog is shown.
        settings.searchEngineText = new TextView(settings);
        // showSearchEngineDialog is private, so it is reached through reflection.
        Method dialog = PreferActivity.class.getDeclaredMethod("showSearchEngineDialog");
        dialog.setAccessible(true);
        dialog.invoke(settings);
        // The engine list is the dialog's list view, and position engine is clicked.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(engine);
        if (custom != null) {
            // After the custom entry is picked, the latest dialog is the URL input dialog.
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.dialog_edit_text)).setText(custom);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The work posted by the positive button is run before the browser resumes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        browser.resume();
        EditText urlBar = activity.findViewById(R.id.url_bar);
        urlBar.setText("funny cats");
        // IME_ACTION_GO submits the text the same way the keyboard's go key would.
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        BrowserActivityTest.confirmIfAsked();
        // The result is the URL the search loaded in the current tab.
        return activity.tabManager.getCurrentTab().getWebView().getUrl();
    }
}
