/*
 * Lists paras from a cursor as cards showing each para's name in two languages and its number both
 * localized and in plain digits, and remembers one selected row. A card click sends the para's
 * START_GROUP_NO to MainActivity.goToPage and then marks that row selected. The selection is kept
 * by position, so it survives view recycling and is reapplied on each bind.
 */
package com.hl.aasaantafseerquran.adapter;

import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;

public class ParaAdapter extends CursorRecyclerAdapter {

    /**
     * Holds at most one true entry, because selectPosition clears it before recording the new
     * position.
     */
    private SparseBooleanArray selectedPositions;
    private MainActivity activity;
    /**
     * The card currently shown as selected, kept so that the next selection can clear its
     * highlight.
     */
    private View selectedView;

    public ParaAdapter(MainActivity activity, Cursor cursor) {
        super(activity, cursor);
        this.activity = activity;
        selectedPositions = new SparseBooleanArray();
    }

    @Override
    protected int getViewTypeForCursor(Cursor cursor) {
        return 0;
    }

    /**
     * RecyclerView has just ViewHolder objects and not Views
     */
    public static class ParaViewHolder extends RecyclerView.ViewHolder {
        public View cardView;
        public TextView paraNameView;
        public TextView paraNumberUrduView;
        public TextView paraNameEnglishView;
        public TextView paraNumberEnglishView;

        public ParaViewHolder(View parentView) {
            super(parentView);
            paraNameView = parentView.findViewById(R.id.para_name);
            paraNumberUrduView = parentView.findViewById(R.id.para_number_urdu);
            paraNameEnglishView = parentView.findViewById(R.id.para_name_english);
            paraNumberEnglishView = parentView.findViewById(R.id.para_number_english);
            cardView = parentView;
        }
    }

    // Create a new view (invoked by the layout manager)

    public ParaViewHolder createHolder(ViewGroup parent, int viewType) {
        // Creates a new view when needed

        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.para_cardview, parent, false);
        return new ParaViewHolder(cardView);
    }


    public void selectPosition(final RecyclerView.ViewHolder holder, int position) {

        ParaViewHolder viewHolder = (ParaViewHolder) holder;

        if(selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedPositions.clear();
        selectedPositions.put(position, true);

        // With no holder the position is still recorded, and bindViewHolder highlights it once
        // that row is bound.
        if(viewHolder == null)
        {
            return;
        }

        viewHolder.cardView.setSelected(true);
        selectedView = viewHolder.cardView;
    }


    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Replace the contents of a view when needed (invoked by layout manager)

        this.bindViewHolder((ParaViewHolder) holder, cursor);

    }

    public void bindViewHolder(final ParaViewHolder holder, final Cursor cursor) {
        // onBindViewHolder has just moved the cursor to the adapter position, so the cursor
        // position is the row index. Para numbers are shown 1-based, so row 0 reads as 1.
        final int position = cursor.getPosition();
        holder.paraNumberUrduView.setText(LocaleHelper.localizeNumber(activity, position+1));
        holder.paraNumberEnglishView.setText(String.valueOf(position + 1));
        holder.paraNameView.setText(cursor.getString(cursor.getColumnIndex("PARA_NAME")));
        holder.paraNameEnglishView.setText(cursor.getString(cursor.getColumnIndex("PARA_NAME_ENGLISH")));

        final int startGroupNo = cursor.getInt(cursor.getColumnIndex("START_GROUP_NO"));

        // The listener is replaced on every bind, so the captured position and startGroupNo always
        // belong to the row this card now shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.goToPage(startGroupNo);
                selectPosition(holder, position);
            }
        });

        boolean isSelected = selectedPositions.get(position, false);
        // Recycled cards may carry an old highlight, so the state is set both ways. A card showing
        // the selected row also becomes selectedView.
        holder.cardView.setSelected(isSelected);
        if(isSelected)
        {
            selectedView = holder.cardView;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
