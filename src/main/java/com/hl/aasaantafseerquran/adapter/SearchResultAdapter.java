/*
 * Binds search hits from a cursor into cards. Each card shows the matched text with the query
 * highlighted in red, plus the sura name, sura number, ayat number and page number in the locale's
 * digits. A full bind reads every column from the row, picks the typeface and highlighting by
 * SEARCH_TYPE, and wires the go-to-page button to reopen MainActivity at the hit. A bind with a
 * payload only resizes the text. The query stored by setQuery is read at bind and click time.
 */
package com.hl.aasaantafseerquran.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.localemanager.language.Language;
import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.belteza.common.util.UtilsApplication;

import java.util.List;

public class SearchResultAdapter extends CursorRecyclerAdapter {

    private ForegroundColorSpan highlightSpan;
    private Activity activity;
    private String query;

    public SearchResultAdapter(Activity activity, Cursor cursor) {
        super(activity, cursor);
        this.activity = activity;
        this.highlightSpan = new ForegroundColorSpan(Color.RED);
    }

    @Override
    protected int getViewTypeForCursor(Cursor cursor) {
        return 0;
    }

    /**
     * RecyclerView has just ViewHolder objects and not Views
     */
    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView suraNameView;
        private View ayatDetailsView;
        private TextView suraNoView;
        private TextView ayatNoView;
        private TextView pageNoView;
        private TextView matchView;
        private ImageView gotoPageView;

        public View rowView;

        public SearchResultViewHolder(@NonNull View rowView) {
            super(rowView);
            this.suraNameView = rowView.findViewById(R.id.sura_name);
            this.ayatDetailsView = rowView.findViewById(R.id.ayat_details);
            this.suraNoView = rowView.findViewById(R.id.sura_no);
            this.ayatNoView = rowView.findViewById(R.id.ayat_no);
            this.pageNoView = rowView.findViewById(R.id.pageno);
            this.matchView = rowView.findViewById(R.id.search_match);
            this.gotoPageView = rowView.findViewById(R.id.goto_page);

            this.rowView = rowView;
        }
    }

    /**
     * Shared by the full bind and the payload-only bind, so a font change can be applied without
     * rereading the cursor; the go-to-page icon is left unchanged.
     */
    private void setTextSizes(SearchResultViewHolder holder, float fontSize) {

        holder.suraNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        holder.suraNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        holder.ayatNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        holder.matchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        holder.pageNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    // Create a new view (invoked by the layout manager)
    public SearchResultViewHolder createHolder(ViewGroup parent, int viewType) {
        // Creates a new view when needed

        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_cardview, parent, false);
        return new SearchResultViewHolder(cardView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        this.bindViewHolder((SearchResultViewHolder) holder, cursor);
    }

    /**
     * Called to bind the TextSize property
     * @param holder
     * @param position
     * @param payloads
     */
    public void bindWithPayloads(final SearchResultViewHolder holder, int position, List<Object>payloads) {
        // A payload is taken to be a font size: the first element is cast to Float, and only text
        // sizes change, leaving the rest of the row as bound. Any other payload type throws
        // ClassCastException.
        if(payloads != null && !payloads.isEmpty())
        {
            setTextSizes(holder, (Float)payloads.get(0));
        }
        else {
            // With no payloads, the base three-argument onBindViewHolder falls through to the
            // two-argument one. That method moves the cursor to position and calls bindView for a
            // full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    public void bindViewHolder(final SearchResultViewHolder holder, final Cursor cursor) {

        // The size comes from the perf_font_size preference, falling back to the
        // font_default_value integer resource when none was stored.
        final int fontSize =
                PreferenceManager.getDefaultSharedPreferences(getContext()).
                        getInt("perf_font_size",
                                getContext().getResources().getInteger(R.integer.font_default_value));


        final int suraNo = cursor.getInt(cursor.getColumnIndex("SURA_NO"));
        final int groupNo = cursor.getInt(cursor.getColumnIndex("GROUP_NO"));
        final String suraName = cursor.getString(cursor.getColumnIndex("SURA_NAME"));
        final int ayatNo = cursor.getInt(cursor.getColumnIndex("SURA_AYAT_NO"));
        final int quranAyatNo = cursor.getInt(cursor.getColumnIndex("QURAN_AYAT_NO"));
        final String searchMatch = cursor.getString(cursor.getColumnIndex("SEARCH_MATCH"));
        final int searchType = cursor.getInt(cursor.getColumnIndex("SEARCH_TYPE"));

        SpannableStringBuilder spannableString;

        // Type 1 matches use the Noorehuda typeface and LocaleHelper.highlightByMode. All other
        // types use the Urdu typeface and run highlightPattern on the text after quote styling.
        if(searchType == 1) {

            holder.matchView.setTypeface(LocaleHelper.getNoorehudaTypeface());
            spannableString = new SpannableStringBuilder(searchMatch);
            spannableString = LocaleHelper.highlightByMode(searchMatch, query, spannableString,true, highlightSpan);
        }
        else {
            holder.matchView.setTypeface(LocaleHelper.getTypefaceForLanguage(Language.LANGUAGE_URDU));
            // Stored matches mark line breaks with the two characters backslash and n; these are
            // turned into real newlines before styling and highlighting.
            String searchText = searchMatch.replace("\\n", "\n");
            SpannableStringBuilder searchTextSpannable = LocaleHelper.applyQuoteTypeface(searchText, LocaleHelper.getAlQalamMajeedTypeface());
            spannableString = LocaleHelper.highlightPattern(searchText, query, searchTextSpannable,true, highlightSpan);
        }

        holder.matchView.setText(spannableString);
        holder.suraNoView.setText(LocaleHelper.localizeNumber(activity, suraNo));
        holder.suraNameView.setText(suraName);
        holder.ayatNoView.setText(LocaleHelper.localizeNumber(activity, ayatNo));
        holder.pageNoView.setText(LocaleHelper.localizeNumber(activity, groupNo));
        // Type 3 rows hide the sura and ayat details block. Other rows set it visible again,
        // because a recycled card may still have it hidden.
        if(searchType == 3)
        {
            holder.ayatDetailsView.setVisibility(View.GONE);
        }
        else {
            holder.ayatDetailsView.setVisibility(View.VISIBLE);
        }

        holder.gotoPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("FROM_SEARCH", true);
                // CURRENT_PAGE is sent as GROUP_NO minus 1, so a hit on group 5 sends 4;
                // QuranPagerAdapter likewise titles pager position 4 as page 5.
                intent.putExtra("CURRENT_PAGE", groupNo - 1);
                intent.putExtra("SEARCH_AYAT_NO", quranAyatNo);
                intent.putExtra("SEARCH_TYPE", searchType);
                intent.putExtra("SEARCH_TEXT", query);
                UtilsApplication.startActivityWithFade(activity, intent, false);
            }
        });

        // Applied on every full bind, so a reused card picks up the current preference.
        setTextSizes(holder, fontSize);

}

    /**
     * Only stored here; rows already bound keep their old highlighting until they are bound again.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        this.bindWithPayloads((SearchResultViewHolder)holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
