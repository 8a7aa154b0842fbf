/*
 * Displays the foreword as ten fixed text views in the layout. onCreate inflates the layout and
 * installs the toolbar as the action bar with an up arrow and a hidden title. It then fills each
 * view from its own string resource. Each string first passes through the locale helper's
 * quote-typeface step, and every part uses the same Al Qalam Majeed typeface. All the text is set
 * at once during creation, and nothing is loaded or changed later.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.belteza.localemanager.language.LocaleHelper;
import com.belteza.localemanager.ui.base.LocaleBaseActivity;
import com.belteza.localemanager.ui.views.LocaleTextView;
import com.hl.aasaantafseerquran.R;

public class ForewordActivity extends LocaleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These calls act on the toolbar set just above, so they must follow setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // One variable is reused for all ten views. The layout must declare each of them as a
        // LocaleTextView, or the assignment throws ClassCastException.
        LocaleTextView title;
        title = findViewById(R.id.foreword_part1);
        // Every part repeats the same pattern: a view id and a string resource with matching
        // numbers, then the same typeface call. Adding a part means adding both resources and one
        // more pair of lines like these.
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part1), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part2);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part2), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part3);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part3), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part4);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part4), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part5);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part5), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part6);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part6), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part7);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part7), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part8);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part8), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part9);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part9), LocaleHelper.getAlQalamMajeedTypeface()));
        title = findViewById(R.id.foreword_part10);
        title.setText(LocaleHelper.applyQuoteTypeface(getString(R.string.foreword_part10), LocaleHelper.getAlQalamMajeedTypeface()));
    }
}
