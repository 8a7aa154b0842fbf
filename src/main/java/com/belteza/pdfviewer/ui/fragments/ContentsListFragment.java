package com.belteza.pdfviewer.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.common.util.UtilsApplication;
import com.belteza.pdfviewer.R;
import com.belteza.pdfviewer.ui.activities.PDFContentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of the document as a one-column list. The entries come from the meta JSON of the
 * hosting PDFContentsActivity (its metaText):
 * {"contents": {"heading": "...", "background_color": "#RRGGBB", "title_color": "#RRGGBB",
 *               "items": [{"title": "...", "page": N}, ...]}}
 * where N is a 1-based page number. A tap opens that page through the activity.
 *
 * The JSON parsing and the adapter here are shared with ContentsGridFragment.
 */
public class ContentsListFragment extends Fragment {

    public static ContentsListFragment newInstance() {
        return new ContentsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pdf_fragment_contents, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView entriesView = view.findViewById(R.id.pdf_contents_entries);
        entriesView.setLayoutManager(new LinearLayoutManager(requireContext()));
        entriesView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        entriesView.setAdapter(new EntryAdapter(this, readContents(getActivity()),
                R.layout.pdf_contents_list_item, R.string.pdf_contents_page_number));
    }

    /** One line of the contents: its title and 1-based page number. */
    static final class Entry {
        final String title;
        final int page;

        Entry(String title, int page) {
            this.title = title;
            this.page = page;
        }
    }

    /** The entries plus the colour for their text (null keeps the layout's colour). */
    static final class Contents {
        final List<Entry> entries = new ArrayList<>();
        Integer textColor;
    }

    /** Reads the "contents" object of the hosting activity's metaText; empty if it has none. */
    static Contents readContents(FragmentActivity activity) {
        Contents contents = new Contents();
        if (!(activity instanceof PDFContentsActivity)) {
            return contents;
        }
        String metaText = ((PDFContentsActivity) activity).metaText;
        if (metaText == null || metaText.isEmpty()) {
            return contents;
        }
        try {
            JSONObject contentsObject = new JSONObject(metaText).optJSONObject("contents");
            if (contentsObject == null) {
                return contents;
            }
            String titleColor = contentsObject.optString("title_color", null);
            if (titleColor != null) {
                int color = UtilsApplication.parseColorSafe(titleColor, Color.TRANSPARENT);
                if (color != Color.TRANSPARENT) {
                    contents.textColor = color;
                }
            }
            JSONArray items = contentsObject.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null || !item.has("page")) {
                        continue;
                    }
                    contents.entries.add(new Entry(item.optString("title", ""), item.optInt("page", 1)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }

    /** Rows of R.id.pdf_entry_title and R.id.pdf_entry_page; a tap opens the entry's page. */
    static final class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.Holder> {

        private final Fragment fragment;
        private final Contents contents;
        private final int itemLayout;
        private final int pageFormat;

        EntryAdapter(Fragment fragment, Contents contents, int itemLayout, int pageFormat) {
            this.fragment = fragment;
            this.contents = contents;
            this.itemLayout = itemLayout;
            this.pageFormat = pageFormat;
        }

        static final class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView page;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.pdf_entry_title);
                page = itemView.findViewById(R.id.pdf_entry_page);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Entry entry = contents.entries.get(position);
            holder.title.setText(entry.title);
            holder.page.setText(holder.itemView.getContext().getString(pageFormat, entry.page));
            if (contents.textColor != null) {
                holder.title.setTextColor(contents.textColor);
                holder.page.setTextColor(contents.textColor);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.getActivity() instanceof PDFContentsActivity) {
                        ((PDFContentsActivity) fragment.getActivity()).openPage(entry.page);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return contents.entries.size();
        }
    }
}
