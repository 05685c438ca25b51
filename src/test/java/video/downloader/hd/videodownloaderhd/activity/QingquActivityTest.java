package video.downloader.hd.videodownloaderhd.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QingquActivityTest {

    @Test
    public void withNoAdFillThePageIsDismissed() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The native ad request ends in the SDK's no-fill callback: the page's listener hears the
        // failure, the controller dismisses the ad and the page closes.
        QingquActivity activity = Robolectric.buildActivity(QingquActivity.class).setup().get();
        assertFalse(ShadowLog.getLogsForTag("ad_log").isEmpty());
        assertTrue(activity.isFinishing());
    }
}
