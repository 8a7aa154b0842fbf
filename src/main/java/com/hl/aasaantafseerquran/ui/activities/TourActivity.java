/*
 * Intro slideshow of eleven SlideFragment pages, shown by SplashActivity until PREF_TOUR_COMPLETED
 * is true. Done leads straight to completeTour. Skip first asks for confirmation in a dialog, and
 * OK there also calls completeTour. completeTour sets the flag and opens the main screen only on
 * the first completion.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.paolorotolo.appintro.AppIntro2;
import com.hl.aasaantafseerquran.R;
import com.belteza.common.util.UtilsApplication;

public class TourActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Color transitions use each slide's getDefaultBackgroundColor and setBackgroundColor
        // while paging.
        showStatusBar(false);
        setImageSkipButton(ContextCompat.getDrawable(this, R.drawable.skip_btn_shape));
        setColorTransitionsEnabled(true);

        // Slides appear in the order they are added; each one pairs a layout with the color
        // resource shown in its call.
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_read_quran_and_tarjuma, R.color.slide1_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_quran_tafseer, R.color.slide2_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_para_list, R.color.slide4_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_sura_list, R.color.slide3_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_sura_taaruf, R.color.slide5_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_search, R.color.slide6_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_app_menu, R.color.slide7_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_go_to_page, R.color.slide8_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_bookmark, R.color.slide9_color));
        addSlide(SlideFragment.newInstance(R.layout.tour_slide_saved_bookmark, R.color.slide10_color));
        addSlide(SlideFragment.newInstance(R.layout.thank_you_tour_slide, R.color.slide11_color));
    }

    /**
     * The first call saves the flag with a synchronous commit, so SplashActivity sees it on the
     * next launch, and then opens MainActivity. When the flag is already true it only finishes.
     */
    public void completeTour() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tourCompleted = prefs.getBoolean("PREF_TOUR_COMPLETED", false);
        if (!tourCompleted) {
            prefs.edit().putBoolean("PREF_TOUR_COMPLETED", true).commit();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Runs after the AppIntro done handling.
        completeTour();
    }

    @Override public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Ask for confirmation before leaving the tour
        final View v = LayoutInflater.from(UtilsApplication.getContext()).inflate(R.layout.skip_tour_pop_up, null);
        // Built with cancelable(false), so Back or a tap outside does not close it. OK ends the
        // tour; Cancel does nothing more and leaves the tour on its current slide.
        new MaterialDialog.Builder(this)
            .customView(v, false)
            .positiveText(R.string.ok_button_text)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    completeTour();
                }
            })
            .negativeText(R.string.cancel_btn)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                }
            })
            .cancelable(false)
            .show();
    }

}
