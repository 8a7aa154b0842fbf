/*
 * Serves the app's data through a ContentProvider. onCreate builds the content URIs from the
 * package name and maps each path to a code, and query, insert and delete dispatch on that code.
 * Reads of Quran text, translation, tafseer, para and sura go to the asset database opened by
 * QuranDbHelper, while bookmark rows live in a second database opened by BookmarkDbHelper. Two
 * paths build UNION queries that merge ayat, translation and tafseer rows into one cursor with
 * shared columns. Every returned cursor is registered for change notification on its own URI, and
 * bookmark inserts and deletes notify savedbookmark.
 */
package com.hl.aasaantafseerquran.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DataProvider extends ContentProvider {

    /**
     * These static URIs stay null until onCreate runs; other classes read them directly, as
     * BookmarkAdapter does with savedBookmarkUri.
     */
    public static Uri ayatsTarjumaUri;
    public static Uri ayatsUri;
    public static Uri tafseerUri;
    public static Uri paraUri;
    public static Uri suraUri;

    private static final int AYATS_TARJUMA_URI_CODE = 1;
    private static final int AYATS_URI_CODE = 2;
    private static final int TAFSEER_URI_CODE = 3;
    private static final int PARA_URI_CODE = 4;
    private static final int SURA_URI_CODE = 5;

    /**
     * Rebuilt by each onCreate. A path with no registered code returns NO_MATCH and falls to the
     * default branches, which throw IllegalArgumentException.
     */
    private static UriMatcher uriMatcher;
    private QuranDbHelper quranDbHelper;

    /**
     * Inserts use bookmark while queries and deletes use savedbookmark, but both reach the same
     * BOOKMARK table.
     */
    public static Uri bookmarkUri;
    private static final int BOOKMARK_URI_CODE = 6;

    private BookmarkDbHelper bookmarkDbHelper;

    public static Uri savedBookmarkUri;
    private static final int SAVED_BOOKMARK_URI_CODE = 7;

    public static Uri searchUri;
    private static final int SEARCH_QURAN_URI_CODE = 8;

    public static String authority;
    @Override
    public boolean onCreate() {

        authority = getContext().getPackageName() + ".provider";

        ayatsTarjumaUri = Uri.parse("content://" + authority + "/ayatstarjumabygroupno");
        ayatsUri = Uri.parse("content://" + authority + "/ayatsbygroupno");
        tafseerUri = Uri.parse("content://" + authority + "/tafseerbygroupno");
        paraUri = Uri.parse("content://" + authority + "/para");
        suraUri = Uri.parse("content://" + authority + "/sura");

        bookmarkUri = Uri.parse("content://" + authority + "/bookmark");
        savedBookmarkUri = Uri.parse("content://" + authority + "/savedbookmark");

        searchUri = Uri.parse("content://" + authority + "/search_in_quran");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(authority, "ayatstarjumabygroupno", AYATS_TARJUMA_URI_CODE);
        uriMatcher.addURI(authority, "ayatsbygroupno", AYATS_URI_CODE);
        uriMatcher.addURI(authority, "tafseerbygroupno", TAFSEER_URI_CODE);
        uriMatcher.addURI(authority, "para", PARA_URI_CODE);
        uriMatcher.addURI(authority, "sura", SURA_URI_CODE);

        uriMatcher.addURI(authority, "bookmark", BOOKMARK_URI_CODE);
        uriMatcher.addURI(authority, "savedbookmark", SAVED_BOOKMARK_URI_CODE);

        uriMatcher.addURI(authority, "search_in_quran", SEARCH_QURAN_URI_CODE);

        quranDbHelper = new QuranDbHelper(getContext());
        bookmarkDbHelper = new BookmarkDbHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Quran database is opened by default; the savedbookmark branch replaces it with the
        // bookmark database.
        SQLiteDatabase db = quranDbHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table;
        String sql;
        String first;
        String second;
        String third;
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case AYATS_TARJUMA_URI_CODE:

                // Ayat rows joined with their translation
                queryBuilder.setTables("QURAN_MAIN QM JOIN QURAN_TRANSLATION_UR QT ON (QM._id = QT._id) ");
                // Concatenating the literal null gives the text "null AS TAFSEER", which SQLite
                // reads as a NULL column. This pads both selects to the same seven columns, as
                // UNION requires. The caller's selection is placed in both selects.
                first = queryBuilder.buildQuery(
						new String[]{
								"QM._id AS _id",
								"GROUP_NO",
								"AYAT",
								"TRANSLATION",
								"QURAN_AYAT_NO",
								null + " AS " + "TAFSEER",
								"1 AS ROW_TYPE"
						},
						selection,
						null,
						null,
						null,
						null
				);

                // Tafseer rows, united with the ayat rows
                queryBuilder.setTables("QURAN_TAFSEER_UR");

                // buildQuery reads the tables when it is called, so first keeps the join and only
                // this select reads QURAN_TAFSEER_UR, exposing its rowid as _id.
                second = queryBuilder.buildQuery(
						new String[]{
								"rowid  AS _id",
								"GROUP_NO",
								null + " AS " + "AYAT",
								null + " AS " + "TRANSLATION",
								null + " AS " + "QURAN_AYAT_NO",
								"TAFSEER",
                                "2 AS ROW_TYPE"
						},
						selection,
						null,
						null,
						null,
						null
				);

                // Rows sort by ROW_TYPE first, so every ayat row comes before every tafseer row:
                // for groups 4 and 5 the order is ayats of 4, ayats of 5, tafseer of 4, tafseer of
                // 5. Because selection appears in both selects, each of its '?' placeholders
                // occurs twice, and selectionArgs must carry values for both copies, in order.
                sql = queryBuilder.buildUnionQuery(new String[] {first, second}, "ROW_TYPE, GROUP_NO", null);
                cursor = db.rawQuery(sql, selectionArgs);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SEARCH_QURAN_URI_CODE:

                queryBuilder.setTables(
                        "QURAN_MAIN QM JOIN QURAN_TRANSLATION_UR QT ON (QM._id = QT._id) JOIN  SURA QS ON QS._id = QM.SURA_NO");

                // The search ignores the caller's selection. Each of the three selects has one
                // LIKE ? placeholder, so selectionArgs needs three patterns in this order: ayat,
                // translation, tafseer.
                first = queryBuilder.buildQuery(
                        new String[] {
                                "QM._id AS _id",
                                "SURA_NO",
                                "SURA_NAME",
                                "GROUP_NO",
                                "SURA_AYAT_NO",
                                "QURAN_AYAT_NO",
                                "AYAT AS SEARCH_MATCH",
                                "1 AS SEARCH_TYPE"
                        },
                        "AYAT_CLEAN LIKE ? ",
                        null,
                        null,
                        null,
                        null
                );

                second = queryBuilder.buildQuery(
                        new String[] {
                                "QM._id AS _id",
                                "SURA_NO",
                                "SURA_NAME",
                                "GROUP_NO",
                                "SURA_AYAT_NO",
                                "QURAN_AYAT_NO",
                                "TRANSLATION AS SEARCH_MATCH",
                                "2 AS SEARCH_TYPE"
                        },
                        "TRANSLATION LIKE ? AND TRANSLATION IS NOT NULL",
                        null,
                        null,
                        null,
                        null
                );

                // The ayat and translation selects are already built from the three-way join, so
                // switching tables now affects only the tafseer select.
                queryBuilder.setTables("QURAN_TAFSEER_UR QTF JOIN SURA QS ON QS._id = QTF.SURA_NO");

                // Constant and null columns keep all three selects at the same eight columns in
                // the same order. Tafseer ids appear in the result shifted by 7000.
                third = queryBuilder.buildQuery(
                        new String[] {
                                "QTF._id+7000 AS _id",
                                "SURA_NO",
                                "SURA_NAME",
                                "GROUP_NO",
                                null + " AS " + "SURA_AYAT_NO",
                                "-99 AS QURAN_AYAT_NO",
                                "TAFSEER AS SEARCH_MATCH",
                                "3 AS SEARCH_TYPE"

                        },
                        "TAFSEER LIKE ? AND TAFSEER IS NOT NULL",
                        null,
                        null,
                        null,
                        null
                );

                // Results sort by GROUP_NO, then SEARCH_TYPE, so within a group the ayat matches
                // come first, then translation matches, then tafseer matches.
                sql = queryBuilder.buildUnionQuery(new String[] {first, second, third}, "GROUP_NO,SEARCH_TYPE"
                        ,null);

                cursor = db.rawQuery(
                        sql,
                        selectionArgs
                );
                cursor.setNotificationUri(getContext().getContentResolver(), uri);

                break;
            case SAVED_BOOKMARK_URI_CODE:
                // In this branch and the single-table branches below, projection, selection and
                // sortOrder are taken from the caller unchanged.
                db = bookmarkDbHelper.getReadableDatabase();
                table = "BOOKMARK";
                queryBuilder.setTables(table);
                cursor = queryBuilder.query(
                        db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case TAFSEER_URI_CODE:
                table = "QURAN_TAFSEER_UR";
                queryBuilder.setTables(table);
                cursor = queryBuilder.query(
						db,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case PARA_URI_CODE:
                table = "PARA";
                queryBuilder.setTables(table);
                cursor = queryBuilder.query(
						db,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SURA_URI_CODE:
                table = "SURA";
                queryBuilder.setTables(table);
                cursor = queryBuilder.query(
						db,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case AYATS_URI_CODE:
                table = "QURAN_MAIN";
                queryBuilder.setTables(table);
                cursor = queryBuilder.query(
						db,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = bookmarkDbHelper.getWritableDatabase();

        Uri returnValue;
        long id;
        switch (uriMatcher.match(uri)) {
            case BOOKMARK_URI_CODE:
                // insertOrThrow throws SQLException on failure instead of returning -1. The change
                // is announced on savedbookmark, which the saved-bookmark cursors above watch.
                id = db.insertOrThrow("BOOKMARK", null, values);
                returnValue = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(savedBookmarkUri, null);
                return returnValue;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = bookmarkDbHelper.getWritableDatabase();
        int rowsDeleted;
        switch (uriMatcher.match(uri)) {
            case SAVED_BOOKMARK_URI_CODE:
                // Returns the number of deleted rows; a null selection deletes every BOOKMARK row.
                rowsDeleted = db.delete("BOOKMARK", selection, selectionArgs);
                // The notification goes to the matched savedbookmark URI, the same URI that
                // saved-bookmark query cursors are registered on.
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsDeleted;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
