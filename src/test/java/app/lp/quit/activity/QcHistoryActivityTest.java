package app.lp.quit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.history.HistoryRepository;
import app.quit.QuitCardHost;
import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QcHistoryActivityTest {

    @Test
    public void listsTheHistoryAndClearAllReturnsTheCount() {
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryRepository.getInstance().addEntry(browser, "https://one.example/", "One");
        HistoryRepository.getInstance().addEntry(browser, "https://two.example/", "Two");
        QcQuitCardActivity.reporter = new QuitCardHost(browser);

        QcHistoryActivity activity = Robolectric.buildActivity(QcHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.qc_clean_all).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("cleanHistoryCount", 0));
        assertEquals(0, HistoryRepository.getInstance().loadAll(browser).size());
        QcQuitCardActivity.reporter = null;
    }
}
