package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.hl.aasaantafseerquran.ui.activities.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the app's tests: start from the launcher activity as a user does, follow the
 * activity it starts, and let loaders and background tasks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Android creates the manifest's content providers when the process starts; Robolectric only
     * when one is first asked for, while the app reads DataProvider's URIs before that.
     */
    @Before
    public void createProviders() {
        app().getContentResolver().acquireContentProviderClient(app().getPackageName() + ".provider").close();
    }

    /** Lets the main looper run the given time, and whatever was posted for it. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (loaders and AsyncTasks run on threads). */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Starts the activity that the given one started last; fails if it started none. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T followStarted(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        return activity;
    }

    /** The app started from its launcher activity, with the tour already completed. */
    protected <T extends Activity> T startApp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("PREF_TOUR_COMPLETED", true).commit();
        SplashActivity splash = start(SplashActivity.class, new Intent(app(), SplashActivity.class));
        idleFor(1500);
        return followStarted(splash);
    }
}
