/*
 * Shows saved bookmarks from a cursor as cards in a RecyclerView, one card per BOOKMARK row.
 * onCreateViewHolder inflates a card, and bindView reads the row's name, GROUP_NO and _id and
 * wires two actions. Tapping the card sends MainActivity to that GROUP_NO and closes the bookmark
 * list. The delete icon asks for confirmation and then removes the row through the provider's
 * savedbookmark URI, which is the URI the provider notifies after a delete.
 */
package com.hl.aasaantafseerquran.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.dao.DataProvider;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;

public class BookmarkAdapter extends CursorRecyclerAdapter {

    /**
     * Serves as the inflater and dialog context, the content resolver source and the navigation
     * target for every bound row.
     */
    private MainActivity activity;

    /**
     * Every row uses the same card layout, so there is only view type 0.
     */
    @Override
    protected int getViewTypeForCursor(Cursor cursor) {
        return 0;
    }

    public BookmarkAdapter(MainActivity activity, Cursor cursor) {
        super(activity, cursor);
        this.activity = activity;
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView pageNoView;
        public ImageView deleteView;
        /**
         * Hides the base ViewHolder's itemView field; both refer to the same inflated card.
         */
        public View itemView;

        public BookmarkViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.bookmark_name);
            pageNoView = view.findViewById(R.id.pageno);
            deleteView = view.findViewById(R.id.delete_bookmark);

            itemView = view;
        }

    }

    public BookmarkViewHolder createBookmarkViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params but not attached, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_bookmark_cardview, parent, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindBookmark((BookmarkViewHolder) holder, cursor);
    }

    public void bindBookmark(BookmarkViewHolder holder, Cursor cursor) {

        // groupNo and id are copied into final locals so the click listeners keep this row's
        // values after the cursor moves on to bind other rows. The cursor must contain the
        // GROUP_NO, _id and BOOKMARK_NAME columns.
        final int groupNo = cursor.getInt(cursor.getColumnIndex("GROUP_NO"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex("BOOKMARK_NAME")));
        holder.pageNoView.setText("Page No. : " + groupNo);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = LayoutInflater.from(activity).inflate(R.layout.bookmark_delete_dialog, null);

                new MaterialDialog.Builder(activity)
                        .customView(view, false)
                        .positiveText("Yes")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Runs only when Yes is pressed and removes just the row with this
                                // _id, which is passed as a bound argument rather than written
                                // into the SQL.
                                activity.getContentResolver().delete(DataProvider.savedBookmarkUri, "_id = ?", new String[] {String.valueOf(id)});
                            }
                        })
                        .negativeText("No")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            // No only closes the dialog; nothing is deleted.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                        .show();
            }
        });
        // GROUP_NO is both the page number shown on the card and the target passed to goToPage.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens first, and the bookmark list is dismissed after the page
                // change has been requested.
                activity.goToPage(groupNo);
                activity.dismissSavedBookmarks();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookmarkViewHolder(parent, viewType);
    }
}
