/*
 * Full-screen launch screen that waits 1.5 seconds, sets Urdu as the app language and then opens
 * either the tour or the main screen. The choice depends on PREF_TOUR_COMPLETED, which
 * TourActivity sets. The splash finishes itself after starting the next screen.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.belteza.localemanager.language.Language;
import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Delayed message 0 is handled on the main thread after 1500 ms.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Left with back (or recreated) during the delay: nothing is opened from here.
                if (isFinishing() || isDestroyed()) return true;

                // Urdu is saved on every launch and replaces any language that was stored before.
                LocaleHelper.saveLanguage(Language.LANGUAGE_URDU.getCode());
                LocaleHelper.createLocalizedContext(SplashActivity.this, Language.LANGUAGE_URDU.getCode());

                navigateNext();

                return true;
            }
        }).sendEmptyMessageDelayed(0, 1500);
    }

    private void navigateNext() {

        boolean isTourCompleted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_TOUR_COMPLETED", false);

        Intent mainActivity = new Intent(this, MainActivity.class);
        Intent tourActivity = new Intent(this, TourActivity.class);
        // Fade-in for the new screen and a slide-out for the splash.
        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, R.anim.abc_slide_out_top).toBundle();
        try {
            if (isTourCompleted) {
                startActivity(mainActivity, bundle);
            } else {
                startActivity(tourActivity, bundle);
            }
        } catch (Exception ex) {
            if (isTourCompleted) {
                startActivity(mainActivity);
            } else {
                startActivity(tourActivity);
            }
        }
        // Finishing keeps the splash out of the back stack, so Back never returns to it.
        finish();
    }
}
