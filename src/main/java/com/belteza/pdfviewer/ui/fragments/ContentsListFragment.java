/*
 * Shows the contents entries in a vertical RecyclerView, using the same EntryAdapter as the grid
 * fragment but with its own row layout and page format. The adapter parses the host's metaText
 * once, when the view is created, and each tapped row calls openPage on that same
 * PDFContentsActivity.
 */
package com.belteza.pdfviewer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.R;
import com.belteza.pdfviewer.ui.activities.PDFContentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contents of the document as a list, one entry a row.
 */
public class ContentsListFragment extends Fragment {

    public static ContentsListFragment newInstance() {
        return new ContentsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, or this cast throws.
        RecyclerView entriesView = (RecyclerView) inflater.inflate(R.layout.pdf_fragment_contents, container, false);
        entriesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host must be a PDFContentsActivity, or this cast throws.
        entriesView.setAdapter(new EntryAdapter((PDFContentsActivity) getActivity(),
                R.layout.pdf_contents_list_item, R.string.pdf_contents_page_number));
        return entriesView;
    }

    /**
     * The entries of the "contents" object in the activity's meta JSON, its "items":
     * [{"title": "...", "page": N}, ...] with N a 1-based page. A tap opens the entry's page.
     */
    static class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final PDFContentsActivity activity;
        private final int itemLayout;
        private final int pageFormat;
        /**
         * Starts empty, so when parsing fails the list shows no rows instead of crashing.
         */
        private JSONArray items = new JSONArray();

        EntryAdapter(PDFContentsActivity activity, int itemLayout, int pageFormat) {
            this.activity = activity;
            this.itemLayout = itemLayout;
            this.pageFormat = pageFormat;
            try {
                // Malformed JSON, or a missing "contents" object or "items" array, throws here;
                // the exception is caught and items stays empty.
                items = new JSONObject(activity.metaText).getJSONObject("contents").getJSONArray("items");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JSONObject item = items.optJSONObject(position);
            // A missing page falls back to 1, the first page.
            final int page = item.optInt("page", 1);
            TextView title = holder.itemView.findViewById(R.id.pdf_entry_title);
            TextView pageView = holder.itemView.findViewById(R.id.pdf_entry_page);
            title.setText(item.optString("title"));
            // pageFormat is a string resource with one placeholder, filled with the page, e.g. 12
            // for an entry whose page is 12.
            pageView.setText(activity.getString(pageFormat, page));
            // Rebinding a recycled holder replaces this listener, so a row always opens the page
            // it currently shows.
            holder.itemView.setOnClickListener(view -> activity.openPage(page));
        }

        @Override
        public int getItemCount() {
            // Equals the number of parsed entries, so 0 after a failed parse.
            return items.length();
        }
    }
}
