package com.hl.aasaantafseerquran.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.adapter.AboutAdapter;

/**
 * Shows the comments of eligible viewers (the eligible_viewers_comments string array) in the About this book layout.
 */
public class EligibleViwersCommentsActivity extends AboutThisBookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.menu_title_eligible_viewer_comments);
        ((RecyclerView) findViewById(R.id.about_this_book_recycler_view)).setAdapter(
                new AboutAdapter(this, getResources().getStringArray(R.array.eligible_viewers_comments)));
    }
}
