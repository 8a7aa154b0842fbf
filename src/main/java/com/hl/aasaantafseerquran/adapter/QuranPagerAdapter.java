/*
 * Supplies the Quran reader's pager with a fixed number of page fragments, numbered from 1. Each
 * time a page is created, a preference decides between a translation view and a plain view. Each
 * created fragment is registered as a font size listener under its position until the pager
 * destroys it, so setFontSize reaches only pages that currently exist.
 */
package com.hl.aasaantafseerquran.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.ui.quran.QuranFragment;
import com.hl.aasaantafseerquran.ui.quran.QuranTarjumaFragment;

import java.util.concurrent.ConcurrentHashMap;

public class QuranPagerAdapter extends FragmentStatePagerAdapter {

    private SharedPreferences preferences;
    private Activity activity;

    public void setFontSize(float fontSize) {

        for(MainActivity.FontSizeListener fontSizeListener: fragments.values())
        {
            fontSizeListener.onFontSizeChanged(fontSize);
        }
    }

    // Font size listeners of the created pages, by position
    private ConcurrentHashMap<Integer, MainActivity.FontSizeListener> fragments = new ConcurrentHashMap<>();

    public QuranPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);

        // Dropping the entry keeps destroyed pages out of later setFontSize calls.
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        return 1343;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        int pageNumber = position + 1;

        // The preference is read per page, so pages created after a change use the new choice.
        boolean isDisplayTarjuma = preferences.getBoolean("pref_display_translation", true);

        Fragment fragment = isDisplayTarjuma?QuranTarjumaFragment.newInstance(pageNumber):QuranFragment.newInstance(pageNumber);
        // The fragment must implement MainActivity.FontSizeListener, or this cast throws.
        fragments.put(position, (MainActivity.FontSizeListener)fragment);
        return fragment;
    }

    @Override
    public int getItemPosition (Object object)
    {
        // Existing pages are never rebuilt on notifyDataSetChanged, so a changed translation
        // preference shows only on pages created afterwards.
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled page 1, written in the locale's digits.
        return LocaleHelper.localizeNumber(activity,position + 1);
    }
}
