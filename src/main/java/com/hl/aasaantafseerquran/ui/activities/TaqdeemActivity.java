/*
 * Shows a fixed text screen of nine paragraphs, each taken from a string resource and passed
 * through LocaleHelper.applyQuoteTypeface with the AlQalamMajeed typeface before being set into
 * its view.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.belteza.localemanager.language.LocaleHelper;
import com.belteza.localemanager.ui.base.LocaleBaseActivity;
import com.belteza.localemanager.ui.views.LocaleTextView;
import com.hl.aasaantafseerquran.R;

public class TaqdeemActivity extends LocaleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taqdeem);

        // The layout toolbar becomes the action bar with an up arrow and no title.
        Toolbar taqdeemToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(taqdeemToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each numbered paragraph id below is paired with the string of the same number. Every
        // view must be a LocaleTextView in activity_taqdeem, or its cast throws
        // ClassCastException.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((LocaleTextView) findViewById(R.id.taqdeem_para1)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para1), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para2)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para2), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para3)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para3), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para4)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para4), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para5)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para5), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para6)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para6), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para7)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para7), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para8)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para8), LocaleHelper.getAlQalamMajeedTypeface())
        );
        ((LocaleTextView) findViewById(R.id.taqdeem_para9)).setText(
                LocaleHelper.applyQuoteTypeface(getString(R.string.taqdeem_para9), LocaleHelper.getAlQalamMajeedTypeface())
        );
    }

}
