/*
 * Stand-in for com.nshmura:recyclertablayout's RecyclerTabLayout (not served by the registry for
 * androidx): a horizontal RecyclerView tab strip bound to a ViewPager. It follows the pager's
 * selected page, lets its Adapter rebind the tabs' selected state, keeps the selected tab in view
 * and draws an indicator bar at the bottom of the selected tab. Written from this app's callers
 * only.
 */
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {

    /** Indicator bar height in dp. */
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    private Adapter<?> tabAdapter;
    private LinearLayoutManager tabLayoutManager;

    public RecyclerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.BLACK);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                drawIndicator(c);
            }
        });
    }

    /** Colour of the bar drawn under the selected tab. */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the adapter's tabs in a horizontal row and follows the adapter's ViewPager: each page
     * change moves the indicator, rebinds the old and new tab and scrolls the new tab into view.
     */
    public void setUpWithAdapter(@NonNull Adapter<?> adapter) {
        tabAdapter = adapter;
        tabLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(tabLayoutManager);
        setAdapter(adapter);

        ViewPager pager = adapter.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        int current = pager.getCurrentItem();
        adapter.setCurrentIndicatorPosition(current);
        scrollToPosition(current);
    }

    private void selectTab(int position) {
        int previous = tabAdapter.getCurrentIndicatorPosition();
        tabAdapter.setCurrentIndicatorPosition(position);
        if (previous != position) {
            tabAdapter.notifyItemChanged(previous);
        }
        tabAdapter.notifyItemChanged(position);
        showTab(position);
        invalidate();
    }

    /** Scrolls so that the tab at position is centred (as far as the ends of the strip allow). */
    private void showTab(int position) {
        View tab = tabLayoutManager.findViewByPosition(position);
        if (tab != null && getWidth() > 0) {
            int dx = (tab.getLeft() + tab.getRight()) / 2 - getWidth() / 2;
            smoothScrollBy(dx, 0);
        } else {
            int tabWidth = getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
            tabLayoutManager.scrollToPositionWithOffset(position, Math.max(0, (getWidth() - tabWidth) / 2));
        }
    }

    private void drawIndicator(Canvas canvas) {
        if (tabAdapter == null || tabLayoutManager == null) {
            return;
        }
        View tab = tabLayoutManager.findViewByPosition(tabAdapter.getCurrentIndicatorPosition());
        if (tab == null) {
            return;
        }
        float left = tab.getLeft() + tab.getTranslationX();
        float right = tab.getRight() + tab.getTranslationX();
        float bottom = tab.getBottom() + tab.getTranslationY();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    /**
     * Base adapter for the tabs: knows the ViewPager it belongs to and which position the indicator
     * is on, so tabs can bind their selected state.
     */
    public static abstract class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

        protected ViewPager viewPager;
        protected int indicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
            this.indicatorPosition = viewPager.getCurrentItem();
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return indicatorPosition;
        }

        public void setCurrentIndicatorPosition(int position) {
            indicatorPosition = position;
        }
    }
}
