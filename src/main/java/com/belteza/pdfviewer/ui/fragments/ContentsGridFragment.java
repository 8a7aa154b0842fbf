package com.belteza.pdfviewer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.R;
import com.belteza.pdfviewer.ui.activities.PDFContentsActivity;

/**
 * The contents of the document as a grid of cells, each with an entry's title and page.
 */
public class ContentsGridFragment extends Fragment {

    /**
     * @param columns the number of grid columns; -1 (or any value below 1) means the default, 2
     */
    public static ContentsGridFragment newInstance(int columns) {
        ContentsGridFragment fragment = new ContentsGridFragment();
        Bundle args = new Bundle();
        args.putInt("columns", columns < 1 ? 2 : columns);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView entriesView = (RecyclerView) inflater.inflate(R.layout.pdf_fragment_contents, container, false);
        entriesView.setLayoutManager(new GridLayoutManager(getActivity(), getArguments().getInt("columns")));
        entriesView.setAdapter(new ContentsListFragment.EntryAdapter((PDFContentsActivity) getActivity(),
                R.layout.pdf_contents_grid_item, R.string.pdf_contents_page));
        return entriesView;
    }
}
