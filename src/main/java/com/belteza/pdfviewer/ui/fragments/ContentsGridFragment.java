package com.belteza.pdfviewer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.R;

/**
 * The contents of the document (see ContentsListFragment for the JSON) as a grid of cells, each
 * with the entry's title and page. A tap opens that page through PDFContentsActivity.
 */
public class ContentsGridFragment extends Fragment {

    private static final String ARG_COLUMNS = "columns";
    private static final int DEFAULT_COLUMNS = 2;

    /**
     * @param columns the number of grid columns; -1 (or any value below 1) means the default, 2
     */
    public static ContentsGridFragment newInstance(int columns) {
        ContentsGridFragment fragment = new ContentsGridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMNS, columns);
        fragment.setArguments(args);
        return fragment;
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
        int columns = getArguments() != null ? getArguments().getInt(ARG_COLUMNS, -1) : -1;
        if (columns < 1) {
            columns = DEFAULT_COLUMNS;
        }
        RecyclerView entriesView = view.findViewById(R.id.pdf_contents_entries);
        entriesView.setLayoutManager(new GridLayoutManager(requireContext(), columns));
        entriesView.setAdapter(new ContentsListFragment.EntryAdapter(this,
                ContentsListFragment.readContents(getActivity()),
                R.layout.pdf_contents_grid_item, R.string.pdf_contents_page));
    }
}
