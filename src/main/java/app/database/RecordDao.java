/*
 * Keeps download records in one SQLite table, each Record field mapped to a column by toValues for
 * writes and fromCursor for reads. Every record lookup goes through query, which sorts by id
 * descending so the newest row comes first, and turns errors into a printed stack trace and an
 * empty or partial list. Writes find their row either by id, which lives in Record.fileSize, or by
 * the saved file name in raw_text. One shared instance holds an open helper, which is replaced
 * when a different application context is passed in.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.supprot.design.widgit.vo.Record;

import java.util.ArrayList;

/**
 * Store of download records. The row id is the record id, kept in Record.fileSize. A record with
 * state 2 is finished; every other state is still downloading.
 */
public class RecordDao {

    private static final String DB_NAME = "records.db";
    /**
     * onUpgrade does nothing, so raising this version leaves the existing table exactly as it is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "records";

    /**
     * onCreate runs only when the database file is first made, so a column added here does not
     * reach an existing database. Such a column must also be added to toValues and fromCursor to
     * be written and read.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "state INTEGER, title TEXT, file_name TEXT, raw_text TEXT, file_path TEXT, tag TEXT, "
            + "summary TEXT, url TEXT, expire_time INTEGER, type INTEGER, update_time INTEGER, "
            + "paused INTEGER, html_content TEXT, enabled INTEGER, idx INTEGER, html_encoded INTEGER, "
            + "alias TEXT, error_code INTEGER, extra TEXT, priority INTEGER, retry_count INTEGER, "
            + "version_code INTEGER, label TEXT, progress INTEGER, visible INTEGER, "
            + "last_modified INTEGER, checksum TEXT, finished INTEGER)";

    /**
     * Created on the first getInstance call; that method is synchronized, so only one instance is
     * ever made.
     */
    private static RecordDao instance;
    private Helper helper;
    private Context helperContext;

    public static synchronized RecordDao getInstance() {
        if (instance == null) {
            instance = new RecordDao();
        }
        return instance;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The store of the running application. */
    private synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: the helper is kept while the same application context keeps coming
        // in, and is replaced when a different one arrives.
        if (helper == null || helperContext != app) {
            helper = new Helper(app);
            helperContext = app;
        }
        // Opens the file, or creates it and runs onCreate the first time. Reads use this writable
        // handle as well.
        return helper.getWritableDatabase();
    }

    /**
     * Booleans are stored as 1 or 0. The id column is never written, so insert gets a fresh
     * AUTOINCREMENT id and updates keep the row's id.
     */
    private static ContentValues toValues(Record r) {
        ContentValues v = new ContentValues();
        v.put("state", r.getState());
        v.put("title", r.getTitle());
        v.put("file_name", r.getFileName());
        v.put("raw_text", r.getRawText());
        v.put("file_path", r.getFilePath());
        v.put("tag", r.getTag());
        v.put("summary", r.getSummary());
        v.put("url", r.getUrl());
        v.put("expire_time", r.getExpireTime());
        v.put("type", r.getType());
        v.put("update_time", r.getUpdateTime());
        v.put("paused", r.isPaused() ? 1 : 0);
        v.put("html_content", r.getHtmlContent());
        v.put("enabled", r.isEnabled() ? 1 : 0);
        v.put("idx", r.getIndex());
        v.put("html_encoded", r.isHtmlEncoded() ? 1 : 0);
        v.put("alias", r.getAlias());
        v.put("error_code", r.getErrorCode());
        v.put("extra", r.getExtra());
        v.put("priority", r.getPriority());
        v.put("retry_count", r.getRetryCount());
        v.put("version_code", r.getVersionCode());
        v.put("label", r.getLabel());
        v.put("progress", r.getProgress());
        v.put("visible", r.isVisible() ? 1 : 0);
        v.put("last_modified", r.getLastModified());
        v.put("checksum", r.getChecksum());
        v.put("finished", r.isFinished() ? 1 : 0);
        return v;
    }

    private static Record fromCursor(Cursor c) {
        Record r = new Record();
        // The row id goes into fileSize, which every id-based update and delete reads back to find
        // the row.
        r.setFileSize(c.getLong(c.getColumnIndexOrThrow("id")));
        r.setState(c.getInt(c.getColumnIndexOrThrow("state")));
        r.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        r.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
        r.setRawText(c.getString(c.getColumnIndexOrThrow("raw_text")));
        r.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
        r.setTag(c.getString(c.getColumnIndexOrThrow("tag")));
        r.setSummary(c.getString(c.getColumnIndexOrThrow("summary")));
        r.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        r.setExpireTime(c.getLong(c.getColumnIndexOrThrow("expire_time")));
        r.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        r.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("update_time")));
        // Only the stored value 1 reads as true; any other value is false.
        r.setPaused(c.getInt(c.getColumnIndexOrThrow("paused")) == 1);
        r.setHtmlContent(c.getString(c.getColumnIndexOrThrow("html_content")));
        r.setEnabled(c.getInt(c.getColumnIndexOrThrow("enabled")) == 1);
        r.setIndex(c.getInt(c.getColumnIndexOrThrow("idx")));
        r.setHtmlEncoded(c.getInt(c.getColumnIndexOrThrow("html_encoded")) == 1);
        r.setAlias(c.getString(c.getColumnIndexOrThrow("alias")));
        r.setErrorCode(c.getInt(c.getColumnIndexOrThrow("error_code")));
        r.setExtra(c.getString(c.getColumnIndexOrThrow("extra")));
        r.setPriority(c.getInt(c.getColumnIndexOrThrow("priority")));
        r.setRetryCount(c.getInt(c.getColumnIndexOrThrow("retry_count")));
        r.setVersionCode(c.getInt(c.getColumnIndexOrThrow("version_code")));
        r.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
        r.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
        r.setVisible(c.getInt(c.getColumnIndexOrThrow("visible")) == 1);
        r.setLastModified(c.getLong(c.getColumnIndexOrThrow("last_modified")));
        r.setChecksum(c.getString(c.getColumnIndexOrThrow("checksum")));
        r.setFinished(c.getInt(c.getColumnIndexOrThrow("finished")) == 1);
        return r;
    }

    /**
     * limit is SQLite's LIMIT text: null for no limit, "1", or "offset,count". Any exception is
     * printed and the rows read before it are returned, which may be none.
     */
    private ArrayList<Record> query(Context context, String where, String[] args, String limit) {
        ArrayList<Record> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db(context).query(TABLE, null, where, args, null, null, "id DESC", limit);
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private Record first(Context context, String where, String[] args) {
        // Because query sorts by id descending, the match with the highest id wins when several
        // rows fit.
        ArrayList<Record> list = query(context, where, args, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The records still downloading, newest first. */
    public ArrayList<Record> listAll(Context context) {
        // The state column has integer affinity, so the text argument "2" is compared as the
        // number 2.
        return query(context, "state != ?", new String[]{"2"}, null);
    }

    /** One page (0-based) of the finished records, newest first. */
    public ArrayList<Record> listPage(Context context, int pageSize, int page) {
        // For example, pageSize 20 and page 2 give LIMIT "40,20", the 41st to 60th finished
        // records. The offset is computed in int.
        return query(context, "state = ?", new String[]{"2"}, (page * pageSize) + "," + pageSize);
    }

    public int countRecords(Context context) {
        Cursor c = null;
        try {
            // Counts the same rows listAll returns.
            c = db(context).rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE state != ?", new String[]{"2"});
            // Yields 0 when the query fails or returns no row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The record downloading this url. */
    public Record findByKey(Context context, String url) {
        // The download link is kept in the title column, which updateName writes, so a lookup by
        // link matches title.
        return first(context, "title = ?", new String[]{url});
    }

    public Record findByKeyAndCode(Context context, String pageUrl, int type) {
        // The type is bound as text and compared as a number under the column's integer affinity.
        return first(context, "file_name = ? AND type = ?", new String[]{pageUrl, String.valueOf(type)});
    }

    public Record getRecord(Context context, long id) {
        return first(context, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The newest finished video that has not been opened yet. */
    public Record getFirstRecord(Context context) {
        // Each of the three values is compared as a number under its column's integer affinity;
        // html_encoded 0 is what toValues writes for isHtmlEncoded false.
        return first(context, "state = ? AND progress = ? AND html_encoded = ?", new String[]{"2", "2", "0"});
    }

    /** True when a record saves to a file of this name. */
    public boolean hasRecord(Context context, String fileName) {
        // Any state counts, finished or still downloading.
        return first(context, "raw_text = ?", new String[]{fileName}) != null;
    }

    public long insertRecord(Context context, Record record) {
        try {
            // The new id is not written back into record. A result of -1 means no row was added,
            // either from insert itself or from the caught exception.
            return db(context).insert(TABLE, null, toValues(record));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void deleteRecord(Context context, long id) {
        try {
            // An id with no row deletes nothing; errors are only printed.
            db(context).delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are printed and dropped, so callers cannot tell whether any row changed.
     */
    private void update(Context context, ContentValues values, String where, String[] args) {
        try {
            db(context).update(TABLE, values, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves the whole record. */
    public void updateUrl(Context context, Record record) {
        // Every mapped column is overwritten with the record's current values, not just the link.
        update(context, toValues(record), "id = ?", new String[]{String.valueOf(record.getFileSize())});
    }

    /** Saves the file name and folder (after a rename or a move). */
    public void updateTitle(Context context, Record record) {
        ContentValues v = new ContentValues();
        v.put("raw_text", record.getRawText());
        v.put("file_path", record.getFilePath());
        // Only these two columns change; every other stored field keeps its value.
        update(context, v, "id = ?", new String[]{String.valueOf(record.getFileSize())});
    }

    /** Saves the download link. */
    public void updateName(Context context, Record record, String title) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        // The link is written to the title column; the record object itself is left unchanged.
        update(context, v, "id = ?", new String[]{String.valueOf(record.getFileSize())});
    }

    /** Sets the state of the record saving to this file name. */
    public void updateState(Context context, String fileName, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        // Matches by raw_text, so every record saving to that file name gets the new state.
        update(context, v, "raw_text = ?", new String[]{fileName});
    }
}
