/*
 * Creates and opens the separate bookmark database, which holds one BOOKMARK table with an
 * autoincrement _id, GROUP_NO and BOOKMARK_NAME. Its version is tied to QuranDbHelper.VERSION, so
 * raising that value also raises this database's version.
 */
package com.hl.aasaantafseerquran.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    public BookmarkDbHelper(Context context) {
        super(context, "aasaantarjuma.db", null, QuranDbHelper.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE BOOKMARK(_id INTEGER PRIMARY KEY AUTOINCREMENT, GROUP_NO INTEGER, BOOKMARK_NAME TEXT)";

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
