package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    @Test
    public void durationsUnderAnHourHaveNoHourPart() {
        assertEquals("0:05", AppUtils.formatDuration(5_400));
        assertEquals("59:59", AppUtils.formatDuration(3_599_000));
        assertEquals("1:00:00", AppUtils.formatDuration(3_600_000));
    }

    @Test
    public void onlyMediaFilesCountAsOpenable() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.canOpenFile(context, "https://a.example/v/clip.mp4?sig=1"));
        assertTrue(AppUtils.canOpenFile(context, "/sdcard/Download/song.MP3"));
        assertFalse(AppUtils.canOpenFile(context, "https://a.example/watch.html"));
        assertFalse(AppUtils.canOpenFile(context, "https://a.example/"));
    }
}
