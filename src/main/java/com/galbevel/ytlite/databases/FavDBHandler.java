/*
 * Stores favourite videos in one SQLite table keyed by videoId. Each method opens the database,
 * runs one statement and closes it again, so no connection stays open between calls.
 * getAllFavVideos returns rows in rowid order and rebuilds Video objects in the constructor's
 * argument order.
 */
package com.galbevel.ytlite.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galbevel.ytlite.model.Video;

import java.util.ArrayList;

/**
 * Keeps the favourite videos, one row per video id, in the order they were saved.
 */
public class FavDBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITES = "favorites";

    public FavDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (videoId TEXT PRIMARY KEY, title TEXT, "
                + "imageUrl TEXT, date TEXT, channelId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so saved favourites are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }

    // Saving a video that is already there keeps one row for it.
    public void addVideotoFav(Video video) {
        ContentValues values = new ContentValues();
        values.put("videoId", video.getVideoId());
        values.put("title", video.getTitle());
        values.put("imageUrl", video.getImageUrl());
        values.put("date", video.getDate());
        values.put("channelId", video.getChannelId());
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE deletes the old row and inserts a new one with a new rowid, so a video
        // saved again moves to the end of the list.
        db.insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void deleteVideofromFav(Video video) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on the id alone, so any Video with that id removes the row, whatever its other
        // fields hold.
        db.delete(TABLE_FAVORITES, "videoId = ?", new String[]{video.getVideoId()});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row.
        db.delete(TABLE_FAVORITES, null, null);
        db.close();
    }

    public ArrayList<Video> getAllFavVideos() {
        ArrayList<Video> videos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Columns are listed in Video constructor order, title before videoId, so indexes 0 to 4
        // line up. Ordering by rowid gives the save order.
        Cursor cursor = db.query(TABLE_FAVORITES, new String[]{"title", "videoId", "imageUrl", "date", "channelId"},
                null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        db.close();
        return videos;
    }
}
