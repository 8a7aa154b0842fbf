package com.hl.aasaantafseerquran.ui.quran;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.dao.DataProvider;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;

/**
 * Shows the text of one group. The rows are loaded through a loader whose id is the group number.
 */
public class QuranFragment extends Fragment implements LoaderManager.LoaderCallbacks, MainActivity.FontSizeListener {
    // the fragment initialization parameter
    private static final String ARG_GROUP_NUMBER = "ARG_GROUP_NUMBER";
    private int groupNumber;
    private TextView contentView;
    private SharedPreferences prefs;

    public QuranFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param groupNo group number to show.
     * @return A new instance of fragment QuranFragment.
     */
    public static QuranFragment newInstance(int groupNo) {
        QuranFragment fragment = new QuranFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_NUMBER, groupNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFontSizeChanged(float newFontSize) {
        // Displayed size is 1.5 times the setting. A setting of 20 gives 30sp, the same factor as
        // in showAyats.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1.5f * newFontSize);
    }

    public void showAyats(Loader<Cursor> cursorLoader, Cursor cursor) {
        StringBuilder buffer = new StringBuilder();
        boolean isFirst = true;
        // A row with SURA_AYAT_NO 0 gets its own line. A row with -1 starts a new line unless it
        // is the very first row. All other rows run on, separated by spaces. The loader owns the
        // cursor and hands it again when the view is recreated, so it is read from the start.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int ayatNo = cursor.getInt(cursor.getColumnIndex("SURA_AYAT_NO"));
            String ayatTxt = cursor.getString(cursor.getColumnIndex("AYAT"));
            if (ayatNo == -1 && !isFirst) {
                buffer.append("\n");
                buffer.append(ayatTxt);
            } else if (ayatNo == 0) {
                buffer.append("\n");
                buffer.append(ayatTxt);
                buffer.append("\n");
            } else {
                buffer.append(ayatTxt);
                buffer.append(" ");
            }
            isFirst = false;
        }
        String ayatText = buffer.toString();
        // When no text came back, the previous text, size and color are left as they were.
        if (!TextUtils.isEmpty(ayatText)) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1.5f * prefs.getInt("perf_font_size", getResources().getInteger(R.integer.font_default_value)));
            contentView.setTextColor(prefs.getInt("perf_ayat_color", Color.BLACK));
            contentView.setText(ayatText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupNumber = getArguments().getInt(ARG_GROUP_NUMBER);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int groupNo = args.getInt("GROUP_NO");
        // Rows are ordered by _id, which sets the order in which showAyats joins them.
        return new CursorLoader(getActivity(), DataProvider.ayatsUri, null, "GROUP_NO = ?", new String[]{String.valueOf(groupNo)}, "_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quran, container, false);
        contentView = rootView.findViewById(R.id.quran_ayats);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("GROUP_NO",groupNumber);
        // The loader id is the group number. When the view is recreated, initLoader reuses the
        // existing loader for that id instead of querying again.
        LoaderManager.getInstance(this).initLoader(groupNumber, bundle, this);
        return rootView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showAyats(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.reset();
    }
}
