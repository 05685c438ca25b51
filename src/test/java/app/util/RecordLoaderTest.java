package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.download.DownloadHelper;
import app.download.NetUtils;
import app.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordLoaderTest {

    /** A media item found for a page becomes a panel row: its quality as the row type, its size in bytes and its duration. */
    @Test
    public void foundMediaBecomePanelRecordsWithQualityAndSize() {
        Context context = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1/watch/clip";
        MediaItem hd = NetUtils.createDownloadTask("http://127.0.0.1/media/clip-720.mp4", page, "clip", 720, 12000, "");
        hd.setSize(3000000L);
        List<MediaItem> found = new ArrayList<>();
        found.add(hd);
        DownloadHelper.getInstance().updateEntries(context, page, found);

        ArrayList<Record> records = new ArrayList<>();
        RecordLoader.loadRecords(context, page, records);

        assertEquals(1, records.size());
        assertEquals(720, records.get(0).getType());
        assertEquals(3000000L, records.get(0).getUpdateTime());
        assertEquals(12000, records.get(0).getExpireTime());
        assertEquals("http://127.0.0.1/media/clip-720.mp4", records.get(0).getUrl());
        assertFalse(records.get(0).isEnabled());
    }
}
