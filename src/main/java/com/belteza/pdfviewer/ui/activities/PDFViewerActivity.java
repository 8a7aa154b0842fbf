package com.belteza.pdfviewer.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.R;

/**
 * Shows the pages of the document loaded by SuperPDFViewerActivity as a vertical scrolling list,
 * one image per page, under the configured title. config.getCurrentPage() is a 1-based page number
 * (as in the contents JSON); the list starts at that page, clamped to the document.
 */
public class PDFViewerActivity extends SuperPDFViewerActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Loads the document and its meta text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_activity_viewer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(config.getTitle());

        RecyclerView pagesView = findViewById(R.id.pdf_pages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        pagesView.setLayoutManager(layoutManager);
        pagesView.setAdapter(new PageAdapter());
        layoutManager.scrollToPositionWithOffset(Math.max(0, Math.min(pageCount - 1, config.getCurrentPage() - 1)), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdf_page_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The page is drawn at the screen's width, keeping its aspect ratio.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = Math.round((float) width * pdfiumCore.getPageHeightPoint(pdfDocument, position)
                    / pdfiumCore.getPageWidthPoint(pdfDocument, position));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, position, 0, 0, width, height);
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }
    }
}
