/*
 * Shows a PDF's table of contents, styled from the inherited meta text, and lets the user toggle
 * between a grid and a list fragment before opening a page. On creation, empty meta text sends the
 * user straight to the viewer activity with the inherited config. Otherwise the toolbar and
 * container are styled and the grid is shown. openPage either opens the viewer at the chosen page
 * or returns the page number to the caller and finishes, depending on whether config is valid.
 */
package com.belteza.pdfviewer.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belteza.common.util.UtilsApplication;
import com.belteza.pdfviewer.R;
import com.belteza.pdfviewer.ui.fragments.ContentsGridFragment;
import com.belteza.pdfviewer.ui.fragments.ContentsListFragment;

import org.json.JSONObject;

public class PDFContentsActivity extends SuperPDFViewerActivity {

    // 0 shows the grid fragment, 1 the list fragment
    private int contentsStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfcontents);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // TextUtils.isEmpty is true for null or "", so with no meta text there is nothing to style
        // or list.
        if (TextUtils.isEmpty(metaText)) {
            Intent intent = new Intent(this, PDFViewerActivity.class);
            intent.putExtra("PDFViewer", config);
            UtilsApplication.startActivityWithFade(this, intent, true);
        } else {
            applyContents(metaText);
            // The grid is shown first to match contentsStyle's initial value of 0.
            getSupportFragmentManager().beginTransaction().replace(R.id.pdf_contents,
                    ContentsGridFragment.newInstance(-1)).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.pdf_contents_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_change_contents_style) {
            if (contentsStyle == 0) {
                getSupportFragmentManager().beginTransaction().replace(R.id.pdf_contents,
                        ContentsListFragment.newInstance()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.pdf_contents,
                        ContentsGridFragment.newInstance(-1)).commit();
            }
            // Flips 0 to 1 and 1 to 0 after the replace, so the next tap shows the other fragment.
            contentsStyle = 1 - contentsStyle;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openPage(int page) {
        if (config.isValid()) {
            config.setCurrentPage(page);
            Intent intent = new Intent(this, PDFViewerActivity.class);
            intent.putExtra("PDFViewer", config);
            UtilsApplication.startActivityWithFade(this, intent, false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("PAGE_NUM", page);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Applies heading and colours from the "contents" object of the meta JSON
    private void applyContents(String contentsJson) {
        try {
            JSONObject rootObject = new JSONObject(contentsJson);
            // optJSONObject returns null for a missing "contents" key, so the next line throws and
            // the catch leaves the default look.
            JSONObject contentsObject = rootObject.optJSONObject("contents");

            // getString throws if a key is missing, and Color.parseColor throws on an unparseable
            // colour string.
            String heading = contentsObject.getString("heading");
            String backgroundColor = contentsObject.getString("background_color");
            String titleColor = contentsObject.getString("title_color");

            TextView titleView = findViewById(R.id.toolbar_title);
            titleView.setText(heading);
            titleView.setTextColor(Color.parseColor(titleColor));
            findViewById(R.id.pdf_contents).setBackgroundColor(Color.parseColor(backgroundColor));
        } catch (Exception ex) {
            // A failure stops styling partway. For example, a bad title_color leaves the heading
            // set but both colours unchanged.
            ex.printStackTrace();
        }
    }
}
