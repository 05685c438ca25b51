/*
 * Checks how RecordLoader turns media found for a page into panel Records and how it orders them.
 * The first test feeds items through DownloadHelper's per-page entries and reads them back with
 * loadRecords. The second builds Records by hand and sorts them with refreshRecords.
 */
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
        // As the assertions read them back, 720 becomes the row's quality and 12000 its duration.
        MediaItem hd = NetUtils.createDownloadTask("http://127.0.0.1/media/clip-720.mp4", page, "clip", 720, 12000, "");
        hd.setSize(3000000L);
        List<MediaItem> found = new ArrayList<>();
        found.add(hd);
        DownloadHelper.getInstance().updateEntries(context, page, found);

        ArrayList<Record> records = new ArrayList<>();
        RecordLoader.loadRecords(context, page, records);

        assertEquals(1, records.size());
        assertEquals(720, records.get(0).getType());
        // On the Record the size lands in updateTime and the duration in expireTime, and both
        // 3,000,000 and 12000 come back unchanged.
        assertEquals(3000000L, records.get(0).getUpdateTime());
        assertEquals(12000, records.get(0).getExpireTime());
        assertEquals("http://127.0.0.1/media/clip-720.mp4", records.get(0).getUrl());
        assertFalse(records.get(0).isEnabled());
    }

    /** Rows with a quality come first, highest first; a row without one does not break that order. */
    @Test
    public void rowsWithAndWithoutQualityStayInOneOrder() {
        ArrayList<Record> records = new ArrayList<>();
        // Each pair is a quality and then a size kept in updateTime. The row without a quality
        // sits between the other two and has a size between theirs.
        int[][] rows = {{720, 1}, {0, 5}, {480, 10}};
        for (int[] row : rows) {
            Record r = new Record();
            r.setTitle("http://127.0.0.1/media/" + row[0] + ".mp4");
            r.setType(row[0]);
            r.setUpdateTime(row[1]);
            records.add(r);
        }

        RecordLoader.refreshRecords(RuntimeEnvironment.getApplication(), null, new MediaItem(), records);

        // The expected order is 720, 480, 0, decided by quality: the 0 row goes last even though
        // it came second in the input.
        assertEquals(720, records.get(0).getType());
        assertEquals(480, records.get(1).getType());
        assertEquals(0, records.get(2).getType());
    }
}
