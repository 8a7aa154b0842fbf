/*
 * Intro slide that inflates a layout passed by resource id and takes part in AppIntro's background
 * color transitions. newInstance stores both ids in the fragment arguments, onCreate copies them
 * into fields, and onCreateView inflates the layout and keeps the view that setBackgroundColor
 * tints. getDefaultBackgroundColor resolves the stored color resource through the host activity,
 * so it needs the fragment to be attached.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

public class SlideFragment extends Fragment implements ISlideBackgroundColorHolder {
    private int layoutResId;
    private int colorRes;
    private View slideView;

    /**
     * color is a color resource id, not a color value; it is resolved only in
     * getDefaultBackgroundColor.
     */
    public static SlideFragment newInstance(int layoutResId, int color) {
        SlideFragment slide = new SlideFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        args.putInt("colorRes", color);
        slide.setArguments(args);

        return slide;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide.
        return ContextCompat.getColor(getActivity(), colorRes);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Set the background color of the view within your slide to which the transition should be applied.
        if (slideView != null) {
            // Calls before onCreateView leave slideView null and are ignored.
            slideView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The color is read only when the layout key is present; without arguments both fields
        // stay 0.
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
            colorRes = getArguments().getInt("colorRes");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        slideView = inflater.inflate(layoutResId, container, false);
        return slideView;
    }
}
