/*
 * Shows an array of text lines as a RecyclerView list, one row per line, with each line passed
 * through LocaleHelper's quote-typeface styling. onCreateViewHolder and onBindViewHolder simply
 * forward to createHolder and bindHolder. Those methods inflate the row layout and fill its
 * about_text view.
 */
package com.hl.aasaantafseerquran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder>{

    /**
     * Row count and row text both come from this array, indexed directly by adapter position.
     */
    private String[] lines;
    private Context context;

    public AboutAdapter(Context context, String[] lines) {
        this.context = context;
        this.lines = lines;
    }

    /**
     * RecyclerView has just ViewHolder objects and not Views
     */
    public static class AboutViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public View rowView;

        public AboutViewHolder(View rowView) {
            super(rowView);
            textView = rowView.findViewById(R.id.about_text);
            this.rowView = rowView;
        }
    }

    public AboutViewHolder createHolder(ViewGroup parent, int viewType) {
        View textView = LayoutInflater.from(parent.getContext()).inflate(R.layout.about_this_book_row_layout, parent, false);
        return new AboutViewHolder(textView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    public void bindHolder(AboutViewHolder holder, final int position) {
        // The line is styled by LocaleHelper.applyQuoteTypeface with the typeface from
        // getAlQalamMajeedTypeface before it is shown.
        holder.textView.setText(LocaleHelper.applyQuoteTypeface(lines[position], LocaleHelper.getAlQalamMajeedTypeface()));
    }

    @Override
    public int getItemCount() {
        return lines.length;
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder holder, int position) {
        this.bindHolder(holder, position);
    }

    @NonNull
    @Override
    public AboutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
