/*
 * Robolectric tests that drive the main screen's drawer menu and back handling, then check the
 * dialogs, toasts, started intents and saved rows that result. Each test starts the app through
 * the shared base class. Most tests pick a menu item through select, which clears Robolectric's
 * dialog record, performs the item's action on the navigation menu, idles briefly and returns the
 * newest dialog. Bookmark results are read back through the content provider's saved-bookmark URI,
 * and screens the menu launches are picked up with followStarted. Drawer slides are stepped by
 * hand in settle, because Robolectric never draws the windows.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.hl.aasaantafseerquran.dao.DataProvider;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.ui.activities.TourActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MainMenuTest extends AppTestBase {

    /**
     * Pattern for the prefilled bookmark name: two digits, dash, two digits, dash, four digits, a
     * space, then hh:mm:ss and AM or PM. The order of day and month is not pinned down.
     */
    private static final String DATE_TIME = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M";

    @Test
    public void goToPageOpensTheNumberAndRefusesAnEmptyField() throws Exception {
        MainActivity main = startApp();
        MaterialDialog dialog = select(main, R.id.action_goto_pageno);
        // An empty page field must be refused without dismissing, so after the toast the dialog is
        // checked to still be showing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please Enter Page Number", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.getCustomView().findViewById(R.id.pageno)).setText("4");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits so that the jump has run before the current group is read; the group number is
        // expected to equal the page typed, 4.
        idleFor(500);
        assertEquals(4, main.getCurrentGroupNo());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bookmarkSavesTheCurrentPageUnderItsName() throws Exception {
        MainActivity main = startApp();
        main.goToPage(3);
        idleFor(500);
        MaterialDialog dialog = select(main, R.id.action_bookmark);
        EditText name = dialog.getCustomView().findViewById(R.id.bookmark_name);
        // The name field comes prefilled with a timestamp; passing the text as the message shows
        // it in the failure if it doesn't match.
        assertTrue(name.getText().toString(), name.getText().toString().matches(DATE_TIME));

        name.setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please Enter Bookmark Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The neutral button refills the field with a fresh timestamp and, like the refused save,
        // leaves the dialog open.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(name.getText().toString().matches(DATE_TIME));
        assertTrue(dialog.isShowing());

        name.setText("Baqarah");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Bookmark saved successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Exactly one row must exist, holding the typed name and page 3, the page that was current
        // when the dialog opened.
        try (Cursor saved = app().getContentResolver().query(DataProvider.savedBookmarkUri, null, null, null, null)) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            assertEquals("Baqarah", saved.getString(saved.getColumnIndex("BOOKMARK_NAME")));
            assertEquals(3, saved.getInt(saved.getColumnIndex("GROUP_NO")));
        }
    }

    @Test
    public void savedBookmarksOpenTheirPageAndDeleteAfterAsking() throws Exception {
        MainActivity main = startApp();
        // Bookmarks are saved on pages 2 and 5, then the page is moved to 1, so opening the second
        // bookmark visibly changes it.
        bookmark(main, 2, "first");
        bookmark(main, 5, "second");
        main.goToPage(1);

        MaterialDialog list = select(main, R.id.action_saved_bookmark);
        // rowsOf waits until the adapter has loaded both rows before any row is read.
        RecyclerView rows = rowsOf(list, 2);
        assertEquals("first", text(rows, 0, R.id.bookmark_name));
        assertEquals("Page No. : 2", text(rows, 0, R.id.pageno));
        assertEquals("second", text(rows, 1, R.id.bookmark_name));
        assertEquals("Page No. : 5", text(rows, 1, R.id.pageno));
        // Tapping a row jumps to its page (5 here) and dismisses the list.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(500);
        assertEquals(5, main.getCurrentGroupNo());
        assertFalse(list.isShowing());

        // The list is opened again because the tap closed it.
        list = select(main, R.id.action_saved_bookmark);
        rows = rowsOf(list, 2);
        // Delete asks for confirmation first; answering negative must keep both rows.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_bookmark).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idleFor(500);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Deleting and confirming removes the row, but the count drops later, so the test polls
        // for it. The remaining row then sits at position 0 while the list stays open.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_bookmark).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The lambda needs an effectively final variable, and rows has been reassigned.
        RecyclerView shown = rows;
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        idleFor(100);
        assertEquals("second", text(rows, 0, R.id.bookmark_name));
        assertTrue(list.isShowing());
    }

    @Test
    public void shareAppAndRateUsOpenTheStoreLink() throws Exception {
        MainActivity main = startApp();
        // Both actions are expected to point at the app's store page, which is built from the
        // package name.
        String storePage = "https://play.google.com/store/apps/details?id=" + app().getPackageName();
        select(main, R.id.action_share_app);
        // Share goes through a chooser that wraps an ACTION_SEND intent whose text contains the
        // store page.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("\"Aasaan Tafseer Quran\" written by Imran Qureshi", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(storePage));

        select(main, R.id.action_rate_us);
        // Rate us opens the store page directly with ACTION_VIEW, with no chooser.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());
    }

    @Test
    public void aboutUsShowsTheVersionAndMailsOrToasts() throws Exception {
        MainActivity main = startApp();
        MaterialDialog about = select(main, R.id.action_about_us);
        assertEquals("Version 1.0", ((TextView) about.getCustomView().findViewById(R.id.version)).getText().toString());

        // The address view sends a mailto ACTION_SENDTO through a chooser, addressed to the
        // emailAddress string.
        View email = about.getCustomView().findViewById(R.id.emailAddress);
        email.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.emailAddress), mail.getData().getSchemeSpecificPart());
        assertEquals("Aasaan Tafseer Quran v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities(true), Robolectric throws on starts that no activity resolves. The
        // second click therefore takes the no-client branch and shows a toast.
        shadowOf(app()).checkActivities(true);
        email.performClick();
        assertEquals("There are no Email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tourFromTheMenuOnlyClosesWhenFinished() throws Exception {
        MainActivity main = startApp();
        select(main, R.id.action_tour);
        TourActivity tour = followStarted(main);
        ViewPager pager = StartTest.find(tour.getWindow().getDecorView(), ViewPager.class);
        // The tour has 11 pages; jumping straight to index 10, the last page, lets the Button
        // found there finish it.
        assertEquals(11, pager.getAdapter().getCount());
        pager.setCurrentItem(10, false);
        StartTest.find(tour.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(tour.isFinishing());
        // When the tour is opened from the menu, finishing it starts no further screen.
        assertNull(shadowOf(tour).getNextStartedActivity());
    }

    @Test
    public void frontMatterShowsItsTexts() throws Exception {
        MainActivity main = startApp();
        select(main, R.id.action_taqdeem);
        Activity taqdeem = followStarted(main);
        // Each numbered view id must show the string resource of the same name: paragraphs 1 to 9
        // on the taqdeem screen and parts 1 to 10 on the foreword.
        for (int i = 1; i <= 9; i++) assertText(taqdeem, "taqdeem_para" + i);
        select(main, R.id.action_foreword);
        Activity foreword = followStarted(main);
        for (int i = 1; i <= 10; i++) assertText(foreword, "foreword_part" + i);
        // The last three items share one list screen, checked by heading, row count and first
        // paragraph.
        assertParagraphs(main, R.id.action_about_this_book, R.array.about_book_paragraphs, R.string.menu_title_about_this_book);
        assertParagraphs(main, R.id.action_disclaimer, R.array.disclaimer_paragraphs, R.string.menu_title_disclaimer);
        assertParagraphs(main, R.id.action_eligible_viewer_comments, R.array.eligible_viewers_comments,
                R.string.menu_title_eligible_viewer_comments);
    }

    @Test
    public void backClosesOneDrawerPerPressThenAsksBeforeLeaving() throws Exception {
        MainActivity main = startApp();
        DrawerLayout mainDrawer = main.findViewById(R.id.drawer_main);
        DrawerLayout suraPara = main.findViewById(R.id.sura_para_drawer);
        // The toolbar's ImageButton opens the main drawer. The sura name tap opens the start side
        // of the sura/para drawer, and its end side is opened directly.
        StartTest.find(main.findViewById(R.id.toolbar), ImageButton.class).performClick();
        main.findViewById(R.id.sura_name).performClick();
        suraPara.openDrawer(GravityCompat.END);
        settle(mainDrawer, suraPara);
        assertTrue(mainDrawer.isDrawerOpen(GravityCompat.START));
        assertTrue(suraPara.isDrawerOpen(GravityCompat.START) && suraPara.isDrawerOpen(GravityCompat.END));

        // Each press closes one drawer, in the order main drawer, sura/para start, then sura/para
        // end, and none of these presses shows a toast.
        main.onBackPressed();
        settle(mainDrawer, suraPara);
        assertFalse(mainDrawer.isDrawerOpen(GravityCompat.START));
        assertTrue(suraPara.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        settle(mainDrawer, suraPara);
        assertFalse(suraPara.isDrawerOpen(GravityCompat.START));
        assertTrue(suraPara.isDrawerOpen(GravityCompat.END));
        main.onBackPressed();
        settle(mainDrawer, suraPara);
        assertFalse(suraPara.isDrawerOpen(GravityCompat.END));
        assertNull(ShadowToast.getLatestToast());

        // With every drawer closed, the first press only shows the exit toast.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The window is timed by the wall clock, which idleFor does not move: age the press.
        Field last = MainActivity.class.getDeclaredField("lastBackPressTime");
        last.setAccessible(true);
        // Moving the stored time back 2100 ms puts the earlier press outside the window. The next
        // press then counts as a first press again: a second toast and no finish.
        last.setLong(main, last.getLong(main) - 2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A press right after that one falls inside the window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backLeavesAtOnceWhenOpenedFromASearchResult() throws Exception {
        // The app is started the normal way first; a second MainActivity is then launched with the
        // search-result extras.
        startApp();
        // The intent a search result's page icon sends (SearchResultAdapter).
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra("FROM_SEARCH", true).putExtra("CURRENT_PAGE", 1).putExtra("SEARCH_TYPE", 3)
                .putExtra("SEARCH_AYAT_NO", -99).putExtra("SEARCH_TEXT", "مقطعات"));
        // With FROM_SEARCH set, a single press finishes at once and shows no exit toast.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * A drawer slides from computeScroll, which its parent calls while the window is drawn;
     * Robolectric lays windows out but does not draw them, so the test calls it as frames pass.
     */
    private void settle(DrawerLayout... drawers) {
        // 40 frames of 16 ms, about 640 ms in all, with computeScroll called on every drawer in
        // each frame to advance its slide.
        for (int frame = 0; frame < 40; frame++) {
            idleFor(16);
            for (DrawerLayout drawer : drawers) drawer.computeScroll();
        }
    }

    /** Picks the drawer menu item as a tap on it does; returns the dialog it shows, if any. */
    private MaterialDialog select(MainActivity main, int itemId) {
        // Clearing the record first makes an item that shows no dialog return null rather than a
        // dialog from an earlier step.
        ShadowDialog.reset();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu().performIdentifierAction(itemId, 0);
        idleFor(100);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Saves a bookmark for a page by the same steps a user takes; it neither waits for nor checks
     * the result.
     */
    private void bookmark(MainActivity main, int page, String name) {
        main.goToPage(page);
        idleFor(500);
        MaterialDialog dialog = select(main, R.id.action_bookmark);
        ((EditText) dialog.getCustomView().findViewById(R.id.bookmark_name)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Returns the list once its adapter holds count rows. The extra idle lets the rows be laid
     * out, so their view holders can be found.
     */
    private RecyclerView rowsOf(MaterialDialog list, int count) {
        RecyclerView rows = list.getCustomView().findViewById(R.id.saved_bookmark_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        idleFor(100);
        return rows;
    }

    /**
     * The row at position must be laid out; otherwise findViewHolderForAdapterPosition returns
     * null.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Resolves a view id and a string resource from the same name and checks that the view shows
     * that string; the name serves as the assertion message.
     */
    private void assertText(Activity screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        int string = screen.getResources().getIdentifier(name, "string", screen.getPackageName());
        assertEquals(name, screen.getString(string), ((TextView) screen.findViewById(id)).getText().toString());
    }

    /**
     * Opens the item's screen and checks its toolbar heading, one row per array entry, and the
     * text of the first row only.
     */
    private void assertParagraphs(MainActivity main, int itemId, int arrayId, int headingId) throws Exception {
        select(main, itemId);
        Activity screen = followStarted(main);
        assertEquals(screen.getString(headingId), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        String[] paragraphs = screen.getResources().getStringArray(arrayId);
        RecyclerView rows = screen.findViewById(R.id.about_this_book_recycler_view);
        assertEquals(paragraphs.length, rows.getAdapter().getItemCount());
        assertEquals(paragraphs[0], text(rows, 0, R.id.about_text));
    }
}
