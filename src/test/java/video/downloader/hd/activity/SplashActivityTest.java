package video.downloader.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import decoder.ByteDecoder;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.app.MyCustomApp;

/**
 * The start as Android runs it: the manifest's Application, then the launcher splash, which
 * shows its layout and moves on to the main screen (the ad loads on the stand-ins end without
 * an ad). The store-link check gates the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String STORE_LINK =
            "https://play.google.com/store/apps/details?id=hd.video.downloader.app.hdvideodownloaderapp";

    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void startShowsSplashThenMainActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyCustomApp);
        Intent launcher = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        ViewGroup expected = (ViewGroup) splash.getLayoutInflater().inflate(R.layout.activity_splash, null, false);
        assertEquals(expected.getChildCount(), ((ViewGroup) content.getChildAt(0)).getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The running app's package is the one in the store link; any other link fails. */
    @Test
    public void storeLinkMustNameTheRunningApp() {
        assertTrue(ByteDecoder.isStoreLinkValid(RuntimeEnvironment.getApplication(), STORE_LINK));
        assertFalse(ByteDecoder.isStoreLinkValid(RuntimeEnvironment.getApplication(),
                "https://play.google.com/store/apps/details?id=com.example.other"));
        assertFalse(ByteDecoder.isStoreLinkValid(RuntimeEnvironment.getApplication(),
                "https://example.com/store/apps/details?id=hd.video.downloader.app.hdvideodownloaderapp"));
    }

    /** A copy of the splash running under another package fails the check and stays put. */
    @Test
    public void failedStoreLinkCheckStopsTheSplash() {
        RepackagedSplash splash = Robolectric.buildActivity(RepackagedSplash.class, launcherIntent()).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    public static class RepackagedSplash extends SplashActivity {
        @Override
        public String getPackageName() {
            return "com.example.repackaged";
        }
    }
}
