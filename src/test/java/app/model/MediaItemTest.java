package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaItemTest {

    @Test
    public void numericLabelsGiveTheirHeight() {
        assertEquals(720, MediaItem.parseHeight("720p"));
        assertEquals(1080, MediaItem.parseQuality("HD 1080p60"));
        assertEquals(720, MediaItem.parseValue("1280x720"));
    }

    @Test
    public void namedLabelsMapToHeights() {
        assertEquals(2160, MediaItem.toHeight("4K"));
        assertEquals(1080, MediaItem.parseQualityLabel("FullHD"));
        assertEquals(720, MediaItem.qualityFromString("hd"));
        assertEquals(480, MediaItem.fromKey("SD"));
    }

    @Test
    public void emptyOrUnknownLabelIsZero() {
        assertEquals(0, MediaItem.qualityOf(""));
        assertEquals(0, MediaItem.parseHeight("auto"));
    }

    @Test
    public void laterFindOfSameStreamReplacesUrl() {
        MediaItem item = new MediaItem();
        item.setUrl("http://a/1.mp4?t=1");
        item.mergeReferrer("http://a/1.mp4?t=2");
        assertEquals("http://a/1.mp4?t=2", item.getKey());
    }
}
