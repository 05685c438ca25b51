/*
 * Opens browser.db at version 1 through one shared helper. It holds the history and bookmarks
 * tables, each keyed by URL with a title and a millisecond time.
 */
package app.browser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's own database: visited pages and bookmarks.
 */
public class BrowserDatabase extends SQLiteOpenHelper {

    private static BrowserDatabase instance;

    private final Context appContext;

    /**
     * One helper per application instance.
     */
    public static synchronized BrowserDatabase get(Context context) {
        Context app = context.getApplicationContext();
        // A new helper replaces the cached one when the application context differs, so a caller
        // never gets a helper bound to another context.
        if (instance == null || instance.appContext != app) {
            instance = new BrowserDatabase(app);
        }
        return instance;
    }

    private BrowserDatabase(Context context) {
        super(context, "browser.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because the URL is the primary key, a second row for the same URL is a conflict;
        // BookmarkStore.add relies on that with CONFLICT_IGNORE to skip duplicates.
        db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE bookmarks (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
