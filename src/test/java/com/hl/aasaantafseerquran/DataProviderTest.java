package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.hl.aasaantafseerquran.dao.DataProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 20: DataProvider's URIs, as the app's loaders and screens ask them. */
public class DataProviderTest extends AppTestBase {

    private ContentResolver resolver() {
        return app().getContentResolver();
    }

    @Test
    public void eachUriAnswersItsQuery() {
        assertEquals("[-1, 1, 2, 3, 4, 5, 6, 7]", rows(resolver().query(DataProvider.ayatsUri, null,
                "GROUP_NO = ?", new String[]{"1"}, "_id"), "SURA_AYAT_NO"));
        assertEquals("[6, 7]", rows(resolver().query(DataProvider.tafseerUri, null,
                "GROUP_NO = ?", new String[]{"5"}, "_id"), "_id"));
        assertEquals("[الم, سیقول, تلک الرسل]", rows(resolver().query(DataProvider.paraUri, null, null, null, "_id"), "PARA_NAME"));
        assertEquals("[آل عمران]", rows(resolver().query(DataProvider.suraUri, null,
                "TAARUF IS NULL", null, "_id"), "SURA_NAME"));
    }

    @Test
    public void ayatsWithTranslationComeBeforeTheGroupsTafseerWithTheSelectionBoundInBothHalves() {
        // Ayat rows keep their QURAN_MAIN _id, tafseer rows their rowid.
        assertEquals("[1:-1:1, 1:1:2, 1:2:3, 1:3:4, 1:4:5, 1:5:6, 1:6:7, 1:7:8, 2:null:1, 2:null:2]",
                rows(resolver().query(DataProvider.ayatsTarjumaUri, null, "GROUP_NO = ?", new String[]{"1", "1"}, "_id"),
                        "ROW_TYPE", "QURAN_AYAT_NO", "_id"));
        // Group 3 has ayat rows and no tafseer.
        assertEquals("[1:13, 1:14, 1:15, 1:16, 1:17]", rows(resolver().query(DataProvider.ayatsTarjumaUri, null,
                "GROUP_NO = ?", new String[]{"3", "3"}, "_id"), "ROW_TYPE", "QURAN_AYAT_NO"));
    }

    @Test
    public void searchBindsItsThreePatternsToAyatTranslationAndTafseerInOrder() {
        assertEquals("[1:1:2, 2:2:9, 3:2:-99]", rows(resolver().query(DataProvider.searchUri, null, null,
                new String[]{"%الحمد%", "%پرہیزگاروں%", "%مقطعات%"}, null), "SEARCH_TYPE", "GROUP_NO", "QURAN_AYAT_NO"));
        assertEquals("[1:5, 2:5, 3:5]", rows(resolver().query(DataProvider.searchUri, null, null,
                new String[]{"%ابن مریم%", "%ابن مریم%", "%ابن مریم%"}, null), "SEARCH_TYPE", "GROUP_NO"));
        assertEquals("[]", rows(resolver().query(DataProvider.searchUri, null, null,
                new String[]{"%سمندر%", "%سمندر%", "%سمندر%"}, null), "_id"));
    }

    @Test
    public void bookmarksAreInsertedListedAndDeletedInTheirOwnDatabase() {
        ContentValues values = new ContentValues();
        values.put("GROUP_NO", 4);
        values.put("BOOKMARK_NAME", "سیقول");
        Uri saved = resolver().insert(DataProvider.bookmarkUri, values);
        long id = ContentUris.parseId(saved);
        assertEquals("[4]", rows(resolver().query(DataProvider.savedBookmarkUri, null, null, null, "_id"), "GROUP_NO"));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("aasaantarjuma.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, db.rawQuery("SELECT * FROM BOOKMARK", null).getCount());
        }
        assertEquals(1, resolver().delete(DataProvider.savedBookmarkUri, "_id = ?", new String[]{String.valueOf(id)}));
        assertEquals(0, resolver().query(DataProvider.savedBookmarkUri, null, null, null, null).getCount());
    }

    @Test
    public void unknownUrisAreRefused() {
        Uri unknown = Uri.parse("content://" + DataProvider.authority + "/nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver().query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().query(DataProvider.bookmarkUri, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().insert(DataProvider.savedBookmarkUri, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver().delete(DataProvider.bookmarkUri, null, null));
    }

    /** The given columns of every row, in order, joined by ':'; closes the cursor. */
    private static String rows(Cursor cursor, String... names) {
        List<String> values = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (String name : names) {
                    row.add(c.getString(c.getColumnIndexOrThrow(name)));
                }
                values.add(String.join(":", row));
            }
        }
        return values.toString();
    }
}
