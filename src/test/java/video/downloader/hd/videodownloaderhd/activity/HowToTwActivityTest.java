/*
 * Checks the three-page guide: it jumps to the last page, confirms that page is labelled 3, and
 * checks that its next control finishes the activity.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HowToTwActivityTest {

    @Test
    public void threeGuidePagesAndTheLastOneCloses() {
        HowToTwActivity activity = Robolectric.buildActivity(HowToTwActivity.class).setup().get();
        PagerAdapter adapter = activity.viewPager.getAdapter();
        assertEquals(3, adapter.getCount());

        // Jumps without animation to index 2, the last of three.
        activity.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment for index 2 has a view here because the looper ran after the jump.
        Fragment last = (Fragment) adapter.instantiateItem(activity.viewPager, 2);
        // Index 2 reads "3", so the page label counts from one.
        assertEquals("3", ((android.widget.TextView) last.getView().findViewById(R.id.number)).getText().toString());
        last.getView().findViewById(R.id.next).performClick();
        assertTrue(activity.isFinishing());
    }
}
