/*
 * Shows the book's about text as a scrolling list: the activity installs the toolbar as its action
 * bar, with an up arrow and no title, then reads a string array of paragraphs from resources and
 * hands it to an adapter that backs a vertical RecyclerView.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.localemanager.ui.base.LocaleBaseActivity;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.adapter.AboutAdapter;

public class AboutThisBookActivity extends LocaleBaseActivity {

    private AboutAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_this_book);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns the toolbar installed on the line above, so that call must
        // stay first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        RecyclerView aboutThisBookRecyclerView = findViewById(R.id.about_this_book_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        aboutThisBookRecyclerView.setLayoutManager(layoutManager);

        String[] aboutBookParagraphs = getResources().getStringArray(R.array.about_book_paragraphs);
        adapter = new AboutAdapter(this, aboutBookParagraphs);
        aboutThisBookRecyclerView.setAdapter(adapter);
        // Keeps up to 20 off-screen item views cached, so scrolling back to them does not rebind.
        aboutThisBookRecyclerView.setItemViewCacheSize(20);
    }
}
