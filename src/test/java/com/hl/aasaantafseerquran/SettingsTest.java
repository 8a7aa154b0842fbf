/*
 * Robolectric tests that drive the main screen into settings through its navigation menu and back.
 * They check three things: a changed preference rebuilds the Quran pages with the new translation,
 * font size and colours; a settings visit that changes nothing keeps the same page fragment; and
 * SeekBarPreference reads its XML attributes as expected. Each visit is bracketed by openSettings,
 * which pauses the main screen and captures the for-result request, and returnToMain, which
 * finishes settings, delivers the result and resumes the main screen. The static settings-changed
 * flag in Common is shared across tests, so it is reset before each one.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.hl.aasaantafseerquran.settings.SeekBarPreference;
import com.hl.aasaantafseerquran.settings.SettingsActivity;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.ui.quran.HomeFragment;
import com.hl.aasaantafseerquran.ui.quran.QuranFragment;
import com.hl.aasaantafseerquran.ui.quran.QuranTarjumaFragment;
import com.hl.aasaantafseerquran.util.Common;
import com.thebluealliance.spectrum.SpectrumPalette;
import com.thebluealliance.spectrum.internal.ColorItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class SettingsTest extends AppTestBase {

    private SharedPreferences prefs;

    @Before
    public void clearFlag() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app());
        Common.setSettingsChanged(false); // a static flag outlives the test that raised it
    }

    @Test
    public void changedSettingsRebuildPagesOnMainScreen() throws Exception {
        // Translation starts off, so page 2 is a plain QuranFragment and clicking the switch later
        // turns it on.
        prefs.edit().putBoolean("pref_display_translation", false).commit();
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment")).setCurrentPage(2);
        idleFor(500);
        assertTrue(currentPage(main) instanceof QuranFragment);

        ShadowActivity.IntentForResult request = openSettings(main);
        SettingsActivity settings = start(SettingsActivity.class, request.intent);
        ListView headers = settings.getListView();
        // One header is General, the other is Style & themes.
        assertEquals(2, headers.getCount());
        shadowOf(headers).clickFirstItemContainingText("General");
        shadowOf(shownList(settings)).clickFirstItemContainingText("Display translation");
        assertTrue(prefs.getBoolean("pref_display_translation", false));
        // Back pops the General fragment, leaving the header list for the next click.
        settings.onBackPressed();
        idleFor(100);

        shadowOf(headers).clickFirstItemContainingText("Style & themes");
        ListView list = shownList(settings);
        shadowOf(list).clickFirstItemContainingText("Font size");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(30);
        // Cancel discards the moved bar, so no font size may be stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(prefs.contains("perf_font_size"));

        shadowOf(list).clickFirstItemContainingText("Font size");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows minimum 14, maximum 60 and the default 22.
        assertEquals("14 60 22", text(dialog, R.id.seekbar_min_value) + " " + text(dialog, R.id.seekbar_max_value)
                + " " + text(dialog, R.id.seekbar_current_value));
        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        // The bar counts from the minimum: max 46 is 60 − 14 and progress 8 is 22 − 14.
        assertEquals(46, bar.getMax());
        assertEquals(8, bar.getProgress());
        // Progress 16 means 14 + 16 = 30, which the current-value label must show at once.
        bar.setProgress(16);
        TextView arabicTitle = dialog.findViewById(R.id.arabicTitle);
        TextView urduTitle = dialog.findViewById(R.id.urduTitle);
        assertEquals("30", text(dialog, R.id.seekbar_current_value));
        assertEquals(app().getString(R.string.pref_font_preview_arabic), arabicTitle.getText().toString());
        assertEquals(app().getString(R.string.pref_font_preview_urdu), urduTitle.getText().toString());
        assertEquals(sp(30), arabicTitle.getTextSize(), 0.01f);
        // The Urdu preview is expected at 20 sp while the Arabic preview is at the chosen 30 sp.
        assertEquals(sp(20), urduTitle.getTextSize(), 0.01f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(30, prefs.getInt("perf_font_size", 0));
        // After OK the preference summary in the list shows the stored 30.
        assertTrue(shadowOf(list).findIndexOfItemContainingText("30") >= 0);

        String[] colours = {"Ayat colour", "Translation colour", "Tafseer (hashiya) colour"};
        for (int i = 0; i < colours.length; i++) {
            shadowOf(list).clickFirstItemContainingText(colours[i]);
            SpectrumPalette palette = ShadowAlertDialog.getLatestAlertDialog().findViewById(com.thebluealliance.spectrum.R.id.palette);
            // Swatch index 2 + i, so Ayat takes the third swatch, translation the fourth and
            // tafseer the fifth. The asserts below expect these to be dark blue, dark green and
            // maroon.
            colourItems(palette).get(2 + i).performClick();
            idleFor(100);
        }
        int blue = app().getColor(R.color.text_dark_blue), green = app().getColor(R.color.text_dark_green),
                maroon = app().getColor(R.color.text_maroon);
        assertEquals(blue, prefs.getInt("perf_ayat_color", 0));
        assertEquals(green, prefs.getInt("perf_translation_color", 0));
        assertEquals(maroon, prefs.getInt("perf_hashiya_color", 0));

        returnToMain(main, request, settings);
        assertEquals(1, pager.getCurrentItem());
        QuranTarjumaFragment page = (QuranTarjumaFragment) currentPage(main);
        // The page fills its rows after it is shown, so sizes and colours are read only once the
        // tafseer view exists.
        waitFor(() -> page.getView().findViewById(R.id.tafseer) != null);
        // The ayat is expected at 45 sp, one and a half times the stored 30. Translation and
        // tafseer are expected at 30 sp.
        assertText(sp(45), blue, page.getView().findViewById(R.id.ayat));
        assertText(sp(30), green, page.getView().findViewById(R.id.translation));
        assertText(sp(30), maroon, page.getView().findViewById(R.id.tafseer));
    }

    @Test
    public void settingsLeftUnchangedKeepPages() throws Exception {
        // As after a first visit: a switch shown the first time stores its default, which counts as a change.
        prefs.edit().putBoolean("pref_display_translation", true).commit();
        MainActivity main = startApp();
        Object page = currentPage(main);
        ShadowActivity.IntentForResult request = openSettings(main);
        SettingsActivity settings = start(SettingsActivity.class, request.intent);
        // The General switches are shown, but the stored value already matches the default.
        shadowOf(settings.getListView()).clickFirstItemContainingText("General");
        assertTrue(shownList(settings).getCount() > 0);
        returnToMain(main, request, settings);
        // The same fragment instance proves the pages were not rebuilt.
        assertSame(page, currentPage(main));
    }

    /** A SeekBarPreference resolves only resource references; anything else takes the default. */
    @Test
    public void seekBarPreferenceReadsResourceReferencesOnly() throws Exception {
        XmlResourceParser xml = app().getResources().getXml(R.xml.pref_styles);
        while (!SeekBarPreference.class.getName().equals(xml.getName())) xml.next();
        AttributeSet attrs = Xml.asAttributeSet(xml);
        SeekBarPreference preference = new SeekBarPreference(app(), attrs);
        // With no stored value, the summary is the default 22.
        assertEquals("22", preference.getSummary().toString());
        String custom = "http://schemas.android.com/apk/lib/com.example.settings";
        // maxValue resolves through its resource reference to 60.
        assertEquals(60, preference.getIntegerAttribute(attrs, custom, "maxValue", 0));
        assertEquals(7, preference.getIntegerAttribute(attrs, custom, "stepValue", 7));
        assertEquals(app().getString(R.string.pref_font_preview_urdu), preference.getStringAttribute(attrs, custom, "urduTitle", ""));
        // android:key is a literal string rather than a reference, so the default "none" is
        // returned.
        assertEquals("none", preference.getStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "key", "none"));
    }

    /** Pauses the main screen and opens settings from its menu as a user does; returns the request. */
    private ShadowActivity.IntentForResult openSettings(MainActivity main) {
        // Pausing first mirrors a user leaving the main screen, so the later resume runs the main
        // screen's return path.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        NavigationView nav = main.findViewById(R.id.nav_view_main);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.action_settings));
        // Robolectric records the for-result start instead of launching it; the test starts
        // SettingsActivity itself from this intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        return request;
    }

    /** Closes settings and hands its result back to the main screen, which resumes. */
    private void returnToMain(MainActivity main, ShadowActivity.IntentForResult request, SettingsActivity settings) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(settings);
        settings.finish();
        // The result carries RESULT_CANCELED and no data.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        idleFor(100);
        // The changed flag must already be cleared once the main screen has resumed and the looper
        // has idled.
        assertFalse(Common.isSettingsChanged());
    }

    private void assertText(float size, int colour, TextView view) {
        // getTextSize is in pixels, so callers pass values through sp().
        assertEquals(size, view.getTextSize(), 0.01f);
        assertEquals(colour, view.getCurrentTextColor());
    }

    /** The page fragment the pager shows (its group number is the 1-based page). */
    private static Object currentPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            Bundle args = page.getArguments();
            // Pager items are 0-based and group numbers 1-based: item 1 matches group 2. A
            // fragment without the key reads 0, which never matches.
            if (args != null && args.getInt("ARG_GROUP_NUMBER") == pager.getCurrentItem() + 1) return page;
        }
        throw new AssertionError("no page shown");
    }

    /** The preference list of the fragment that a header click put on the settings screen. */
    private ListView shownList(SettingsActivity settings) {
        // Lets the header click's fragment transaction commit before the fragments are listed.
        idleFor(100);
        List<Fragment> fragments = settings.getFragmentManager().getFragments();
        // The last fragment in the manager is the one the latest header click added.
        Fragment shown = fragments.get(fragments.size() - 1);
        return shown.getView().findViewById(android.R.id.list);
    }

    /** The palette's colour swatches in the order of its colours, row by row. */
    private static List<View> colourItems(SpectrumPalette palette) {
        List<View> items = new ArrayList<>();
        for (int row = 0; row < palette.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) palette.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                // Rows may hold views other than swatches; only ColorItem children count, so
                // indices follow the colour order.
                if (cells.getChildAt(i) instanceof ColorItem) items.add(cells.getChildAt(i));
            }
        }
        return items;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private float sp(float value) {
        // Converts sp to pixels with the app's display metrics, matching the pixel sizes that
        // TextView reports.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, app().getResources().getDisplayMetrics());
    }
}
