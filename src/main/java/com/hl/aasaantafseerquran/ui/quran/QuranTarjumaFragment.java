/*
 * Renders one group of rows from the content provider. Ayat rows with their translation go into
 * one container, and non-empty tafseer rows go into a second. newInstance stores the group number
 * in the arguments, and onCreate reads it together with the default preferences. onCreateView
 * starts a cursor loader keyed by that number, and when the load finishes, populateRows inflates
 * every row with the font size and colours taken from the preferences. If the host activity's
 * intent marks a search result, the matching row is highlighted and, after a delay, focused while
 * the app bar collapses. onFontSizeChanged later walks the rows it built and resizes their text.
 */
package com.hl.aasaantafseerquran.ui.quran;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.appbar.AppBarLayout;
import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.dao.DataProvider;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;

public class QuranTarjumaFragment extends Fragment implements LoaderManager.LoaderCallbacks, MainActivity.FontSizeListener{

    private static final String ARG_GROUP_NUMBER = "ARG_GROUP_NUMBER";
    /**
     * Read from the arguments in onCreate and left at 0 without them; used as the loader id, as
     * the GROUP_NO filter and to pick the page that gets the search highlight.
     */
    private int groupNumber;
    private LinearLayout ayatViews;
    private LinearLayout tafseerViews;
    private NestedScrollView scrollView;

    /**
     * One span instance passed to every highlight call this fragment makes.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.RED);
    /**
     * Supplies the font size and row colours read in populateRows.
     */
    private SharedPreferences prefs;

    public QuranTarjumaFragment() {
        // Required empty public constructor
    }

    public static QuranTarjumaFragment newInstance(int groupNumber) {
        QuranTarjumaFragment fragment = new QuranTarjumaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_NUMBER, groupNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFontSizeChanged(float fontSize) {
        // Assumes each child of ayatViews is a LinearLayout whose children are LinearLayouts
        // holding only TextViews; any other child makes a cast throw ClassCastException.
        int nGroups = ayatViews.getChildCount();
        for(int i=0;i<nGroups;i++) {
            LinearLayout quranTarjumaRow = (LinearLayout) ayatViews.getChildAt(i);
            int totalRows = quranTarjumaRow.getChildCount();
            for(int j=0;j<totalRows;j++) {
                LinearLayout tmpLayout = (LinearLayout) quranTarjumaRow.getChildAt(j);
                int nCols = tmpLayout.getChildCount();
                for(int k=0;k<nCols;k++) {
                    TextView textView = (TextView) tmpLayout.getChildAt(k);
                    // Views are matched by id entry name, so only "ayat" and "translation" are
                    // resized and other names are ignored. A view with no id makes
                    // getResourceEntryName throw.
                    String idName = getResources().getResourceEntryName(textView.getId());
                    switch (idName) {
                        case "ayat":
                            // Ayat text gets 1.5 times the base size, the same ratio populateRows
                            // uses: a base of 20 gives 30sp.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 1.5f);
                            break;
                        case "translation":
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                            break;
                    }
                }
            }
        }

        // Tafseer rows sit one level shallower: each child of tafseerViews directly holds the
        // TextViews.
        nGroups = tafseerViews.getChildCount();
        for(int i=0;i<nGroups;i++) {
            LinearLayout quranTafseerRow = (LinearLayout) tafseerViews.getChildAt(i);
            int nCols = quranTafseerRow.getChildCount();
            for(int j=0;j<nCols;j++) {
                TextView textView = (TextView) quranTafseerRow.getChildAt(j);
                String idName = getResources().getResourceEntryName(textView.getId());
                switch (idName) {
                    case "tafseer":
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupNumber = getArguments().getInt(ARG_GROUP_NUMBER);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        scrollView = (NestedScrollView) inflater.inflate(R.layout.fragment_quran_tarjuma, container, false);
        ayatViews = scrollView.findViewById(R.id.quran_tarjuma_views);
        tafseerViews = scrollView.findViewById(R.id.quran_tafseer_views);

        // The group number serves as both the loader id and the query argument. initLoader reuses
        // an existing loader with this id, so a recreated view gets the same cursor and
        // populateRows runs again on the fresh containers.
        Bundle args = new Bundle();
        args.putInt("GROUP_NO", groupNumber);
        LoaderManager.getInstance(this).initLoader(groupNumber, args, this);
        return scrollView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int groupNo = args.getInt("GROUP_NO");
        // Filters the provider's rows by GROUP_NO and sorts them by _id, and that order becomes
        // the order in which rows are added.
        return new CursorLoader(getActivity(), DataProvider.ayatsTarjumaUri, null, "GROUP_NO = ?",
                new String[]{String.valueOf(groupNo), String.valueOf(groupNo)}, "_id");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Because the callbacks are declared with the raw type, the cursor arrives as an Object
        // and is cast here.
        populateRows(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.reset();
    }

    public void populateRows(Loader<Cursor> loader, Cursor data) {
        // Search state comes from the host activity's intent, so every fragment of that activity
        // sees the same extras. The pageNumber + 1 test below limits highlighting to one group:
        // with CURRENT_PAGE 4, only group 5 highlights.
        boolean isSearchResult = getActivity().getIntent().getBooleanExtra("FROM_SEARCH", false);
        int searchAyatNo = 0;
        int searchType = 1;
        String searchText = "";
        int pageNumber = 0;
        View highlightSearchView = null;

        if(isSearchResult) {
            searchAyatNo = getActivity().getIntent().getIntExtra("SEARCH_AYAT_NO", 0);
            searchText = getActivity().getIntent().getStringExtra("SEARCH_TEXT");
            pageNumber = getActivity().getIntent().getIntExtra("CURRENT_PAGE", 0);
        }

        // The loader owns the cursor and hands it again when the view is recreated, so it is read
        // from the start each time and left open.
        data.moveToPosition(-1);
        while(data.moveToNext()) {
            // ROW_TYPE 1 builds an ayat and translation row; any other value is treated as a
            // tafseer row.
            int rowType = data.getInt(data.getColumnIndex("ROW_TYPE"));

            View rowView;
            if(rowType == 1) {
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.quran_tarjuma_row, null);
                TextView ayat = rowView.findViewById(R.id.ayat);
                TextView translation = rowView.findViewById(R.id.translation);

                ayat.setText(data.getString(data.getColumnIndex("AYAT")));
                // When no size has been stored, the default comes from the integer resource, and
                // ayat text is 1.5 times that size.
                ayat.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("perf_font_size", getResources().getInteger(R.integer.font_default_value)) * 1.5f);
                ayat.setTextColor(prefs.getInt("perf_ayat_color", Color.BLACK));
                translation.setText(data.getString(data.getColumnIndex("TRANSLATION")));
                translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("perf_font_size", getResources().getInteger(R.integer.font_default_value)));
                translation.setTextColor(prefs.getInt("perf_translation_color", Color.BLACK));

                ayatViews.addView(rowView);
                // If several rows match, the last one added keeps the highlight.
                if (isSearchResult && groupNumber == pageNumber + 1
                        && data.getInt(data.getColumnIndex("QURAN_AYAT_NO")) == searchAyatNo) {
                    highlightSearchView = rowView;
                }
            } else {
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.quran_tafseer_row, null);
                TextView tafseer = rowView.findViewById(R.id.tafseer);
                String tafseerString = data.getString(data.getColumnIndex("TAFSEER"));
                // An empty or null tafseer skips the row, so the inflated view is never added.
                if(TextUtils.isEmpty(tafseerString)) {
                    continue;
                }
                tafseer.setText(LocaleHelper.applyQuoteTypeface(tafseerString, LocaleHelper.getAlQalamMajeedTypeface()));
                tafseer.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("perf_font_size", getResources().getInteger(R.integer.font_default_value)));
                tafseer.setTextColor(prefs.getInt("perf_hashiya_color", Color.BLACK));

                tafseerViews.addView(rowView);
                // -99 marks a search hit inside the tafseer; the row holding the search text gets
                // the highlight.
                if (isSearchResult && groupNumber == pageNumber + 1
                        && searchAyatNo == -99 && tafseerString.contains(searchText)) {
                    highlightSearchView = rowView;
                }
            }
        }
        // Hides the tafseer container when no non-empty tafseer row was added.
        if(tafseerViews.getChildCount() == 0) {
            tafseerViews.setVisibility(View.GONE);
        }
        if (highlightSearchView != null) {

            // SEARCH_TYPE chooses which text view inside the matched row gets highlighted: 1 for
            // ayat, 2 for translation and 3 for tafseer, with 1 as the default.
            searchType = getActivity().getIntent().getIntExtra("SEARCH_TYPE", 1);

            if(searchType == 1) {
                final TextView ayatView = highlightSearchView.findViewById(R.id.ayat);
                String ayatText = ayatView.getText().toString();

                SpannableStringBuilder spannable = new SpannableStringBuilder(ayatText);
                // Builds a spannable from the plain ayat text and lets the helper mark the search
                // text in it with highlightSpan.
                ayatView.setText(LocaleHelper.highlightByMode(ayatText, searchText, spannable, true, highlightSpan));
                // Runs 500 ms later on the scroll view's queue, after the rows above have been
                // attached. requestFocus lets the scroll view bring the row into view, and the app
                // bar then collapses with an animation.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Called after 500ms
                        ayatView.requestFocus();
                        AppBarLayout appbar = getActivity().findViewById(R.id.app_bar_layout);
                        appbar.setExpanded(false, true);
                    }
                }, 500);
                // Each branch returns, so only one search type is applied.
                return;
            }

            if(searchType == 2) {
                final TextView translationView = highlightSearchView.findViewById(R.id.translation);
                final String translationText = translationView.getText().toString();

                // The translation is restyled with the quote typeface, and the search text is then
                // highlighted within that styled text.
                translationView.setText(LocaleHelper.highlightPattern(translationText, searchText,
                        LocaleHelper.applyQuoteTypeface(translationText, LocaleHelper.getAlQalamMajeedTypeface()),
                        true, highlightSpan));
                final String text = searchText;

                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Called after 500ms
                        translationView.requestFocus();
                        // Scrolls inside the TextView to the first occurrence of the search text,
                        // not only to the start of the row.
                        translationView.bringPointIntoView(translationText.indexOf(text));
                        AppBarLayout appbar = getActivity().findViewById(R.id.app_bar_layout);
                        appbar.setExpanded(false, true);
                    }
                }, 500);
                return;
            }

            // Only a tafseer row matched through the -99 marker holds this view, so type 3 pairs
            // with that case.
            if(searchType == 3) {
                final TextView tafseerView = highlightSearchView.findViewById(R.id.tafseer);
                final String tafseerText = tafseerView.getText().toString();

                tafseerView.setText(LocaleHelper.highlightPattern(tafseerText, searchText,
                        LocaleHelper.applyQuoteTypeface(tafseerText, LocaleHelper.getAlQalamMajeedTypeface()),
                        true, highlightSpan));
                final String text = searchText;

                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Called after 500ms
                        tafseerView.requestFocus();
                        // As with translations, the view scrolls to the first occurrence of the
                        // search text inside the tafseer.
                        tafseerView.bringPointIntoView(tafseerText.indexOf(text));
                        AppBarLayout appbar = getActivity().findViewById(R.id.app_bar_layout);
                        appbar.setExpanded(false, true);
                    }
                }, 500);
            }
        }
    }
}
