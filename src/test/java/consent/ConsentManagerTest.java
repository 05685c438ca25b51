/*
 * Checks the consent flow's reports under Robolectric, where the consent service is not reached.
 * The first test drives the startup flow and expects exactly one callback: an error whose text
 * carries the form error. The second test asks for the form before one has loaded and expects an
 * immediate error report. Both tests share the ConsentManager singleton, so each one resets it
 * afterwards.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsentManagerTest {

    @After
    public void tearDown() {
        // The singleton keeps its state between tests; without this reset, the second test would
        // start from whatever the first one left behind.
        ConsentManager.getInstance().reset();
    }

    @Test
    public void consentFlowAtStartReachesItsCallbackWhenTheServiceIsUnreachable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ConsentManager.getInstance().init(activity, new ConsentCallback() {
            @Override
            public void onBeforeShow() {
                events.add("beforeShow");
            }

            @Override
            public void onFormLoaded() {
                events.add("formLoaded");
            }

            @Override
            public void onError(String error) {
                events.add("error:" + error);
            }

            @Override
            public void onConsentStatus(int status) {
                events.add("status");
            }
        });
        // The consent callbacks are posted to the main looper, so nothing is recorded until it is
        // run here.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event is expected: the flow neither announces a form, loads one nor reports
        // a status when the service fails.
        assertEquals(1, events.size());
        // The event itself is passed as the failure message, so an unexpected callback or error
        // text shows up in the test report.
        assertTrue(events.get(0), events.get(0).startsWith("error:ConsentManager FormError:"));
    }

    @Test
    public void showingWithoutALoadedFormReportsAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> errors = new ArrayList<>();
        ConsentManager.getInstance().init(activity, new ConsentCallback() {
            public void onBeforeShow() { errors.add("beforeShow"); }
            public void onFormLoaded() { }
            public void onError(String error) { errors.add(error); }
            public void onConsentStatus(int status) { }
        });
        // The looper is not idled before the assertion, so the missing-form error must be reported
        // synchronously, from within this call.
        ConsentManager.getInstance().showConsentForm(activity);

        // The error comes first in the list, so no beforeShow event is recorded ahead of it.
        assertEquals("consentForm is null", errors.get(0));
    }
}
