/*
 * The typeface comes from LocaleHelper once, when the view is inflated from XML through the
 * two-argument constructor.
 */
package com.belteza.localemanager.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belteza.localemanager.language.LocaleHelper;

/**
 * A TextView in the typeface of the current language.
 */
public class LocaleTextView extends AppCompatTextView {

    public LocaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so that it replaces any typeface the XML attributes applied.
        setTypeface(LocaleHelper.getCurrentTypeface());
    }
}
