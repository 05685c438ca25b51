/*
 * Runs IabLife as a lifecycle observer on a plain ComponentActivity and watches both its Listener
 * callbacks and the settings it writes. A purchase flow that comes back unpaid must leave the
 * listener silent and ads on. A remove-ads purchase already owned when billing connects must fire
 * onRestored once, set AppSettings' min size to 2 and turn ads off through AdGate.
 */
package video.downloader.hd.videodownloaderhd.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppSettings;
import gate.AdGate;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IabLifeTest {
    /**
     * The product id that is both bought and matched against a purchase's productIds.
     */
    private static final String REMOVE_ADS = "hd.video.downloader.app.hdvideodownloaderapp.removeads";

    /**
     * Each listener callback appends one word, so both the count and the kind of callbacks can be
     * asserted.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // As the Application does at start.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Owned purchases are set through a static call, so they are cleared after each test and
        // cannot reach the next one.
        BillingClient.setOwnedPurchasesForTest(null);
    }

    /**
     * The one-element array carries the IabLife back to the caller alongside the returned
     * activity.
     */
    private ComponentActivity startBilling(IabLife[] life) {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        ComponentActivity activity = controller.get();
        life[0] = new IabLife(activity, new IabLife.Listener() {
            @Override
            public void onStatusChanged() {
                events.add("status");
            }

            @Override
            public void onPurchased() {
                events.add("purchased");
            }

            @Override
            public void onRestored() {
                events.add("restored");
            }
        });
        // The activity is already resumed, so adding the observer replays the lifecycle events to
        // it at once; idling then lets posted billing callbacks run.
        activity.getLifecycle().addObserver(life[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void removeAdsPurchaseComesBackUnpaidAndAdsStayOn() {
        IabLife[] life = new IabLife[1];
        ComponentActivity activity = startBilling(life);

        life[0].purchase(activity, REMOVE_ADS);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
        // 0 is the min size with no purchase applied; the owned-purchase test below expects 2.
        assertEquals(0, AppSettings.getInstance(activity).getMinSize());
        assertFalse(AdGate.isAdDisabled(activity));
    }

    @Test
    public void anOwnedRemoveAdsPurchaseTurnsAdsOff() throws Exception {
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(
                new Purchase("{\"productIds\":[\"" + REMOVE_ADS + "\"],\"purchaseState\":1}", "")));
        IabLife[] life = new IabLife[1];
        ComponentActivity activity = startBilling(life);

        // Only onRestored fires, with no status or purchased callback alongside it.
        assertEquals(Collections.singletonList("restored"), events);
        assertEquals(2, AppSettings.getInstance(activity).getMinSize());
        assertTrue(AdGate.isAdDisabled(activity));
    }
}
