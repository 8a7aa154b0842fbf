/*
 * Lists the suras from a cursor as cards, taking each sura number from the cursor row position.
 * Tapping a card sends MainActivity to the sura's START_GROUP_NO and highlights that card.
 * selectedPositions remembers the chosen position across rebinds, and selectedView holds the
 * highlighted view so the next selection can clear it. Suras that have TAARUF text get a dots menu
 * that opens the text in a dialog; for the others the dots are hidden.
 */
package com.hl.aasaantafseerquran.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;

public class SuraAdapter extends CursorRecyclerAdapter {

    private MainActivity activity;

    @Override
    protected int getViewTypeForCursor(Cursor cursor) {
        // All rows share one card layout.
        return 0;
    }

    public SuraAdapter(MainActivity activity, Cursor cursor) {
        super(activity, cursor);
        this.activity = activity;
        selectedPositions = new SparseBooleanArray();
    }

    public static class SuraViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView numberUrduView;
        public TextView nameEnglishView;
        public TextView numberEnglishView;
        public ImageView dotsView;
        public View itemView;

        public SuraViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.sura_name);
            numberUrduView = view.findViewById(R.id.sura_number_urdu);
            nameEnglishView = view.findViewById(R.id.sura_name_english);
            numberEnglishView = view.findViewById(R.id.sura_number_english);
            dotsView = view.findViewById(R.id.vertical_dots);

            itemView = view;
        }

    }

    public SuraViewHolder createSuraViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sura_cardview, parent, false);
        return new SuraViewHolder(view);
    }

    /**
     * Keyed by cursor position, which is the sura number minus one; selectItem clears it before
     * each put, so it holds at most one true entry.
     */
    private SparseBooleanArray selectedPositions;
    /**
     * May still point to a view that has since been recycled for another row. Clearing its
     * selected state then only touches a row that rebinds as unselected anyway.
     */
    private View selectedView;

    public void selectItem(RecyclerView.ViewHolder holder, int position) {

        SuraViewHolder suraHolder = (SuraViewHolder) holder;

        // The old highlight and the stored position are both cleared before the new position is
        // marked, which keeps the selection single.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedPositions.clear();
        selectedPositions.put(position, true);

        // With a null holder only the position is stored, and the highlight appears when that row
        // is next bound.
        if (suraHolder == null) {
            return;
        }

        suraHolder.itemView.setSelected(true);
        selectedView = suraHolder.itemView;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindSura((SuraViewHolder) holder, cursor);
    }

    public void bindSura(final SuraViewHolder holder, Cursor cursor) {

        // The sura number comes from the row position, so the cursor must hold one row per sura in
        // order; for example, row 4 is shown as sura 5.
        final int suraNo = cursor.getPosition() + 1;
        final int startGroupNo = cursor.getInt(cursor.getColumnIndex("START_GROUP_NO"));

        holder.numberUrduView.setText(LocaleHelper.localizeNumber(activity, suraNo));
        holder.numberEnglishView.setText(String.valueOf(suraNo));
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex("SURA_NAME")));
        holder.nameEnglishView.setText(cursor.getString(cursor.getColumnIndex("SURA_NAME_ENGLISH")));

        final String taaruf = cursor.getString(cursor.getColumnIndex("TAARUF"));

        // TextUtils.isEmpty treats null and empty text alike. Both branches set the visibility
        // because the holder may be recycled from a row of the other kind.
        if (TextUtils.isEmpty(taaruf)) {
            holder.dotsView.setVisibility(View.GONE);
        } else {
            holder.dotsView.setVisibility(View.VISIBLE);
            holder.dotsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(activity, holder.dotsView);

                    popupMenu.inflate(R.menu.sura_pop_up_menu);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.sura_taaruf:
                                    View view = LayoutInflater.from(activity).inflate(R.layout.fragment_sura_taruf, null);
                                    TextView textView = view.findViewById(R.id.sura_taruf);
                                    textView.setText(LocaleHelper.applyQuoteTypeface(taaruf, LocaleHelper.getAlQalamMajeedTypeface()));
                                    new MaterialDialog.Builder(activity)
                                            .customView(view, false)
                                            .positiveText("Back")
                                            .show();
                                    break;
                            }
                            // Returns true for every item, so the click counts as handled even for
                            // ids other than sura_taaruf.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs first, then selection; the key passed is suraNo - 1, which is
                // the same key bindSura reads back.
                activity.goToPage(startGroupNo);
                selectItem(holder, suraNo - 1);
            }
        });

        // Selection is reapplied on every bind because recycled views keep their old selected
        // state. For example, select sura 2 (key 1) and scroll until its view is reused for sura
        // 20, which binds as false. When sura 2 binds again in some view, that view is highlighted
        // and becomes selectedView, so the next selectItem clears the right view.
        boolean isSelected = selectedPositions.get(suraNo - 1, false);
        holder.itemView.setSelected(isSelected);

        if (isSelected) {
            selectedView = holder.itemView;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuraViewHolder(parent, viewType);
    }
}
