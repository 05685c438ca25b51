/*
 * Checks the history screen against HistoryRepository. Setup seeds two pages, puts a
 * HistoryAdapter in by reflection and loads it. Each test then drives one handler: opening an
 * entry must return its URL as RESULT_OK and finish. Deleting one entry and then clearing all must
 * empty both the adapter and the repository and raise the static dataChanged flag. Store work runs
 * off the main thread, so every check goes through awaitUi, which polls and drains the main
 * looper.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import app.finished.HistoryAdapter;
import app.history.HistoryRepository;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * A plain Application replaces the manifest's one, so the app's own start-up code does not run for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryActivityTest {

    /**
     * Built in setup without onCreate ever running; see the note on setup.
     */
    private HistoryActivity activity;
    private HistoryAdapter adapter;

    /**
     * onCreate runs the integrity guards first, so the test starts just behind them: the activity is
     * attached but not created, and gets the theme and adapter onCreate would give it.
     */
    @Before
    public void twoVisitedPagesAreListed() throws Exception {
        // get() without setup() attaches the activity but does not create it.
        activity = Robolectric.buildActivity(HistoryActivity.class).get();
        // The adapter, the popup and the dialog all inflate views from this context, so the theme
        // is set before any of them is built.
        activity.setTheme(R.style.Theme_DarkTheme);
        HistoryRepository repo = HistoryRepository.getInstance();
        repo.addEntry(activity, "https://one.example/", "One");
        // The 2 ms pause keeps the two entries from sharing a time, so the newest-first order
        // asserted below holds: Two at index 0, One at index 1.
        Thread.sleep(2);
        repo.addEntry(activity, "https://two.example/", "Two");

        adapter = new HistoryAdapter(activity);
        // The field is private, so reflection puts the adapter where loadHistory will fill it.
        Field field = HistoryActivity.class.getDeclaredField("adapter");
        field.setAccessible(true);
        field.set(activity, adapter);
        // loadHistory is private and takes no arguments; call looks it up by name.
        call("loadHistory");
        awaitUi(() -> adapter.getCount() == 2);
        assertEquals("https://two.example/", adapter.getItem(0).getUrl());
        assertEquals("https://one.example/", adapter.getItem(1).getUrl());
    }

    @Test
    public void openingAnEntryReturnsItsUrl() throws Exception {
        Method click = HistoryActivity.class.getDeclaredMethod("onHistoryItemClick",
                android.widget.AdapterView.class, View.class, int.class, long.class);
        click.setAccessible(true);
        // Position 1 is the older entry, One, by the order checked in setup. The AdapterView and
        // View arguments are null, so only the position reaches the handler.
        click.invoke(activity, null, null, 1, 1L);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://one.example/", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingOneAndClearingAllEmptyTheList() throws Exception {
        // Item 0 is the newer entry, Two, so deleting it should leave One.
        activity.onMoreClick(new View(activity), adapter.getItem(0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is fired directly with the delete item instead of clicking a shown
        // menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        awaitUi(() -> adapter.getCount() == 1);
        assertEquals("https://one.example/", adapter.getItem(0).getUrl());
        // Reading the repository, not only the adapter, shows that the delete was saved.
        assertEquals(1, HistoryRepository.getInstance().loadAll(activity).size());

        // confirmDeleteAll only puts up the dialog; nothing is cleared until its positive button
        // is clicked.
        call("confirmDeleteAll");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUi(() -> adapter.isEmpty());
        assertTrue(HistoryRepository.getInstance().loadAll(activity).isEmpty());
        assertTrue(HistoryActivity.dataChanged);
    }

    private void call(String name) throws Exception {
        Method method = HistoryActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(activity);
    }

    /** The store is read/written on TaskExecutor's pool; the adapter is updated on the main looper. */
    private static void awaitUi(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round drains the main looper so
        // posted adapter updates apply, and the loop ends as soon as the condition holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a timeout fails the test instead of falling through.
        assertTrue(done.getAsBoolean());
    }
}
