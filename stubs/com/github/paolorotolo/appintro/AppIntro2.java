/*
 * Stand-in for com.github.paolorotolo:appintro's AppIntro2 (the registry serves AppIntro only for
 * the old support library): an androidx activity that pages through slide fragments, with a skip
 * image button (bottom-left) and a Next/Done button (bottom-right), optional blending of the slides'
 * background colours while paging, and onSkipPressed/onDonePressed hooks. The views are built in
 * code. Written from this app's callers only.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {

    /** The slides in order. */
    private final List<Fragment> slides = new ArrayList<>();

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private ImageButton skipButton;
    private Button doneButton;
    private boolean colorTransitionsEnabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        float density = getResources().getDisplayMetrics().density;
        int margin = Math.round(8 * density);
        int minTouch = Math.round(48 * density);

        FrameLayout root = new FrameLayout(this);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        skipButton = new ImageButton(this);
        skipButton.setBackground(null);
        skipButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        skipButton.setMinimumWidth(minTouch);
        skipButton.setMinimumHeight(minTouch);
        skipButton.setContentDescription("Skip");
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        skipParams.setMargins(margin, margin, margin, margin);
        root.addView(skipButton, skipParams);

        // "Next" until the last slide, then "Done".
        doneButton = new Button(this);
        doneButton.setBackgroundColor(Color.TRANSPARENT);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setText("Done");
        FrameLayout.LayoutParams doneParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        doneParams.setMargins(margin, margin, margin, margin);
        root.addView(doneButton, doneParams);

        setContentView(root);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (colorTransitionsEnabled) {
                    blendSlideColors(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        skipButton.setOnClickListener(v -> onSkipPressed(getCurrentSlide()));
        doneButton.setOnClickListener(v -> {
            int current = pager.getCurrentItem();
            if (current < slides.size() - 1) {
                pager.setCurrentItem(current + 1, true);
            } else {
                onDonePressed(getCurrentSlide());
            }
        });

        updateButtons();
    }

    /** Adds a slide after the existing ones. */
    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        pagerAdapter.notifyDataSetChanged();
        updateButtons();
    }

    /** false hides the status bar (full-screen window), true shows it. */
    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setImageSkipButton(Drawable imageSkipButton) {
        skipButton.setImageDrawable(imageSkipButton);
    }

    /**
     * When enabled, while paging between two slides that implement ISlideBackgroundColorHolder both
     * get the blend of their default background colours.
     */
    public void setColorTransitionsEnabled(boolean colorTransitionsEnabled) {
        this.colorTransitionsEnabled = colorTransitionsEnabled;
    }

    /** Called with the current slide when Done is pressed on the last slide. */
    public void onDonePressed(Fragment currentFragment) {
    }

    /** Called with the current slide when the skip button is pressed. */
    public void onSkipPressed(Fragment currentFragment) {
    }

    @Nullable
    private Fragment getCurrentSlide() {
        int current = pager.getCurrentItem();
        return current >= 0 && current < slides.size() ? slides.get(current) : null;
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        doneButton.setText(last ? "Done" : "Next");
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    private void blendSlideColors(int position, float offset) {
        if (position < 0 || position + 1 >= slides.size()) {
            return;
        }
        Fragment current = slides.get(position);
        Fragment next = slides.get(position + 1);
        // getDefaultBackgroundColor may need the slide attached to its activity.
        if (!(current instanceof ISlideBackgroundColorHolder) || !(next instanceof ISlideBackgroundColorHolder)
                || !current.isAdded() || !next.isAdded()) {
            return;
        }
        ISlideBackgroundColorHolder currentHolder = (ISlideBackgroundColorHolder) current;
        ISlideBackgroundColorHolder nextHolder = (ISlideBackgroundColorHolder) next;
        int blended = ColorUtils.blendARGB(currentHolder.getDefaultBackgroundColor(),
                nextHolder.getDefaultBackgroundColor(), offset);
        currentHolder.setBackgroundColor(blended);
        nextHolder.setBackgroundColor(blended);
    }
}
