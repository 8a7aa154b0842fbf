/*
 * Opens the prebuilt Quran database shipped in assets; setForcedUpgrade makes any VERSION increase
 * replace the local copy with the asset.
 */
package com.hl.aasaantafseerquran.dao;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class QuranDbHelper extends SQLiteAssetHelper {

    public static final int VERSION = 3;

    public QuranDbHelper(Context context) {
        super(context, "aasaantafseerquran.db", null, VERSION);
        setForcedUpgrade();
    }

}
