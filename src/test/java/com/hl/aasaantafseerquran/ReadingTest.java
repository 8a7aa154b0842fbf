/*
 * Robolectric tests that drive MainActivity through its page pager, its tab strip, its para and
 * sura drawers and pinch gestures, and check what the page loaders put into each page's views.
 * Each test starts the app, reaches a page fragment by asking the pager's adapter for the item at
 * its 0-based position, and waits until shown finds text or rows in it. drawFrames draws the decor
 * view again and again, because drawer and pager movements advance only while frames are drawn; it
 * must run before group numbers or drawer state are read. pinch and touch build two-finger
 * MotionEvents centred on x 160 whose finger gap equals the given span. Default SharedPreferences
 * (translation display, font size, tour completion) are written before a screen starts and read
 * after it.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.ui.quran.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Reading page by page, the header, the para and sura lists, pinch to resize. */
public class ReadingTest extends AppTestBase {

    @Test
    public void pagesShowAyatTranslationAndTafseerTabsFollowAndLastPageReturns() throws Exception {
        MainActivity main = startApp();
        View page1 = loadedPage(main, 1);
        ViewGroup rows = page1.findViewById(R.id.quran_tarjuma_views);
        // Page 1 fills quran_tarjuma_views with 8 rows, and the row at index 2 holds the checked
        // ayat and its Urdu translation.
        assertEquals(8, rows.getChildCount());
        assertEquals("الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ ۝۲", text(rows.getChildAt(2), R.id.ayat));
        assertEquals("ہر طرح کی تعریف اللہ ہی کے لیے ہے، جو سارے جہانوں کا پالنے والا ہے۔", text(rows.getChildAt(2), R.id.translation));
        ViewGroup tafseer = page1.findViewById(R.id.quran_tafseer_views);
        assertEquals(2, tafseer.getChildCount());
        assertTrue(text(tafseer.getChildAt(0), R.id.tafseer).startsWith("سورۂ فاتحہ قرآن مجید کا دیباچہ ہے"));

        // The tab strip labels each page with Urdu digits, and only the current page's tab is
        // selected.
        RecyclerView tabs = main.findViewById(R.id.recycler_tab_layout);
        assertTab(tabs, 0, "۱", true);
        // Adapter positions are 0-based while group numbers are 1-based, so the tab at position 2
        // opens group 3.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        drawFrames(main);
        assertEquals(3, main.getCurrentGroupNo());
        // In this data, page 3 has no tafseer, so its tafseer container is GONE rather than empty.
        assertEquals(View.GONE, loadedPage(main, 3).findViewById(R.id.quran_tafseer_views).getVisibility());
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        // Dragging right by 70% of the pager's width is enough to settle on the previous page,
        // which takes the pager from group 3 back to group 2.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        drawFrames(main);
        assertEquals(2, main.getCurrentGroupNo());
        // After the drag, the selection moves with the page: tab 1 becomes selected and tab 2 is
        // cleared.
        assertTab(tabs, 1, "۲", true);
        assertTab(tabs, 2, "۳", false);

        // Leaving the app pauses the activity (startApp keeps no controller to pause it with).
        new Instrumentation().callActivityOnPause(main);
        // The second start reads the group that was saved when the first activity paused, so it
        // opens on group 2 again.
        MainActivity again = startApp();
        assertEquals(2, again.getCurrentGroupNo());
        // The sura header is filled asynchronously, so the test waits for it rather than reading
        // it at once.
        waitFor(() -> "البقرہ".contentEquals(((TextView) again.findViewById(R.id.sura_name)).getText()));
    }

    @Test
    public void headerAndBothListsFollowParaAndSuraOfThePage() throws Exception {
        MainActivity main = startApp();
        // Both drawer lists must finish loading before their selected rows can be checked, and the
        // extra idle gives the selection time to be applied.
        waitFor(() -> main.paraLoaded && main.suraLoaded);
        idleFor(1000);
        assertHeaderAndSelection(main, "الم", 0, "الفاتحہ", 0);
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        // Pager item 1 is group 2, the first page of the second sura, which is still in the first
        // para.
        pager.setCurrentItem(1);
        waitFor(() -> "البقرہ".contentEquals(((TextView) main.findViewById(R.id.sura_name)).getText()));
        assertHeaderAndSelection(main, "الم", 0, "البقرہ", 1);
        // Pager item 3 is group 4, which starts the second para but stays in sura row 1, so only
        // the para selection moves.
        pager.setCurrentItem(3);
        waitFor(() -> "سیقول".contentEquals(((TextView) main.findViewById(R.id.para_name)).getText()));
        assertHeaderAndSelection(main, "سیقول", 1, "البقرہ", 1);
    }

    @Test
    public void paraListShowsEveryParaAndOpensItsFirstPage() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> main.paraLoaded);
        // Tapping the para name in the header opens the drawer from its END edge.
        main.findViewById(R.id.para_name).performClick();
        drawFrames(main);
        DrawerLayout drawer = main.findViewById(R.id.sura_para_drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        RecyclerView list = main.findViewById(R.id.para_recycler_view);
        String[][] paras = {{"۱", "1", "الم", "Alif Lam Meem"}, {"۲", "2", "سیقول", "Sayaqool"}, {"۳", "3", "تلک الرسل", "Tilkar Rusul"}};
        assertEquals(paras.length, list.getAdapter().getItemCount());
        for (int i = 0; i < paras.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(paras[i][0], text(row, R.id.para_number_urdu));
            assertEquals(paras[i][1], text(row, R.id.para_number_english));
            assertEquals(paras[i][2], text(row, R.id.para_name));
            assertEquals(paras[i][3], text(row, R.id.para_name_english));
        }
        // Tapping the third para row jumps to group 5, that para's first page, and closes the
        // drawer again.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        drawFrames(main);
        assertEquals(5, main.getCurrentGroupNo());
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void suraListShowsEverySuraOpensItsFirstPageAndItsIntroduction() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> main.suraLoaded);
        // Unlike the para list, the sura list opens from the START edge.
        main.findViewById(R.id.sura_name).performClick();
        drawFrames(main);
        DrawerLayout drawer = main.findViewById(R.id.sura_para_drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView list = main.findViewById(R.id.sura_recycler_view);
        String[][] suras = {{"۱", "1", "الفاتحہ", "Al-Fatiha"}, {"۲", "2", "البقرہ", "Al-Baqarah"}, {"۳", "3", "آل عمران", "Aal-e-Imran"}};
        assertEquals(suras.length, list.getAdapter().getItemCount());
        for (int i = 0; i < suras.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(suras[i][0], text(row, R.id.sura_number_urdu));
            assertEquals(suras[i][1], text(row, R.id.sura_number_english));
            assertEquals(suras[i][2], text(row, R.id.sura_name));
            assertEquals(suras[i][3], text(row, R.id.sura_name_english));
            // Only the first two suras show the overflow dots, and row index 2 keeps them GONE.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.vertical_dots).getVisibility());
        }
        // The dots open a popup menu. Running its sura_taaruf item shows a MaterialDialog whose
        // custom view holds that sura's introduction.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vertical_dots).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.sura_taaruf, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getCustomView(), R.id.sura_taruf).startsWith("سورۂ بقرہ قرآن کی سب سے طویل سورت ہے"));
        dialog.dismiss();

        // Tapping the third sura row jumps to group 6 and closes the drawer.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        drawFrames(main);
        assertEquals(6, main.getCurrentGroupNo());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void pinchScalesPageTextWithinBoundsAndSavesIt() throws Exception {
        MainActivity main = startApp();
        View page1 = loadedPage(main, 1);
        TextView ayat = ((ViewGroup) page1.findViewById(R.id.quran_tarjuma_views)).getChildAt(2).findViewById(R.id.ayat);
        // The pixel size is the saved font size times 1.5: 22 gives 33 px.
        assertEquals(22 * 1.5f, ayat.getTextSize(), 0.01f);
        // The detector starts past its slop (at 240) and scales by the span from there: 22 * 2.
        pinch(main, 200, 240, 480);
        assertEquals(44 * 1.5f, ayat.getTextSize(), 0.01f);
        assertEquals(44, PreferenceManager.getDefaultSharedPreferences(app()).getInt("perf_font_size", 0));
        // The span goes from 240 to 960, a factor of 4, which would take 44 to 176. The asserted
        // 60 shows that the size stops at an upper bound.
        pinch(main, 200, 240, 960);
        assertEquals(60 * 1.5f, ayat.getTextSize(), 0.01f);
        // The span goes from 1150 to 230, a factor of 0.2, which would take 60 to 12. The asserted
        // 14 shows that the size stops at a lower bound, and that bound is saved.
        pinch(main, 1200, 1150, 230);
        assertEquals(14 * 1.5f, ayat.getTextSize(), 0.01f);
        assertEquals(14, PreferenceManager.getDefaultSharedPreferences(app()).getInt("perf_font_size", 0));
    }

    @Test
    public void withoutTranslationPageShowsArabicAloneTitlesAndBismillahOnTheirOwnLines() throws Exception {
        // With translation off, a page uses a single quran_ayats TextView instead of rows.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_display_translation", false).commit();
        MainActivity main = startApp();
        View page2 = loadedPage(main, 2);
        String[] lines = text(page2, R.id.quran_ayats).split("\n");
        // The sura title comes first and is trimmed because it may carry padding; the bismillah
        // follows on its own line, and the ayats run on together from the third line.
        assertEquals("سُورَةُ الْبَقَرَةِ", lines[0].trim());
        assertEquals("بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ", lines[1]);
        assertTrue(lines[2].startsWith("الٓمٓ ۝۱ ذَٰلِكَ الْكِتَابُ"));
        // A word from the translation must not appear anywhere in the text.
        assertFalse(text(page2, R.id.quran_ayats).contains("پرہیزگاروں"));
    }

    /** A rotation recreates the pages' views; their loaders hand them the same cursors again. */
    @Test
    public void pagesShowTheirTextAgainAfterARotation() {
        // This test builds the activity itself, so the tour-completed flag is set before each
        // build.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("PREF_TOUR_COMPLETED", true).commit();
        // Both page layouts are covered: translation rows with the flag true, and the single text
        // with it false.
        for (boolean translation : new boolean[] {true, false}) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_display_translation", translation).commit();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            loadedPage(controller.get(), 1);
            controller.recreate();
            for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
                // HomeFragment holds no page text, and every other fragment left after recreate
                // must fill its new views again.
                if (!(page instanceof HomeFragment)) waitFor(() -> shown(page));
            }
        }
    }

    // ---- helpers

    /**
     * Robolectric lays views out but draws no frames, while DrawerLayout and ViewPager move their
     * drawers and pages as they are drawn: the frames are drawn here, as a device's display would.
     */
    private void drawFrames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view so that every child is drawn into it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames with 16 ms idles advance the looper by about 640 ms, long enough for drawer
        // and pager motion to settle.
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            idleFor(16);
        }
    }

    /** The view of the given 1-based page, once its loader has filled it. */
    private View loadedPage(MainActivity main, int pageNo) {
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        // pageNo - 1 turns the 1-based page into the pager's 0-based position. The adapter returns
        // the fragment for that position, which may not be on screen.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pageNo - 1);
        waitFor(() -> shown(page));
        return page.getView();
    }

    /** Whether the page's view holds its text or rows. */
    private static boolean shown(Fragment page) {
        // A view that is still null counts as not shown. The no-translation layout has quran_ayats
        // and is judged by its text length; the other layout is judged by its row count.
        return page.getView() != null && (page.getView().findViewById(R.id.quran_ayats) != null
                ? text(page.getView(), R.id.quran_ayats).length() > 0
                : ((ViewGroup) page.getView().findViewById(R.id.quran_tarjuma_views)).getChildCount() > 0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertTab(RecyclerView tabs, int position, String label, boolean selected) {
        View tab = tabs.findViewHolderForAdapterPosition(position).itemView;
        // The label is the page number in Urdu digits, read from the tab's pageNumber view.
        assertEquals(label, text(tab, R.id.pageNumber));
        assertEquals(selected, tab.isSelected());
    }

    private void assertHeaderAndSelection(MainActivity main, String para, int paraRow, String sura, int suraRow) {
        assertEquals(para, ((TextView) main.findViewById(R.id.para_name)).getText().toString());
        assertEquals(sura, ((TextView) main.findViewById(R.id.sura_name)).getText().toString());
        assertOnlySelected(main.findViewById(R.id.para_recycler_view), paraRow);
        assertOnlySelected(main.findViewById(R.id.sura_recycler_view), suraRow);
    }

    private static void assertOnlySelected(RecyclerView list, int row) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row is checked, so exactly one row may be selected, and the message names the
            // row that fails.
            assertEquals("row " + i, i == row, list.findViewHolderForAdapterPosition(i).itemView.isSelected());
        }
    }

    /** Two fingers down at the first span, moved apart or together through the others, lifted. */
    private void pinch(MainActivity main, float... spans) {
        // Every event shares this down time, and each move is stamped 20 ms after the previous
        // one.
        long time = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 1, spans[0]));
        // The pointer index 1 is shifted into the action, so the second finger's down event names
        // pointer 1.
        main.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, spans[0]));
        for (int i = 1; i < spans.length; i++) {
            main.dispatchTouchEvent(touch(time + 20 * i, MotionEvent.ACTION_MOVE, 2, spans[i]));
        }
        float last = spans[spans.length - 1];
        // The second finger lifts first at the last span, then the first finger lifts, which ends
        // the gesture.
        main.dispatchTouchEvent(touch(time + 20 * spans.length, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, last));
        main.dispatchTouchEvent(touch(time + 20 * spans.length, MotionEvent.ACTION_UP, 1, last));
        // Idling lets the scale's result be applied to the page and saved before the test reads
        // it.
        idleFor(100);
    }

    private static MotionEvent touch(long time, int action, int pointers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit symmetrically about x 160, so their gap equals the span. A span of
            // 480 puts them at -80 and 400.
            coords[i].x = 160 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 300;
        }
        // The trailing arguments give no meta or button state, a precision of 1 on both axes, and
        // device, edge flags, source and flags all zero.
        return MotionEvent.obtain(time, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
