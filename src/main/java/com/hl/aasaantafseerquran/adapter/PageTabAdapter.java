/*
 * Supplies the tab strip of a RecyclerTabLayout that mirrors a ViewPager, with one tab per pager
 * page labelled with its page number in the activity's locale. Tapping a tab moves the pager to
 * that index, and each bind marks the tab at the layout's current indicator position as selected.
 */
package com.hl.aasaantafseerquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belteza.localemanager.language.LocaleHelper;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.nshmura.recyclertablayout.RecyclerTabLayout;

public class PageTabAdapter extends RecyclerTabLayout.Adapter {

    public MainActivity activity;

    public class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView pageNumberView;

        public TabViewHolder(View view) {
            super(view);
            pageNumberView = view.findViewById(R.id.pageNumber);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab's adapter position is used directly as the pager page index.
                    PageTabAdapter.this.getViewPager().setCurrentItem(getAdapterPosition());
                }
            });
        }

    }

    public PageTabAdapter(ViewPager viewPager, MainActivity activity) {
        super(viewPager);
        this.activity = activity;
    }

    public TabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_text_view, parent, false);
        return new TabViewHolder(view);
    }

    public void bindPage(TabViewHolder holder, int position) {
        // Positions are zero-based, so position 0 is labelled 1, localized through LocaleHelper.
        holder.pageNumberView.setText(LocaleHelper.localizeNumber(activity, position + 1));
        // The selected state is recomputed on every bind so that recycled tab views don't keep an
        // old highlight.
        holder.pageNumberView.setSelected(getCurrentIndicatorPosition() == position);
    }

    @Override
    public int getItemCount() {
        // The ViewPager must already have an adapter when the tab layout asks for a count, because
        // the count is read from it.
        return getViewPager().getAdapter().getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageTabAdapter.TabViewHolder tabViewHolder = (PageTabAdapter.TabViewHolder) holder;
        bindPage(tabViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }
}
