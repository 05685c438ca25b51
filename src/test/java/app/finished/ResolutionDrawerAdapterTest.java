/*
 * Checks the resolution panel adapter inside a real MainActivity: records of type 720, 10 and 0
 * with sizes 3000000, -1 and 0 are bound to rows, then a tap and a recycled view are tested. Rows
 * come from getView against a throwaway FrameLayout parent, and the DrawerRenameView passed to the
 * adapter is where a tapped row's name appears.
 */
package app.finished;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MainActivity;
import video.downloader.hd.videodownloaderhd.view.DrawerRenameView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResolutionDrawerAdapterTest {

    /**
     * type carries the quality and updateTime the size in bytes; rawText "clip N" is the name a
     * selected row writes into the rename view.
     */
    private static Record record(int quality, long size) {
        Record record = new Record();
        record.setRawText("clip " + quality);
        record.setType(quality);
        record.setUpdateTime(size);
        return record;
    }

    /** The download panel lists each found stream with its quality and size; a tap on another row moves the selection. */
    @Test
    public void panelRowsShowQualityAndSize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Record> records = new ArrayList<>();
        records.add(record(720, 3000000L));
        records.add(record(10, -1L));
        records.add(record(0, 0L));
        DrawerRenameView renameView = new DrawerRenameView(activity, null);

        ResolutionDrawerAdapter adapter = new ResolutionDrawerAdapter(activity, records, null, renameView);
        FrameLayout parent = new FrameLayout(activity);

        View hd = adapter.getView(0, null, parent);
        assertEquals("720p", ((TextView) hd.findViewById(R.id.tv_resolution)).getText().toString());
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 3000000L),
                ((TextView) hd.findViewById(R.id.size)).getText().toString());
        // Row 0 starts selected, so its select flag is shown.
        assertEquals(View.VISIBLE, hd.findViewById(R.id.select_flag).getVisibility());

        View best = adapter.getView(1, null, parent);
        // Type 10 shows the best-quality title instead of a pixel label, and size -1 shows the
        // unknown-size text.
        assertEquals(activity.getString(R.string.best_quality_title), ((TextView) best.findViewById(R.id.tv_resolution)).getText().toString());
        assertEquals(activity.getString(R.string.unknown_size), ((TextView) best.findViewById(R.id.size)).getText().toString());

        View low = adapter.getView(2, null, parent);
        // Type 0 is labelled 240p, and a size of 0 hides the whole detail line.
        assertEquals("240p", ((TextView) low.findViewById(R.id.tv_resolution)).getText().toString());
        assertEquals(View.GONE, low.findViewById(R.id.detail_layout).getVisibility());

        // Tapping row 1's download layout moves the selection to index 1 and puts its raw text in
        // the rename view.
        best.findViewById(R.id.downloadLayout).performClick();
        assertEquals(1, adapter.getSelectedIndex());
        assertEquals("clip 10", ((TextView) renameView.findViewById(R.id.tv_name)).getText().toString());

        // a recycled row that had its size line hidden shows it again for a row with a size
        View recycled = adapter.getView(0, low, parent);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.detail_layout).getVisibility());
    }
}
