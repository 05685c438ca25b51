/*
 * Runs the bottom-banner placements through NativeAdHolderTest.loadNative and expects exactly one
 * collected result: a failure from the AdManagerBanner loader carrying a no-fill message.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import adcore.NativeAdHolderTest;
import ads.AdPlacements;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerBannerTest {

    @Test
    public void bottomBannerRequestIsLoadedByTheAdManagerBannerAndEndsInNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = NativeAdHolderTest.loadNative(activity, AdPlacements.getBottomAds(activity, "", 0));

        assertEquals(1, results.size());
        // Each result string is also the assertion message, so a failed check prints the result
        // that actually arrived.
        assertTrue(results.get(0), results.get(0).startsWith("AdManagerBanner:onAdFailedToLoad"));
        assertTrue(results.get(0), results.get(0).contains("No fill."));
    }
}
