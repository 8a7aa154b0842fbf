/*
 * Keeps a RecyclerView in step with a database Cursor: item count, ids and view types come from
 * the current cursor. Subclasses fill views in bindView, after onBindViewHolder has moved the
 * cursor to the row's position. A DataSetObserver flips dataValid as the cursor reports changes or
 * invalidation, and triggers a full refresh. swapCursor moves that observer from the old cursor to
 * the new one.
 */
package com.hl.aasaantafseerquran.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base RecyclerView adapter class backed by a Cursor
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Context context;
    private Cursor cursor;
    /**
     * False while there is no cursor or after the cursor reports invalidation; the count, ids and
     * view types then read as 0.
     */
    private boolean dataValid;
    private int rowIdColumn;
    private DataSetObserver observer;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.dataValid = cursor != null;
        // The constructor accepts a cursor without an _ID column (index -1), whereas swapCursor
        // throws for one.
        this.rowIdColumn = dataValid ? this.cursor.getColumnIndex(BaseColumns._ID) : -1;
        this.observer = new CursorObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.observer);
        }
    }

    protected abstract int getViewTypeForCursor(Cursor cursor);

    public Context getContext() {
        return context;
    }

    public abstract void bindView(VH viewHolder, Cursor cursor);

    public void setCursor(Cursor cursor) {
        // Unlike swapCursor, this closes the replaced cursor, so callers must not use it
        // afterwards.
        Cursor oldCursor = swapCursor(cursor);

        if(oldCursor != null) {
            oldCursor.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {

        // Swapping in the same cursor does nothing and returns null, so setCursor won't close the
        // cursor that is still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        dataValid = false;
        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
        } else {
            rowIdColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        return (dataValid && cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return getViewTypeForCursor(cursor);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        // Each bind positions the shared cursor first, so bindView reads the columns of this row.
        if (!cursor.moveToPosition(position))
            throw new IllegalStateException("couldn't move cursor to position " + position);

        bindView(holder, cursor);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored and stable ids are always on, with getItemId supplying each
        // row's _ID value.
        super.setHasStableIds(true);
    }

    private class CursorObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }


}
