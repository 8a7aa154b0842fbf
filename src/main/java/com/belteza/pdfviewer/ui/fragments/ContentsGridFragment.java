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
     * @param columns -1 for the default grid of 2 columns
     */
    public static ContentsGridFragment newInstance(int columns) {
        return new ContentsGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView entriesView = (RecyclerView) inflater.inflate(R.layout.pdf_fragment_contents, container, false);
        entriesView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        entriesView.setAdapter(new ContentsListFragment.EntryAdapter((PDFContentsActivity) getActivity(),
                R.layout.pdf_contents_grid_item, R.string.pdf_contents_page));
        return entriesView;
    }
}
