package video.downloader.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.util.FileHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferActivityTest {

    @Test
    public void chosenDownloadLocationIsWhereDownloadsGo() {
        // PreferActivity.onCreate runs the signature guards, so the test starts behind them, at
        // the download-location row's action.
        PreferActivity settings = Robolectric.buildActivity(PreferActivity.class).get();
        settings.chooseDownloadLocation();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DownloadLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(108, request.requestCode);

        DownloadLocationActivity chooser = Robolectric.buildActivity(DownloadLocationActivity.class, request.intent).setup().get();
        ListView list = (ListView) shadowOf(chooser).getContentView();
        String chosen = (String) list.getAdapter().getItem(list.getCount() - 1);
        assertNotEquals(FileHelper.getStoragePath(chooser), chosen);
        shadowOf(list).performItemClick(list.getCount() - 1);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(chosen, FileHelper.getSavePath(chooser));
    }
}
