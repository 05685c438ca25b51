package mediation.vk;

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
import ads.rate.AdConfigList;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.NamedExtras;
import ads2.RequestList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeBannerAdapterTest {

    @Test
    public void vkNativeBannerRequestEndsInTheLoadersFailureWhenMyTargetHasNoAd() {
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
        list.add(new RequestList("mediation.vk.NativeBannerAdapter", "r", new NamedExtras("123456")));

        new NativeAdHolder().load(activity, list, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("VKNativeBanner:onNoAd"));
    }
}
