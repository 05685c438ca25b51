/*
 * Seeds one saved site and starts MainActivity so a browser tab exists, then opens the picker grid
 * and checks its last cell before tapping it. The tap must finish the picker. After the main
 * looper runs, the saved URL must be loaded in the current tab of that same MainActivity instance.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bookmark.BookmarkStore;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MainActivity;

/**
 * The recommended sites over the browser: a site saved in the browser is listed after the promo
 * sites, and tapping it closes the screen and loads it in MainActivity's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteSiteActivityTest {

    @Test
    public void aListedSiteOpensInTheBrowser() {
        String url = "https://sites.example/watch";
        // The bookmark is stored before either activity is built, so the grid's adapter already
        // counts it when FavouriteSiteActivity is set up.
        BookmarkStore.getInstance().add(RuntimeEnvironment.getApplication(), url, "Sites Example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FavouriteSiteActivity activity = Robolectric.buildActivity(FavouriteSiteActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // The saved site is the final cell, so its index is the count minus one; with six cells it
        // would be 5.
        int last = grid.getAdapter().getCount() - 1;
        View item = grid.getAdapter().getView(last, null, grid);
        assertEquals("Sites Example", ((TextView) item.findViewById(R.id.picker_item_label)).getText().toString());

        // The id argument gets the same value as the position.
        grid.performItemClick(item, last, last);
        assertTrue(activity.isFinishing());
        // A second of looper time lets the posted load reach MainActivity before the dialog and
        // the URL are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The browser asks once before the first page (app.rating.DialogHelper).
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt may or may not be showing, so the test handles both paths: it confirms the
        // prompt when present and goes straight to the URL check otherwise.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // main is the instance built before the picker ran, so this reads the tab the tap was sent
        // to.
        assertEquals(url, main.tabManager.getCurrentTab().getWebView().getUrl());
    }
}
