/*
 * Runs the Vungle adapters through the app's ad loaders in a test where the network fills nothing.
 * The native loader gets a banner request and then a native-banner request. The banner's failure
 * shows up only in the ErrorReporter log, and the native banner's failure is the one returned
 * event. An interstitial loaded through FullScreenAd must report one failure and stay unloaded.
 * The second test loads a native banner directly, then fires the ad's loaded callback by hand and
 * counts failures.
 */
package vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adcore.FullScreenAd;
import adcore.NativeAdHolderTest;
import adlistener.FullScreenAdListener;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.NamedExtras;
import ads2.RequestList;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import mediation.MediationCallbacks;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VungleAdaptersTest {

    /**
     * Builds a request from an adapter class name, an id of "vg-" plus the placement, and extras
     * built from the placement that also hold app_id "app". For example,
     * request("vungle.VungleBannerAdapter", "banner") has the id "vg-banner".
     */
    private static RequestList request(String adapter, String placement) {
        NamedExtras extras = new NamedExtras(placement);
        extras.getExtras().putString("app_id", "app");
        return new RequestList(adapter, "vg-" + placement, extras);
    }

    @Test
    public void vungleRequestsEndInTheLoadersFailureWhenTheNetworkFillsNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();

        List<RequestList> banners = new ArrayList<>();
        banners.add(request("vungle.VungleBannerAdapter", "banner"));
        banners.add(request("vungle.VungleNativeBannerAdapter", "native"));
        // Requests run in list order, banner first.
        events.addAll(NativeAdHolderTest.loadNative(activity, banners));

        // The banner's no-fill sent the loader on to the native banner, whose no-fill ends the list.
        boolean bannerNoFill = false;
        // The banner's failure is looked for in the log because the returned events hold only one
        // entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) {
            // |= keeps the flag true once any matching log line has been seen.
            bannerNoFill |= item.msg.startsWith("VungleBanner:onAdFailedToLoad") && item.msg.contains("No fill");
        }
        assertTrue(bannerNoFill);
        // One event only: the loader reports the failure that ends the list, not each failure
        // along the way.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("VungleNativeBanner:onAdLoadFailed"));
        assertTrue(events.get(0), events.get(0).contains("No fill"));

        events.clear();
        // The listener records loads and failures, so exactly one outcome can be checked.
        AdConfigList interstitials = new AdConfigList(new FullScreenAdListener() {
            @Override
            public void onAdClosed(Context context) {
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
            }

            @Override
            public void onAdLoaded(Context context, AdLoadInfo info) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(NameTag error) {
                // The error's text carries the adapter and the reason, and is matched below by
                // prefix and "No fill".
                events.add(error.toString());
            }
        });
        interstitials.add(request("vungle.VungleInterstitialAdapter", "interstitial"));
        FullScreenAd ad = new FullScreenAd();
        ad.load(activity, interstitials, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("VungleInterstitial:onAdFailedToLoad"));
        assertTrue(events.get(0), events.get(0).contains("No fill"));
        // After a failed load the ad must not report itself ready to show.
        assertFalse(ad.isLoaded());
    }

    /**
     * A native banner whose layout lacks the title view cannot be built once the ad has loaded: the one
     * request ends in one failure. The SDK stand-in never fills, so the test hands on its loaded callback.
     */
    @Test
    public void aNativeBannerThatCannotBeBuiltFailsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> failures = new ArrayList<>();
        RequestList native1 = request("vungle.VungleNativeBannerAdapter", "native");
        // The layout goes in through the request extras under layout_id.
        native1.getParams().getExtras().putInt("layout_id", R.layout.native_ad_root);
        VungleNativeBannerAdapter adapter = new VungleNativeBannerAdapter();
        adapter.load(activity, native1, new MediationCallbacks.MediationListener() {
            @Override public void onAdLoaded(Context context, View view, AdLoadInfo info) { failures.add("loaded"); }
            @Override public void onAdFailedToLoad(Context context, NameTag error) { failures.add(error.toString()); }
            @Override public void onAdImpression(Context context) { }
            @Override public void onAdClicked(Context context, AdLoadInfo info) { }
            @Override public void onAdEnd(Context context) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the first load reported is dropped, so only the outcome of the manual callback
        // is counted.
        failures.clear();

        // Calls the ad's own listener as it would be called after a fill, so the adapter goes on
        // to build its view.
        adapter.getAd().getAdListener().onAdLoaded(adapter.getAd());

        // The message prints the list if the count is off; a second failure or a "loaded" entry
        // would make two.
        assertEquals(failures.toString(), 1, failures.size());
    }
}
