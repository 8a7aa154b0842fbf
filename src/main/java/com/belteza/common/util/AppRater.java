package com.belteza.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store so the user can rate it.
 */
public class AppRater {

    private Activity activity;

    public static AppRater with(Activity activity) {
        AppRater appRater = new AppRater();
        appRater.activity = activity;
        return appRater;
    }

    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        UtilsApplication.startActivityWithFade(activity, intent, false);
    }
}
