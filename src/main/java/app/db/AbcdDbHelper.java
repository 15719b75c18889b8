/*
 * Opens the database packaged as the asset abcd.db through SQLiteAssetHelper and returns cursors
 * over whole tables.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AbcdDbHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    /**
     * Field initializers run right after the superclass constructor, so the database is opened as
     * soon as the helper is built.
     */
    public SQLiteDatabase database = getWritableDatabase();

    private static final String DATABASE_NAME = "abcd.db";

    public AbcdDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Returns every row of the table with the cursor already on the first row, so a caller that
     * calls moveToNext before reading skips that row. The table name is pasted into the SQL and
     * must be a valid name. The caller closes the cursor.
     */
    public Cursor queryTable(String table) {
        this.database = getReadableDatabase();
        try {
            Cursor cursor = this.database.rawQuery("SELECT * FROM " + table, null);
            if (cursor != null) {
                cursor.moveToNext();
            }
            return cursor;
        } catch (SQLException e) {
            Log.e("Database", "getTestData >>" + e);
            throw e;
        }
    }
}
