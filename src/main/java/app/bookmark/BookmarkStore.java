package app.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.browser.BrowserDatabase;
import app.history.HistoryEntry;

/**
 * The bookmarks: the home page's website tiles and the bookmark drawer, in the order added.
 */
public class BookmarkStore {

    private static final BookmarkStore INSTANCE = new BookmarkStore();

    public static BookmarkStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<HistoryEntry> getBookmarks(Context context) {
        List<HistoryEntry> list = new ArrayList<>();
        Cursor cursor = BrowserDatabase.get(context).getReadableDatabase()
                .query("bookmarks", new String[]{"url", "title"}, null, null, null, null, "time ASC");
        try {
            while (cursor.moveToNext()) {
                HistoryEntry entry = new HistoryEntry();
                entry.setUrl(cursor.getString(0));
                entry.setTitle(cursor.getString(1));
                list.add(entry);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void add(Context context, String url, String name) {
        HistoryEntry entry = new HistoryEntry();
        entry.setUrl(url);
        entry.setTitle(name);
        add(context, entry);
    }

    /**
     * @return false when a bookmark with that URL already exists
     */
    public synchronized boolean add(Context context, HistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("url", entry.getUrl());
        values.put("title", entry.getTitle());
        values.put("time", System.currentTimeMillis());
        return BrowserDatabase.get(context).getWritableDatabase()
                .insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * Replaces the bookmark stored under oldUrl, keeping its place in the list.
     */
    public synchronized void update(Context context, String oldUrl, HistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("url", entry.getUrl());
        values.put("title", entry.getTitle());
        BrowserDatabase.get(context).getWritableDatabase()
                .update("bookmarks", values, "url = ?", new String[]{oldUrl});
    }

    /**
     * The home page's tile menu calls this to take the tile with that URL away.
     */
    public synchronized void saveLink(Context context, String url) {
        BrowserDatabase.get(context).getWritableDatabase()
                .delete("bookmarks", "url = ?", new String[]{url});
    }
}
