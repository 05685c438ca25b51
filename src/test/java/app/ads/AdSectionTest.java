/*
 * Checks that an action gated behind an interstitial still runs when no interstitial is ready.
 * InterstitialAdManager is asked to load first, the main looper is drained so the load settles,
 * and no ad may be valid; then AdSection.showAd is called and its onAdClosed calls are counted.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.tencent.mmkv.MMKV;

import ads.AdPlacements;
import app.ads2.InterstitialAdManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdSectionTest {

    /**
     * MMKV refuses use before initialize, so it is set up before each test.
     */
    @Before
    public void setUp() {
        // As the Application does at start.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gatedActionRunsWhenTheAdNetworkFillsNoInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        ads.loadAd(activity, AdPlacements.getInterstitialAds(activity, "", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.isAdValid(activity));

        // A one-element array lets the anonymous callback bump a counter that is read after showAd
        // returns.
        final int[] saved = new int[1];
        AdSection.showAd(activity, new AdSection.AdCallback() {
            @Override
            public void onAdClosed() {
                saved[0]++;
            }
        });

        // No looper idle follows showAd, so a count of exactly 1 means the callback ran once,
        // before showAd returned.
        assertEquals(1, saved[0]);
    }
}
