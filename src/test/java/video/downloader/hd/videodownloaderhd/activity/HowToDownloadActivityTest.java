/*
 * Walks the four-page download guide. The first page hides its previous control, next moves the
 * pager on by one page, and next on the last page finishes the activity. pageView reaches a page's
 * fragment through the pager adapter to search its views.
 */
package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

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
public class HowToDownloadActivityTest {

    private static View pageView(HowToDownloadActivity activity, int page) {
        PagerAdapter adapter = activity.viewPager.getAdapter();
        // getView is null until that fragment's view has been created, so callers reach a page
        // only after the pager has shown it.
        return ((Fragment) adapter.instantiateItem(activity.viewPager, page)).getView();
    }

    @Test
    public void nextWalksThroughTheGuideAndTheLastPageCloses() {
        HowToDownloadActivity activity = Robolectric.buildActivity(HowToDownloadActivity.class).setup().get();
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, pageView(activity, 0).findViewById(R.id.previous_layout).getVisibility());

        pageView(activity, 0).findViewById(R.id.next).performClick();
        // The page change is processed on the main looper before the index is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // false jumps straight to page 3, the last of four, with no scroll animation.
        activity.viewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 3 shows the YouTube section.
        assertEquals(View.VISIBLE, pageView(activity, 3).findViewById(R.id.youtube_layout).getVisibility());
        pageView(activity, 3).findViewById(R.id.next).performClick();
        assertTrue(activity.isFinishing());
    }
}
