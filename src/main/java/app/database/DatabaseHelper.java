/*
 * Creates an SQLite database at schema version 1 by running one decoded SQL statement when the
 * database file is first made; the database name is also a decoded string. onUpgrade is empty, so
 * the schema stays as onCreate built it.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.res2.StringDecoder;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Ten public decoded string constants that nothing in this class reads.
     */
    public static final String scriptPart1 = StringDecoder.decode("", "");
    public static final String scriptPart2 = StringDecoder.decode("", "");
    public static final String scriptPart3 = StringDecoder.decode("", "");
    public static final String scriptPart4 = StringDecoder.decode("", "");
    public static final String scriptPart5 = StringDecoder.decode("", "");
    public static final String scriptPart6 = StringDecoder.decode("", "");
    public static final String scriptPart7 = StringDecoder.decode("", "");
    public static final String scriptPart8 = StringDecoder.decode("", "");
    public static final String scriptPart9 = StringDecoder.decode("", "");
    public static final String scriptPart10 = StringDecoder.decode("", "");

    private String createTableSql = StringDecoder.decode("",
        "");

    public DatabaseHelper(Context context) {
        super(context, StringDecoder.decode("", ""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so this
        // statement runs once per new database file.
        db.execSQL(createTableSql);
    }

    /**
     * Runs only when the constructor's version is higher than the stored one; it does nothing, so
     * existing tables are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
