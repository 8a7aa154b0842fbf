package com.belteza.localemanager.ui.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.belteza.localemanager.language.LocaleHelper;

/**
 * Base of the app's screens: each one runs in the language saved through LocaleHelper.
 */
public class LocaleBaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithSavedLanguage(base));
    }
}
