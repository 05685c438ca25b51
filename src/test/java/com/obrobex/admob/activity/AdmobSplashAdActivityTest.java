package com.obrobex.admob.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdmobSplashAdActivityTest {

    @Test
    public void withNoLoadedAppOpenAdThePageFinishes() {
        // No app-open ad has loaded (no fill), so the ad view has nothing to present and the
        // page ends through its error path.
        AdmobSplashAdActivity activity = Robolectric.buildActivity(AdmobSplashAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
