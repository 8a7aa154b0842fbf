/*
 * A settings screen built from XML headers with two preference fragments, general and
 * styles/themes, shown side by side on xlarge screens. While the screen is resumed it listens to
 * the default shared preferences and sets a flag in Common when one of five display-related keys
 * changes. HomeFragment checks that flag when this screen returns and clears it after rebuilding
 * its pages. The Up arrow is turned on and acts as back. A static listener turns a preference's
 * new value into its summary text, handling list, ringtone and other preferences differently.
 */
package com.hl.aasaantafseerquran.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.util.Common;

import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdateListener
            = new Preference.OnPreferenceChangeListener() {
        // Always returns true, so the new value is accepted; the method only updates the summary.
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // Gives -1 when the value matches no entry value, and the summary is then cleared.
                int index = listPreference.findIndexOfValue(stringValue);

                //Set sumary to be the label of  selected value

                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else if (preference instanceof RingtonePreference) {
                //For ringtone preferences,look up the correct display value
                //using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    //Empty vulue means silent
                    preference.setSummary(R.string.pref_ringtone_silent);

                } else {
                    // The value is a ringtone URI string; when no ringtone can be resolved the
                    // result is null and the summary is cleared.
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        preference.setSummary(null);
                    } else {
                        //Set the summary to the name of the ringtone.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);

                    }
                }

            } else {
                //For all other non-empty values,set the summary to the value's string
                if (!TextUtils.isEmpty(stringValue)) {
                    // An empty value leaves the earlier summary as it is.
                    preference.setSummary(stringValue);
                }
            }
            return true;
        }
    };

    private static boolean isXLargeTablet(Context context) {
        // The mask keeps only the size-class bits, and the >= test accepts xlarge and any larger
        // size class.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    @Override
    protected boolean isValidFragment(String fragmentName) {

        // PreferenceActivity loads only the fragment classes named here, so a header naming any
        // other fragment is refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || StyleThemesPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {

        // The fragments named by these headers must be in the isValidFragment list.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // True puts the header list and the selected fragment side by side.
        return isXLargeTablet(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the delegate exists before setupActionBar asks for the bar.
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Forces left-to-right layout for the whole window, whatever direction the locale uses.
        getWindow().getDecorView().getRootView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up works like back and returns to the calling screen instead of starting a new
                // one.
                onBackPressed();
                return (true);
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Only turns on the Up arrow.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes are only heard while this screen is
        // in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys must match the preference XML exactly, including the "perf_" prefix; any other key
        // leaves the flag unchanged.
        switch (key) {
            case "perf_ayat_color":
            case "perf_translation_color":
            case "perf_hashiya_color":
            case "perf_font_size":
            case "pref_display_translation":
                // The flag is not reset here; HomeFragment clears it once it has rebuilt its
                // pages.
                Common.setSettingsChanged(true);
                break;
            default:
                break;
        }
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            // Without this the fragment would not receive the home item in onOptionsItemSelected.
            setHasOptionsMenu(true);

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Up inside a fragment starts SettingsActivity again, which opens on the header
                // list, rather than going back.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This fragment shows style and theme preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class StyleThemesPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_styles);
            setHasOptionsMenu(true);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Same Up handling as the general fragment: it starts SettingsActivity again.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
