/*
 * Loads the main-screen banner through the shared MainBannerAd instance on a 360 by 640 dp
 * Robolectric screen where no ad is filled. It checks that the load reports failure and that
 * nothing is added to the slot it is asked to fill.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.tencent.mmkv.MMKV;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp")
public class MainBannerAdTest {

    @Before
    public void setUp() {
        // As the Application does at start.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bannerSlotStaysEmptyWhenTheAdNetworkFillsNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MainBannerAd.INSTANCE.loadNativeAd(activity);
        // The load's callbacks run on the main looper, so idling it lets the failure be recorded
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MainBannerAd.INSTANCE.isLoadFailed());
        FrameLayout slot = new FrameLayout(activity);
        assertFalse(MainBannerAd.INSTANCE.showAdInto(activity, slot));
        assertEquals(0, slot.getChildCount());
    }
}
