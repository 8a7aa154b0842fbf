/*
 * Stand-in for com.github.paolorotolo:appintro's ISlideBackgroundColorHolder (the registry serves
 * AppIntro only for the old support library): a slide that takes part in AppIntro2's background
 * colour transitions.
 */
package com.github.paolorotolo.appintro;

import androidx.annotation.ColorInt;

public interface ISlideBackgroundColorHolder {

    /** The slide's own background colour (a colour int). */
    @ColorInt
    int getDefaultBackgroundColor();

    /** Sets the background colour of the slide's view; called while paging. */
    void setBackgroundColor(@ColorInt int backgroundColor);
}
