/*
 * Keeps visited pages in the history table of the shared BrowserDatabase and reads them back
 * newest first. The single instance synchronizes every public method, so reads and writes from
 * different threads run one at a time. A visit is written with a time stamp from the current
 * clock, and every read sorts on that stamp.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.browser.BrowserDatabase;

/**
 * Pages the browser visited, newest first.
 */
public class HistoryRepository {

    private static final HistoryRepository INSTANCE = new HistoryRepository();

    public static HistoryRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Records a visit; a page visited again moves to the top with its newest title.
     */
    public synchronized void addEntry(Context context, String url, String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        // With CONFLICT_REPLACE, SQLite deletes a clashing row and inserts this one, so the stored
        // time becomes this visit's.
        BrowserDatabase.get(context).getWritableDatabase()
                .insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The recent pages shown on the home page.
     */
    public synchronized List<HistoryEntry> getHistory(Context context) {
        // The limit travels as SQL text: "8" caps the list at eight rows.
        return query(context, "8");
    }

    public synchronized List<HistoryEntry> loadAll(Context context) {
        // A null limit returns every row.
        return query(context, null);
    }

    public synchronized void deleteEntry(Context context, String url) {
        BrowserDatabase.get(context).getWritableDatabase()
                .delete("history", "url = ?", new String[]{url});
    }

    public synchronized void clearHistory(Context context) {
        // A null where clause and null arguments delete all rows.
        BrowserDatabase.get(context).getWritableDatabase().delete("history", null, null);
    }

    private List<HistoryEntry> query(Context context, String limit) {
        List<HistoryEntry> list = new ArrayList<>();
        Cursor cursor = BrowserDatabase.get(context).getReadableDatabase()
                .query("history", new String[]{"url", "title"}, null, null, null, null, "time DESC", limit);
        try {
            while (cursor.moveToNext()) {
                HistoryEntry entry = new HistoryEntry();
                // Columns are read by position, matching the projection: 0 is url, 1 is title.
                entry.setUrl(cursor.getString(0));
                entry.setTitle(cursor.getString(1));
                list.add(entry);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
