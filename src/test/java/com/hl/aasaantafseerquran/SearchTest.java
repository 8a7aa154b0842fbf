/*
 * Robolectric tests of the toolbar search: the SwiftKey suggestion dialog that expanding it may
 * show, the results screen with red-highlighted matches, opening a result on its page, voice
 * input, pinch resizing of results, and the SearchMenuController that builds the search item. The
 * search helper expands a screen's search action view, submits a query, and follows the started
 * QuranSearchResultsActivity until its title is filled. row scrolls the results list so that the
 * holder for a position exists before it is read. Default SharedPreferences carry state across
 * screens: PREF_SWIFTKEY_KEYBOARD, pref_display_translation, CURRENT_PAGE and perf_font_size are
 * set before screens start and checked after they finish. A result is opened by building
 * MainActivity from the intent the results screen started.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belteza.common.util.IdProvider;
import com.belteza.search.SearchMenuController;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.ui.activities.QuranSearchResultsActivity;
import com.hl.aasaantafseerquran.ui.quran.QuranTarjumaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The toolbar search, its results, opening a result, voice search and pinch. */
public class SearchTest extends AppTestBase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The main screen, with the SwiftKey dialog already dismissed for good. */
    private MainActivity startMain() throws Exception {
        // The dialog test shows that closing it with the box ticked stores true, so storing true
        // beforehand keeps the dialog from appearing.
        prefs().edit().putBoolean("PREF_SWIFTKEY_KEYBOARD", true).commit();
        return startApp();
    }

    private static MenuItem searchItem(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.hl_action_search);
    }

    /** Expands the toolbar search of the screen, submits the text and opens the results screen. */
    private QuranSearchResultsActivity search(Activity screen, String text) throws Exception {
        MenuItem item = searchItem(screen);
        // The query is submitted with the submit flag, and submitting must collapse the search
        // item again, as the assertion checks.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        assertFalse(item.isActionViewExpanded());
        QuranSearchResultsActivity results = followStarted(screen);
        // A filled toolbar title is the sign that the query has run and the count has been shown.
        waitFor(() -> title(results).length() > 0);
        return results;
    }

    private static String title(Activity results) {
        return ((TextView) results.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static RecyclerView list(Activity results) {
        return results.findViewById(R.id.search_result_recycler_view);
    }

    /** The row at the position, scrolled into view. */
    private View row(Activity results, int position) {
        // Off-screen rows have no view holder, so the list is scrolled and given time to lay out
        // before the holder is looked up.
        list(results).scrollToPosition(position);
        idleFor(100);
        return list(results).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the view covered by its red highlight, or null when nothing is highlighted. */
    private static String highlighted(TextView view) {
        // Text without spans has no highlight, so plain text gives null.
        if (!(view.getText() instanceof Spanned)) return null;
        Spanned text = (Spanned) view.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Only a red foreground span counts as the match, and the first red span found is the
            // one returned.
            if (span.getForegroundColor() == Color.RED) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return null;
    }

    private static String urdu(String digits) {
        StringBuilder result = new StringBuilder();
        // Each ASCII digit is moved into the Extended Arabic-Indic digit range starting at '۰'.
        // For example, "253" becomes '۲', '۵' and '۳'.
        for (char c : digits.toCharArray()) result.append((char) ('۰' + c - '0'));
        return result.toString();
    }

    @Test
    public void searchListsAyatTranslationAndTafseerMatches() throws Exception {
        MainActivity main = startApp();
        // With the preference unset, expanding the search shows the SwiftKey dialog. Ticking its
        // box and pressing the positive button closes it for good.
        searchItem(main).expandActionView();
        MaterialDialog swiftKey = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) swiftKey.getCustomView().findViewById(R.id.swiftkey_keyboard_preference_check)).setChecked(true);
        swiftKey.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(swiftKey.isShowing());
        // The item is collapsed first, so that search can expand it again from a clean state.
        searchItem(main).collapseActionView();

        QuranSearchResultsActivity results = search(main, "ابن مریم");
        // The title is the found-count string filled with the count in Urdu digits.
        assertEquals(app().getString(R.string.title_activity_search_results_found, urdu("3")), title(results));
        assertEquals(3, list(results).getAdapter().getItemCount());
        // Row 0 is the ayat match: sura 2, ayat 253, on page 5, with every number shown in Urdu
        // digits.
        View ayat = row(results, 0);
        assertEquals("البقرہ", text(ayat, R.id.sura_name));
        assertEquals(urdu("2"), text(ayat, R.id.sura_no));
        assertEquals(urdu("253"), text(ayat, R.id.ayat_no));
        assertEquals(urdu("5"), text(ayat, R.id.pageno));
        // The highlight in the ayat covers the form with diacritics, even though the query was
        // typed without them.
        assertEquals("ابْنَ مَرْيَمَ", highlighted(ayat.findViewById(R.id.search_match)));
        assertEquals("ابن مریم", highlighted(row(results, 1).findViewById(R.id.search_match)));
        View tafseer = row(results, 2);
        assertEquals("ابن مریم", highlighted(tafseer.findViewById(R.id.search_match)));
        // A tafseer match hides the ayat details that an ayat row shows.
        assertEquals(View.GONE, tafseer.findViewById(R.id.ayat_details).getVisibility());
    }

    @Test
    public void searchWithDiacriticsMatchesAndNoMatchShowsTheEmptyView() throws Exception {
        // A query typed with diacritics still finds exactly one match, on page 1.
        QuranSearchResultsActivity results = search(startMain(), "الْحَمْدُ");
        assertEquals(1, list(results).getAdapter().getItemCount());
        assertEquals(urdu("1"), text(row(results, 0), R.id.pageno));
        assertEquals("الْحَمْدُ", highlighted(row(results, 0).findViewById(R.id.search_match)));

        // A further search is submitted from the results screen.
        results = search(results, "سمندر");
        assertEquals(app().getString(R.string.title_activity_search_results_found, urdu("0")), title(results));
        // With no match, the list is GONE and the empty view shows the no-result text.
        assertEquals(View.GONE, list(results).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.empty_view).getVisibility());
        assertEquals(app().getString(R.string.no_search_result_available),
                ((TextView) results.findViewById(R.id.empty_view_text)).getText().toString());

        // Blank text runs no query and shows the empty view as well.
        results = start(QuranSearchResultsActivity.class, new Intent(app(), QuranSearchResultsActivity.class).putExtra("SEARCH_TEXT", "  "));
        assertEquals(View.VISIBLE, results.findViewById(R.id.empty_view).getVisibility());
        assertEquals(app().getString(R.string.title_activity_search_results_found, urdu("0")), title(results));
    }

    @Test
    public void swiftKeyDialogShowsUntilClosedTickedAndItsImageOpensSwiftKeyOrItsStorePage() throws Exception {
        MainActivity main = startApp();
        MenuItem search = searchItem(main);
        search.expandActionView();
        idleFor(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // SwiftKey is not installed yet, so tapping the image opens its store page and dismisses
        // the dialog.
        dialog.getCustomView().findViewById(R.id.swiftkey_image_view).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.touchtype.swiftkey",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        search.collapseActionView();

        search.expandActionView();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button with the box unticked stores false, and reading it with a
        // default of true proves the value was written.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(prefs().getBoolean("PREF_SWIFTKEY_KEYBOARD", true));
        search.collapseActionView();

        // After this, resolving a launcher intent for the package finds an activity, as if
        // SwiftKey were installed.
        install("com.touchtype.swiftkey", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.touchtype.swiftkey"));
        search.expandActionView();
        idleFor(100);
        // A stored false does not stop the dialog, so expanding the search shows a new one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.swiftkey_image_view).performClick();
        Intent swiftKey = shadowOf(main).getNextStartedActivity();
        assertEquals("com.touchtype.swiftkey", swiftKey.getComponent().getPackageName());
        // With SwiftKey installed, tapping the image launches the app with NEW_TASK as its only
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, swiftKey.getFlags());

        // The results screen shows it too, until it is closed with the box ticked.
        QuranSearchResultsActivity results = search(main, "الحمد");
        MenuItem resultsSearch = searchItem(results);
        resultsSearch.expandActionView();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.getCustomView().findViewById(R.id.swiftkey_keyboard_preference_check)).setChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("PREF_SWIFTKEY_KEYBOARD", false));
        resultsSearch.collapseActionView();
        // Once the box is ticked, expanding the search on either screen shows no new dialog: the
        // latest dialog is still the one just closed.
        resultsSearch.expandActionView();
        search.expandActionView();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    /** Lets the package manager resolve the intent to an activity of the package, as if installed. */
    private void install(String packageName, Intent intent) {
        // The activity name is the package plus ".Main", so that resolving the intent gives a
        // component inside the package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Taps the go-to-page icon of the result and opens the main screen it starts. */
    private ActivityController<MainActivity> openResult(QuranSearchResultsActivity results, int position) {
        // The row's goto_page icon starts MainActivity. The started intent is taken from the
        // results screen and used to build and set up the page screen.
        row(results, position).findViewById(R.id.goto_page).performClick();
        ActivityController<MainActivity> page =
                Robolectric.buildActivity(MainActivity.class, shadowOf(results).getNextStartedActivity()).setup();
        idleFor(100);
        return page;
    }

    /** The rows of the page's ayat (with translation) or tafseer, once its loader has filled them. */
    private ViewGroup pageRows(MainActivity main, int page, int rowsId) {
        // A one-element array lets the lambda hand out the fragment it found, because a lambda
        // cannot assign a local variable.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // A page counts only once it is a tarjuma fragment for the wanted group and its
                // rows are filled. If several match, the last one wins.
                if (fragment instanceof QuranTarjumaFragment && fragment.getArguments().getInt("ARG_GROUP_NUMBER") == page
                        && ((ViewGroup) fragment.getView().findViewById(R.id.quran_tarjuma_views)).getChildCount() > 0) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        // rowsId picks either the ayat and translation rows or the tafseer container of the same
        // page.
        return found[0].getView().findViewById(rowsId);
    }

    /** The highlighted text among the views with the id in the rows, or null. */
    private static String highlightedIn(ViewGroup rows, int id) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = highlighted(rows.getChildAt(i).findViewById(id));
            if (text != null) return text;
        }
        return null;
    }

    @Test
    public void openedResultShowsItsPageWithTheAyatHighlightedAndBackReturns() throws Exception {
        // Translation is off and the saved page is 1 before the result opens, so the test can
        // check that both values are restored afterwards.
        prefs().edit().putBoolean("pref_display_translation", false).commit();
        QuranSearchResultsActivity results = search(startMain(), "ابن مریم");
        prefs().edit().putInt("CURRENT_PAGE", 1).commit();
        ActivityController<MainActivity> opened = openResult(results, 0);
        MainActivity page = opened.get();
        assertEquals(5, page.getCurrentGroupNo());
        assertEquals("ابْنَ مَرْيَمَ", highlightedIn(pageRows(page, 5, R.id.quran_tarjuma_views), R.id.ayat));
        // Opening a result turns translation display on so that the match can be shown on its
        // page.
        assertTrue(prefs().getBoolean("pref_display_translation", false));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Only after the finishing activity is stopped and destroyed are the earlier translation
        // setting and saved page 1 back in preferences.
        opened.pause().stop().destroy();
        assertFalse(prefs().getBoolean("pref_display_translation", true));
        assertEquals(1, prefs().getInt("CURRENT_PAGE", 0));
    }

    @Test
    public void openedTranslationAndTafseerResultsHighlightTheirText() throws Exception {
        QuranSearchResultsActivity results = search(startMain(), "ابن مریم");
        // Result 1 is a translation match: its page highlights the translation view and leaves the
        // ayat view plain.
        MainActivity page = openResult(results, 1).get();
        ViewGroup rows = pageRows(page, 5, R.id.quran_tarjuma_views);
        assertEquals("ابن مریم", highlightedIn(rows, R.id.translation));
        assertNull(highlightedIn(rows, R.id.ayat));

        // Result 2 is a tafseer match and is highlighted in the page's tafseer views.
        page = openResult(results, 2).get();
        assertEquals("ابن مریم", highlightedIn(pageRows(page, 5, R.id.quran_tafseer_views), R.id.tafseer));
    }

    /**
     * The microphone of the screen's search. A device shows it from the searchable in the manifest;
     * Robolectric's SearchManager gives no searchable, so it stays hidden and is clicked as is.
     */
    private View voiceButton(Activity screen) {
        MenuItem search = searchItem(screen);
        search.expandActionView();
        // The voice button is AppCompat's search_voice_btn inside the expanded SearchView.
        return search.getActionView().findViewById(androidx.appcompat.R.id.search_voice_btn);
    }

    @Test
    public void voiceSearchFillsTheSearchFieldOnMainAndResultsScreens() throws Exception {
        // The results screen's manifest metadata names MainActivity as its default searchable.
        assertEquals(MainActivity.class.getName(), app().getPackageManager().getActivityInfo(new ComponentName(app(),
                QuranSearchResultsActivity.class), PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
        // With activity checking on, an intent that resolves to no activity is not recorded as
        // started. This makes the missing recognizer observable.
        shadowOf(app()).checkActivities(true);
        MainActivity main = startMain();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        voiceButton(main).performClick();
        // With no recognizer installed, a toast asks the user to type, and no request is started.
        assertEquals("Your device does not support audio recognition, please type text for search", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        install("com.google.android.voicesearch", new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        // The same flow is checked on the main screen and on a results screen opened from it.
        for (Activity screen : new Activity[] {main, search(main, "سمندر")}) {
            while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
            // The recognizer gets the default locale's language, here a device set to English (US).
            Locale.setDefault(Locale.US);
            voiceButton(screen).performClick();
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
            // The language sent is en-IN even though the default locale is en-US.
            assertEquals("en-IN", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            // The request code comes from IdProvider under the VOICE_RECOGNITION_REQUEST_CODE key.
            assertEquals(IdProvider.getId("VOICE_RECOGNITION_REQUEST_CODE"), request.requestCode);
            // The recognizer returns two candidates, and the first one fills the search field.
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("الحمد", "الحمید"))));
            assertEquals("الحمد", ((SearchView) searchItem(screen).getActionView()).getQuery().toString());
        }
    }

    /**
     * Two fingers moving apart (or together) along the x axis, from one span to the other; as on a
     * device, a frame passes between moves.
     */
    private void pinch(Activity screen, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        screen.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, fromSpan, 1));
        screen.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_POINTER_DOWN | second, fromSpan, 2));
        // The span moves linearly in ten steps, 16 ms apart. For 300 to 1500, step 1 is 420 and
        // step 10 is 1500.
        for (int step = 1; step <= 10; step++) {
            screen.dispatchTouchEvent(touch(down, step * 16, MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * step / 10, 2));
            idleFor(16);
        }
        // The lifts are stamped at 170 and 180 ms, after the last move at 160 ms.
        screen.dispatchTouchEvent(touch(down, 170, MotionEvent.ACTION_POINTER_UP | second, toSpan, 2));
        screen.dispatchTouchEvent(touch(down, 180, MotionEvent.ACTION_UP, toSpan, 1));
    }

    private static MotionEvent touch(long down, long after, int action, float span, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit half the span either side of x 160, so their gap equals the span.
            coords[i].x = 160 + (i == 0 ? -span : span) / 2;
            coords[i].y = 200;
        }
        // The source is set to the touchscreen, and the down and event times differ by the given
        // offset.
        return MotionEvent.obtain(down, down + after, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private float matchTextSize(QuranSearchResultsActivity results) {
        return ((TextView) row(results, 0).findViewById(R.id.search_match)).getTextSize();
    }

    @Test
    public void pinchOnResultsResizesTheirTextWithinTheBoundsAndSavesIt() throws Exception {
        QuranSearchResultsActivity results = search(startMain(), "ابن مریم");
        // Going from 300 to 1500 is a factor of 5, which pushes the size to the resource maximum;
        // that maximum is saved.
        pinch(results, 300, 1500);
        idleFor(100);
        int max = app().getResources().getInteger(R.integer.font_max_value);
        assertEquals(max, prefs().getInt("perf_font_size", 0));
        // The match text uses the saved value in sp, converted to pixels with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, max, app().getResources().getDisplayMetrics()),
                matchTextSize(results), 0.01f);

        // The reverse pinch, a factor of 0.2, brings the size down to the resource minimum.
        pinch(results, 1500, 300);
        idleFor(100);
        int min = app().getResources().getInteger(R.integer.font_min_value);
        assertEquals(min, prefs().getInt("perf_font_size", 0));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, min, app().getResources().getDisplayMetrics()),
                matchTextSize(results), 0.01f);
    }

    @Test
    public void searchMenuControllerHidesOtherItemsWhileExpandedAndPassesEachEvent() throws Exception {
        MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        // The menu is cleared and given one visible and one hidden item, so the test can see which
        // items the controller hides and brings back.
        menu.clear();
        MenuItem other = menu.add(0, 1, 0, "other");
        MenuItem hidden = menu.add(0, 2, 0, "hidden").setVisible(false);
        List<String> events = new ArrayList<>();
        SearchMenuController.create(main, menu, toolbar)
                .setTextChangeListener(text -> events.add("change " + text))
                .setTextSubmitListener(query -> events.add("submit " + query))
                .setExpandListener(item -> events.add("expand"))
                .setCollapseListener(item -> events.add("collapse"))
                .setupSearchView();
        // The search item is looked up after setupSearchView, which is where this test expects it
        // to exist.
        MenuItem search = menu.findItem(R.id.hl_action_search);
        search.expandActionView();
        assertTrue(search.isActionViewExpanded());
        // While the search is expanded, the other items are hidden and the toolbar turns white.
        assertFalse(other.isVisible());
        assertEquals(Color.WHITE, ((ColorDrawable) toolbar.getBackground()).getColor());
        ((SearchView) search.getActionView()).setQuery("نور", true);
        search.collapseActionView();
        assertFalse(search.isActionViewExpanded());
        assertTrue(other.isVisible());
        // Collapsing shows the other item again but leaves the item that was already hidden still
        // hidden.
        assertFalse(hidden.isVisible());
        // containsAll checks that each listener fired without fixing their order or excluding
        // extra change events.
        assertTrue(events.containsAll(Arrays.asList("expand", "change نور", "submit نور", "collapse")));
        // The primary colour is back only after idling 500 ms.
        idleFor(500);
        assertEquals(app().getColor(R.color.colorPrimary), ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
