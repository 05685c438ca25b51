/*
 * Opens the image viewer with an empty Record in the "record" extra. It checks that the viewer
 * stays open and hides its action layout, then sends back and expects it to finish.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewImageActivityTest {

    @Test
    public void showsTheRecordAndBackClosesWhenNoAdIsReady() {
        // RecordActions.openRecord opens an image record this way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class);
        // A default Record is enough for the viewer to set up without finishing.
        intent.putExtra("record", new Record());
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // This viewer offers no share/settings actions.
        assertEquals(View.GONE, activity.findViewById(R.id.action_layout).getVisibility());

        // onKeyDown is called directly with a back key-down event rather than going through the
        // window's key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
