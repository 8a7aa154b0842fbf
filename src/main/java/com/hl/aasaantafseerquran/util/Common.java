package com.hl.aasaantafseerquran.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: the date and time that names a new bookmark, and the flag SettingsActivity
 * raises when a setting that changes the pages was edited.
 */
public class Common {

    private static boolean settingsChanged;

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date());
    }

    public static boolean isSettingsChanged() {
        return settingsChanged;
    }

    public static void setSettingsChanged(boolean changed) {
        settingsChanged = changed;
    }
}
