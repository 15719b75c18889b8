/*
 * Keeps favourite templates in a SQLite table keyed by the black-background video. insertFavourite
 * copies eight fields of a VideoData into a row, and getAllFavourites reads every row back as
 * FavouriteVideo objects. Both open the database through SQLiteOpenHelper, which runs onCreate to
 * build the table on first open, so neither needs a setup call first.
 */
package app.data.store.db.favourite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.player.VideoData;

import java.util.ArrayList;

/**
 * Stores favourite templates in the favoriteDB table, one row per black-background video.
 */
public class FavouriteDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    public FavouriteDbHelper(Context context) {
        // The database file is FavouriteDB at version 1; with onUpgrade empty, a higher version
        // number would leave the existing table as it is.
        super(context, "FavouriteDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names differ from the Java field names, and insertFavourite and getAllFavourites
        // hold the mapping, so renaming a column means changing it in all three places.
        db.execSQL("CREATE TABLE `favoriteDB` (`blackvideo` TEXT PRIMARY KEY,`blackvideoname` TEXT,`whitevideo` TEXT,`thumb` TEXT,`sizevideo` INTEGER,`second` INTEGER,`imagecount` INTEGER,`overlay_image` TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the template once; marking the same template again leaves the table as it was.
     */
    public void insertFavourite(VideoData video) {
        ContentValues values = new ContentValues();
        values.put("blackvideo", video.blackScreenVideo);
        values.put("blackvideoname", video.title);
        values.put("whitevideo", video.originalVideo);
        values.put("thumb", video.thumbImage);
        // The original video's size goes in sizevideo; the black video's size is not stored.
        values.put("sizevideo", video.sizeOVideo);
        values.put("second", video.vidSecond);
        values.put("imagecount", video.countImage);
        values.put("overlay_image", video.ovImage);
        // Because blackvideo is the primary key, a second insert with the same black video is
        // dropped and the first row's other values stay.
        getWritableDatabase().insertWithOnConflict("favoriteDB", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList<FavouriteVideo> getAllFavourites() {
        ArrayList<FavouriteVideo> videos = new ArrayList<>();
        // rowid normally grows with each insert, so the latest favourites come first. The cursor
        // is closed even when a column lookup throws, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM favoriteDB ORDER BY rowid DESC", null)) {
            while (cursor.moveToNext()) {
                videos.add(new FavouriteVideo(cursor.getString(cursor.getColumnIndexOrThrow("blackvideoname")),
                        cursor.getString(cursor.getColumnIndexOrThrow("blackvideo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("whitevideo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("thumb")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("sizevideo")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("second")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("imagecount")),
                        cursor.getString(cursor.getColumnIndexOrThrow("overlay_image"))));
            }
        }
        return videos;
    }
}
