/*
 * Checks that a VK native-banner request fails cleanly when myTarget has no ad to serve. The
 * request is run through the shared native-ad loading helper, and the test expects exactly one
 * result: the adapter's no-ad failure.
 */
package mediation.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import adcore.NativeAdHolderTest;
import ads2.NamedExtras;
import ads2.RequestList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeBannerAdapterTest {

    @Test
    public void vkNativeBannerRequestEndsInTheLoadersFailureWhenMyTargetHasNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<RequestList> list = new ArrayList<>();
        // The adapter is named by its class name, and the string passed to NamedExtras is its only
        // extra value.
        list.add(new RequestList("mediation.vk.NativeBannerAdapter", "r", new NamedExtras("123456")));
        // The shared helper runs the load and returns one result string for each outcome it
        // receives.
        List<String> results = NativeAdHolderTest.loadNative(activity, list);

        assertEquals(1, results.size());
        // The result string is also the failure message, so the actual outcome appears in the test
        // report.
        assertTrue(results.get(0), results.get(0).startsWith("VKNativeBanner:onNoAd"));
    }
}
