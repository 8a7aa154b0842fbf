/*
 * Robolectric tests of the launch path. A started app shows its sura and para names and stores UR
 * as its language. On a first run the splash hands over to the tour. The tour's Done button and
 * its confirmed skip both set PREF_TOUR_COMPLETED, finish the tour and start the main screen,
 * while a cancelled skip leaves everything as it was.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.ui.activities.SplashActivity;
import com.hl.aasaantafseerquran.ui.activities.TourActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void startOpensMainScreenOnceTourIsDone() throws Exception {
        MainActivity main = startApp();
        // Sura and para data load asynchronously; the names are read only after both flags are set
        // and the sura name is filled in.
        waitFor(() -> main.paraLoaded && main.suraLoaded);
        waitFor(() -> ((TextView) main.findViewById(R.id.sura_name)).getText().length() > 0);
        assertEquals("UR", android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("PREF_LANGUAGE", ""));
        assertTrue(((TextView) main.findViewById(R.id.para_name)).getText().length() > 0);
    }

    @Test
    public void firstRunShowsTheTourAndDoneOpensMainScreen() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent(app(), SplashActivity.class));
        idleFor(1300);
        // Nothing may have started after 1300 ms; the next 100 ms must bring the tour.
        assertNull("the splash shows 1.5 s", shadowOf(splash).peekNextStartedActivity());
        idleFor(100);
        TourActivity tour = followStarted(splash);
        assertTrue(splash.isFinishing());

        ViewPager pager = find(tour.getWindow().getDecorView(), ViewPager.class);
        // The tour has 11 slides, so index 10 is the last.
        assertEquals(11, pager.getAdapter().getCount());
        Button done = find(tour.getWindow().getDecorView(), Button.class);
        // On the last slide the button acts as Done instead of advancing, and the jump skips the
        // animation.
        pager.setCurrentItem(10, false);
        assertFalse(tourCompleted());
        done.performClick();
        assertTrue(tourCompleted());
        assertTrue(tour.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipAsksFirstOkCompletesCancelStays() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent(app(), SplashActivity.class));
        idleFor(1500);
        TourActivity tour = followStarted(splash);
        // The skip control is taken as the first ImageButton found depth-first in the window.
        ImageButton skip = find(tour.getWindow().getDecorView(), ImageButton.class);

        skip.performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling the confirmation must leave the tour open, the flag unset and nothing
        // started.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(tour.isFinishing());
        assertFalse(tourCompleted());
        assertNull(shadowOf(tour).getNextStartedActivity());

        skip.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(tourCompleted());
        assertTrue(tour.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean tourCompleted() {
        // An absent key reads as false, so a fresh install counts as not completed.
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("PREF_TOUR_COMPLETED", false);
    }

    /** The first view of the given type in the tree (AppIntro2 builds its views in code, without ids). */
    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first and checks each view before its children. It returns null when
        // no view of the type exists.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
