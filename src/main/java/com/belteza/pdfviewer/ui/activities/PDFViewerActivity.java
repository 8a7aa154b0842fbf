package com.belteza.pdfviewer.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.R;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Shows the pages of the document loaded by PdfViewerActivity as a vertical scrolling list, one
 * image per page, under the configured title.
 *
 * config.getCurrentPage() is a 1-based page number (the same numbering as the "page" values of
 * the contents JSON); the list starts at that page, and values below 1 or beyond the last page
 * are clamped to the first or last page.
 */
public class PDFViewerActivity extends PdfViewerActivity {

    private static final String TAG = "PDFViewerActivity";

    /** Used for pages whose size cannot be read (A4 in points). */
    private static final int DEFAULT_PAGE_WIDTH = 595;
    private static final int DEFAULT_PAGE_HEIGHT = 842;
    /** Upper bound on the rendered bitmap width, to bound memory on large screens. */
    private static final int MAX_RENDER_WIDTH = 1600;

    private RecyclerView pagesView;
    private int[] pageWidths;
    private int[] pageHeights;

    private ExecutorService renderExecutor;
    private LruCache<Integer, Bitmap> pageCache;
    private final Set<Integer> pendingPages = new HashSet<>();
    private boolean destroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Loads the document and its meta text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_activity_viewer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setText(config != null ? config.getTitle() : null);

        readPageSizes();

        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        pageCache = new LruCache<Integer, Bitmap>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        renderExecutor = Executors.newSingleThreadExecutor();

        pagesView = findViewById(R.id.pdf_pages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        pagesView.setLayoutManager(layoutManager);
        pagesView.setAdapter(new PageAdapter());

        findViewById(R.id.pdf_viewer_message).setVisibility(pageCount > 0 ? View.GONE : View.VISIBLE);

        // After a configuration change RecyclerView restores its own scroll position.
        if (savedInstanceState == null && pageCount > 0) {
            layoutManager.scrollToPositionWithOffset(pageIndexToShow(), 0);
        }
    }

    /** 0-based index of config's 1-based current page, clamped to the document. */
    private int pageIndexToShow() {
        int page = config != null ? config.getCurrentPage() : 1;
        return Math.max(0, Math.min(pageCount - 1, page - 1));
    }

    private void readPageSizes() {
        pageWidths = new int[pageCount];
        pageHeights = new int[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int width = 0;
            int height = 0;
            try {
                pdfiumCore.openPage(pdfDocument, i);
                width = pdfiumCore.getPageWidthPoint(pdfDocument, i);
                height = pdfiumCore.getPageHeightPoint(pdfDocument, i);
            } catch (Exception e) {
                Log.e(TAG, "Cannot read the size of page " + i, e);
            }
            boolean valid = width > 0 && height > 0;
            pageWidths[i] = valid ? width : DEFAULT_PAGE_WIDTH;
            pageHeights[i] = valid ? height : DEFAULT_PAGE_HEIGHT;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (renderExecutor != null) {
            renderExecutor.shutdownNow();
        }
        // Closes the document; a render still running finishes first (the core serialises them).
        super.onDestroy();
    }

    /** Renders page index at the given size off the main thread, then shows it if still bound. */
    private void requestRender(final int index, final int width, final int height) {
        if (pendingPages.contains(index)) {
            return;
        }
        pendingPages.add(index);
        final PdfiumCore core = pdfiumCore;
        final PdfDocument document = pdfDocument;
        try {
            renderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        core.renderPageBitmap(document, bitmap, index, 0, 0, width, height);
                    } catch (Throwable t) {
                        // The page stays blank; the document may have been closed meanwhile.
                        Log.e(TAG, "Cannot render page " + index, t);
                    }
                    final Bitmap result = bitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pendingPages.remove(index);
                            if (destroyed || result == null) {
                                return;
                            }
                            pageCache.put(index, result);
                            RecyclerView.ViewHolder holder = pagesView.findViewHolderForAdapterPosition(index);
                            if (holder instanceof PageHolder) {
                                ((PageHolder) holder).image.setImageBitmap(result);
                            }
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {
            pendingPages.remove(index);
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pdf_page_image);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdf_page_item, parent, false);
            return new PageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            int width = pagesView.getWidth() - pagesView.getPaddingLeft() - pagesView.getPaddingRight();
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            // The page keeps its aspect ratio at the full list width.
            int height = Math.max(1, Math.round((float) width * pageHeights[position] / pageWidths[position]));
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = height;
            holder.image.setLayoutParams(params);
            holder.image.setContentDescription(getString(R.string.pdf_page_description, position + 1));

            Bitmap bitmap = pageCache.get(position);
            holder.image.setImageBitmap(bitmap);
            if (bitmap == null) {
                int renderWidth = Math.min(width, MAX_RENDER_WIDTH);
                int renderHeight = Math.max(1, Math.round((float) renderWidth * pageHeights[position] / pageWidths[position]));
                requestRender(position, renderWidth, renderHeight);
            }
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }
    }
}
