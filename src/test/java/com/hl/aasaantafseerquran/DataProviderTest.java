/*
 * Runs queries, an insert and a delete through the app's ContentResolver against DataProvider's
 * URIs and compares selected columns flattened by rows. AppTestBase's @Before step creates the
 * provider before each test, and the expected strings fix what the provider returns for these
 * selections.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.hl.aasaantafseerquran.dao.DataProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** DataProvider's URIs, as the app's loaders and screens ask them. */
public class DataProviderTest extends AppTestBase {

    private ContentResolver resolver() {
        return app().getContentResolver();
    }

    @Test
    public void urisAnswerTheirQueriesKeepBookmarksAndRefuseUnknownOnes() {
        // Group 1's verses, in _id order, begin with SURA_AYAT_NO -1 ahead of 1 to 7.
        assertEquals("[-1, 1, 2, 3, 4, 5, 6, 7]", rows(resolver().query(DataProvider.ayatsUri, null,
                "GROUP_NO = ?", new String[]{"1"}, "_id"), "SURA_AYAT_NO"));
        assertEquals("[6, 7]", rows(resolver().query(DataProvider.tafseerUri, null,
                "GROUP_NO = ?", new String[]{"5"}, "_id"), "_id"));
        assertEquals("[الم, سیقول, تلک الرسل]", rows(resolver().query(DataProvider.paraUri, null, null, null, "_id"), "PARA_NAME"));
        assertEquals("[آل عمران]", rows(resolver().query(DataProvider.suraUri, null,
                "TAARUF IS NULL", null, "_id"), "SURA_NAME"));

        ContentValues values = new ContentValues();
        values.put("GROUP_NO", 4);
        values.put("BOOKMARK_NAME", "سیقول");
        // insert returns the new row's URI; parseId takes its trailing number, which the delete
        // below selects.
        long id = ContentUris.parseId(resolver().insert(DataProvider.bookmarkUri, values));
        // A row inserted through bookmarkUri is read back through savedBookmarkUri, so both URIs
        // reach the same table.
        assertEquals("[4]", rows(resolver().query(DataProvider.savedBookmarkUri, null, null, null, "_id"), "GROUP_NO"));
        assertEquals(1, resolver().delete(DataProvider.savedBookmarkUri, "_id = ?", new String[]{String.valueOf(id)}));
        // After the delete the list is empty, so no earlier bookmark rows were present.
        assertEquals("[]", rows(resolver().query(DataProvider.savedBookmarkUri, null, null, null, "_id"), "GROUP_NO"));

        Uri unknown = Uri.parse("content://" + DataProvider.authority + "/nothing");
        // An unmatched path throws IllegalArgumentException instead of returning an empty cursor.
        assertThrows(IllegalArgumentException.class, () -> resolver().query(unknown, null, null, null, null));
    }

    /** The given columns of every row, in order, joined by ':'; closes the cursor. */
    private static String rows(Cursor cursor, String... names) {
        // Each row becomes its values joined by ':', and the list prints as e.g. "[4, 5]" for two
        // rows with GROUP_NO 4 and 5.
        List<String> values = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (String name : names) {
                    // A column name the cursor lacks throws IllegalArgumentException, which fails
                    // the test.
                    row.add(c.getString(c.getColumnIndexOrThrow(name)));
                }
                values.add(String.join(":", row));
            }
        }
        return values.toString();
    }
}
