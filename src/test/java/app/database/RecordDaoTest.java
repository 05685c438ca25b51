/*
 * Exercises RecordDao, a store shared by the whole process, through insert, rename, state change
 * and delete. Each test keeps the id returned by insertRecord in the record's fileSize field and
 * uses it as the key for getRecord, deleteRecord and comparisons. The shown asserts cover two
 * lists: countRecords and listAll cover records not yet finished, and listPage(limit, offset)
 * covers finished ones. State 2 moves a record from the first list to the second.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.supprot.design.widgit.vo.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordDaoTest {

    /** The store is one per process; start each test from an empty one. */
    @org.junit.Before
    public void clear() {
        Application app = RuntimeEnvironment.getApplication();
        RecordDao dao = RecordDao.getInstance();
        // Running records are cleared through listAll.
        for (Record r : dao.listAll(app)) dao.deleteRecord(app, r.getFileSize());
        // Finished records only show up in listPage, so they are cleared here, in a single page of
        // up to 1000.
        for (Record r : dao.listPage(app, 1000, 0)) dao.deleteRecord(app, r.getFileSize());
    }

    private Record record(String name) {
        Record r = new Record();
        r.setTitle("http://127.0.0.1/" + name);
        r.setFileName("http://127.0.0.1/page");
        r.setRawText(name);
        r.setProgress(2);
        return r;
    }

    @Test
    public void aRecordMovesFromTheRunningListToTheFinishedPages() {
        Application app = RuntimeEnvironment.getApplication();
        RecordDao dao = RecordDao.getInstance();
        Record a = record("a.mp4");
        // The returned id is stored in fileSize; later lookups and the finished-page comparison
        // depend on it.
        a.setFileSize(dao.insertRecord(app, a));
        Record b = record("b.mp4");
        b.setFileSize(dao.insertRecord(app, b));

        assertEquals(2, dao.countRecords(app));
        // b was inserted after a and is expected first.
        assertEquals("b.mp4", dao.listAll(app).get(0).getRawText());
        assertTrue(dao.listPage(app, 8, 0).isEmpty());

        // updateState is keyed by the file name (raw text), not by the id: the count drops from 2
        // to 1, and a appears on the finished page.
        dao.updateState(app, "a.mp4", 2);
        assertEquals(1, dao.countRecords(app));
        ArrayList<Record> finished = dao.listPage(app, 8, 0);
        assertEquals(1, finished.size());
        assertEquals(a.getFileSize(), finished.get(0).getFileSize());
        // findByKey looks a record up by its title URL, not by its name.
        assertEquals("a.mp4", dao.findByKey(app, "http://127.0.0.1/a.mp4").getRawText());
        assertTrue(dao.listPage(app, 8, 1).isEmpty());
    }

    @Test
    public void renameAndDeleteAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        RecordDao dao = RecordDao.getInstance();
        Record a = record("old.mp4");
        a.setFileSize(dao.insertRecord(app, a));

        a.setRawText("new.mp4");
        // updateTitle stores the record's current raw text, so the old name stops matching in
        // hasRecord.
        dao.updateTitle(app, a);
        assertTrue(dao.hasRecord(app, "new.mp4"));
        assertFalse(dao.hasRecord(app, "old.mp4"));
        assertEquals("new.mp4", dao.getRecord(app, a.getFileSize()).getRawText());

        dao.deleteRecord(app, a.getFileSize());
        // getRecord returns null once the id is gone.
        assertNull(dao.getRecord(app, a.getFileSize()));
    }
}
