/*
 * Stores video templates in the local SQLite table templateDB and reads them back newest first as
 * TemplateItem objects. getAllTemplates opens its own readable handle. insertTemplate and close
 * use the shared database field, so openDatabase or getAllTemplates must run before them. Rows are
 * built with the column values in table order.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class TemplateDbHelper extends SQLiteOpenHelper {

    /**
     * Null until getAllTemplates or openDatabase sets it.
     */
    public SQLiteDatabase database;

    public TemplateDbHelper(Context context) {
        super(context, "TemplateDB1", null, 1);
    }

    public ArrayList<TemplateItem> getAllTemplates() {
        ArrayList<TemplateItem> templates = new ArrayList<>();
        this.database = getReadableDatabase();
        try {
            // AUTOINCREMENT ids only grow, so sorting by id descending lists the newest templates
            // first.
            Cursor cursor = this.database.rawQuery("SELECT * FROM " + "templateDB  ORDER BY id DESC", null);
            try {
                // On an empty table moveToFirst returns false but the do-while body still runs
                // once. That read throws, the inner catch prints it, and the method returns an
                // empty list.
                cursor.moveToFirst();
                do {
                    try {
                        templates.add(new TemplateItem(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("video_name")), cursor.getString(cursor.getColumnIndex("blackvideo")), cursor.getString(cursor.getColumnIndex("videolink")), cursor.getString(cursor.getColumnIndex("thumb")), cursor.getInt(cursor.getColumnIndex("imagecount")), cursor.getInt(cursor.getColumnIndex("video_size")), cursor.getInt(cursor.getColumnIndex("second")), cursor.getString(cursor.getColumnIndex("overlay_image"))));
                    } catch (Exception e) {
                        // A row that fails to read is skipped and the loop goes on to the next
                        // one.
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cursor is closed after the loop whether or not the loop threw.
            cursor.close();
            return templates;
        } catch (SQLException e) {
            Log.e("Database", "getTestData >>" + e.toString());
            throw e;
        }
    }

    @Override
    public void close() {
        // Closes only the handle held in database, not through the superclass close.
        this.database.close();
    }

    /**
     * Adds one row. The id comes from AUTOINCREMENT and the row id that insert returns is not
     * used.
     */
    public void insertTemplate(String videoName, String blackVideo, String videoLink, String thumb, int imageCount, int videoSize, int second, String overlayImage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_name", videoName);
        contentValues.put("blackvideo", blackVideo);
        contentValues.put("videolink", videoLink);
        contentValues.put("thumb", thumb);
        contentValues.put("imagecount", imageCount);
        contentValues.put("video_size", videoSize);
        contentValues.put("second", second);
        contentValues.put("overlay_image", overlayImage);
        this.database.insert("templateDB", null, contentValues);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `templateDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`video_name` TEXT,`blackvideo`TEXT,`videolink`TEXT, `thumb` TEXT,`imagecount` INTEGER, `video_size` INTEGER,`second`INTEGER, `overlay_image` TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE `templateDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`video_name` TEXT,`blackvideo`TEXT,`videolink`TEXT, `thumb` TEXT,`imagecount` INTEGER, `video_size` INTEGER,`second`INTEGER, `overlay_image` TEXT);");
    }

    /**
     * Leaves database holding the writable handle that insertTemplate needs.
     */
    public void openDatabase() {
        this.database = getReadableDatabase();
        this.database = getWritableDatabase();
    }
}
