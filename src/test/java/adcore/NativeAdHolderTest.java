/*
 * Runs the app's native-ad loader under Robolectric on a list of ad requests. It checks that a
 * request naming a missing adapter class is passed over, and that the listener hears exactly one
 * failure once the remaining requests come back with no fill.
 */
package adcore;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

import adlistener.NativeAdListener;
import ads.AdPlacements;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.NamedExtras;
import ads2.RequestList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeAdHolderTest {

    /** Loads the requests through the app's native-ad loader; returns what its listener heard. */
    public static List<String> loadNative(Activity activity, List<RequestList> requests) {
        final List<String> results = new ArrayList<>();
        // Each result is recorded as "loaded" for a loaded ad view or as the error's text for a
        // failure; impressions and clicks are not recorded.
        AdConfigList list = new AdConfigList(new NativeAdListener() {
            @Override
            public void onAdViewLoaded(Context context, View view, AdLoadInfo info) {
                results.add("loaded");
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
            }

            @Override
            public void onAdFailed(NameTag error) {
                results.add(error.toString());
            }
        });
        list.addAll(requests);
        new NativeAdHolder().load(activity, list, true);
        // Load callbacks posted to the main looper run only once it is idled, so results is read
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void loadSkipsARequestWithoutAdapterAndReportsOneFailureAfterTheLastNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<RequestList> list = new ArrayList<>();
        // No class by this name exists, so this entry cannot become an adapter; it is first in the
        // list so that the loader must move past it.
        list.add(new RequestList("app.ads.NoSuchAdapter", "missing", new NamedExtras("unit")));
        list.addAll(AdPlacements.getExitAppNativeBanner(activity, 0, "", 48f, 0));

        List<String> failures = loadNative(activity, list);

        // A single entry shows that the failure is reported once for the whole list, not once per
        // request.
        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).contains("No fill."));
    }
}
