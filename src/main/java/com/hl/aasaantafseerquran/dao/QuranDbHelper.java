package com.hl.aasaantafseerquran.dao;

import android.content.Context;

import com.c.a.a_2;

public class QuranDbHelper extends a_2 {

    /**
     * BookmarkDbHelper also uses this value as its schema version.
     */
    public static final int VERSION = 3;

    public QuranDbHelper(Context context) {
        super(context, "aasaantafseerquran.db", null, VERSION);
        a();
    }

}
