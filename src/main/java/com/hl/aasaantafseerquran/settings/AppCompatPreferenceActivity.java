/*
 * Lets a framework PreferenceActivity use an AppCompat action bar and AppCompat views by sending
 * its content-view, menu, title and lifecycle calls to a single AppCompatDelegate. The delegate is
 * created on first use and then reused. Subclasses call getSupportActionBar to reach the bar. In
 * onCreate the delegate installs its view factory and is created before super.onCreate runs, so
 * views inflated later go through it. The other lifecycle hooks call super first and then forward
 * the event.
 */
package com.hl.aasaantafseerquran.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

abstract public class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created by the first getDelegate call and kept for the activity's lifetime, so every
     * forwarded call reaches the same delegate.
     */
    private AppCompatDelegate delegate;

    /**
     * Support library version of {@link PreferenceActivity#getActionBar()}.
     *
     * <p>Retrieve a reference to this activity's ActionBar.
     *
     * @return The Activity's ActionBar, or null if it does not have one.
     */
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before anything is inflated, which is why these two
        // steps come before super.onCreate.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the AppCompat bar's title in step with the framework title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Content is routed through the delegate so it can place the view inside its own decor,
        // which holds the action bar; calling super would skip that decor.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // The callback is null, so no AppCompatCallback gets action-mode events.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
