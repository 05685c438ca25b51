package app.ads;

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

import adcore.NativeAdHolder;
import adlistener.NativeAdListener;
import ads.AdPlacements;
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerBannerTest {

    @Test
    public void bottomBannerRequestIsLoadedByTheAdManagerBannerAndEndsInNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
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
        list.addAll(AdPlacements.getBottomAds(activity, "", 0));

        new NativeAdHolder().load(activity, list, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("AdManagerBanner:onAdFailedToLoad"));
        assertTrue(results.get(0), results.get(0).contains("No fill."));
    }
}
