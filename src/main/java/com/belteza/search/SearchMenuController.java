/*
 * Builds and drives a collapsible search action in a toolbar menu. create() captures the activity,
 * menu and toolbar, and chained setters attach optional listeners. setupSearchView() then inflates
 * the search item and wires its SearchView: text and submit events go to those listeners, the
 * voice button starts speech recognition, and losing focus collapses the item. Expanding hides the
 * other menu items and plays a toolbar reveal through animateMenuChange; collapsing restores the
 * items. The callbacks read the listener fields when each event fires, so setters called after
 * setupSearchView still take effect.
 */
package com.belteza.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belteza.common.util.IdProvider;
import com.belteza.common.util.UtilsApplication;
import com.belteza.localemanager.language.LocaleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchMenuController {

    private Activity activity;
    private Menu menu;
    private Toolbar toolbar;
    /**
     * When true, setupSearchView hides the voice button and also skips setSearchableInfo.
     */
    private boolean voiceHidden = false;

    private TextChangeListener textChangeListener;
    private TextSubmitListener textSubmitListener;
    private ExpandListener expandListener;
    private CollapseListener collapseListener;

    /**
     * All four listeners start null, and every callback checks for null before delegating to them.
     */
    public static SearchMenuController create(Activity activity,Menu menu,Toolbar toolbar){
        SearchMenuController searchMenu = new SearchMenuController();
        searchMenu.activity = activity;
        searchMenu.menu = menu;
        searchMenu.toolbar = toolbar;
        return searchMenu;
    }

    /**
     * Collapses the action view as soon as the query field loses focus, for example when the user
     * taps elsewhere.
     */
    private static void collapseIfUnfocused(MenuItem searchItem,View view, boolean hasFocus) {
        if(!hasFocus){
            searchItem.collapseActionView();
        }
    }

    private void onVoiceClick(View view) {
        startVoiceSearch();
    }

    private boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reads one colour attribute from the activity theme; an unresolved attribute gives 0. The
     * TypedArray is recycled so it goes back to the framework's pool.
     */
    private static int resolveColor(Context context, int attr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] {attr});
        int result = typedArray.getColor(0, 0);
        typedArray.recycle();
        return result;
    }

    private void startVoiceSearch() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language tag joins the default locale's language with "-IN", so an "en" default
        // gives "en-IN".
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage()+"-IN");
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now ");
        // The result comes back to the activity under the request code IdProvider supplies for
        // this key.
        try {
            UtilsApplication.startActivityForResultWithFade(activity, voiceIntent, IdProvider.getId("VOICE_RECOGNITION_REQUEST_CODE"));
        } catch (ActivityNotFoundException ane) {
            // A device with no activity for the recognition intent gets a toast instead of a
            // crash.
            Toast.makeText(activity, "Your device does not support audio recognition, please type text for search" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each setter returns this, so calls can be chained after create().
     */
    public SearchMenuController setCollapseListener(CollapseListener collapseListener) {
        this.collapseListener = collapseListener;
        return this;
    }

    public SearchMenuController setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
        return this;
    }

    public SearchMenuController setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
        return this;
    }

    public SearchMenuController setTextSubmitListener(TextSubmitListener textSubmitListener) {
        this.textSubmitListener = textSubmitListener;
        return this;
    }

    public void setupSearchView(){
        // The search menu is inflated into the menu passed to create(); if the item is not found,
        // nothing below runs.
        activity.getMenuInflater().inflate(com.belteza.search.R.menu.hl_search_menu,menu);
        MenuItem searchItem = menu.findItem(com.belteza.search.R.id.hl_action_search);
        if(searchItem != null) {
            SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            ((TextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text)).setTypeface(LocaleHelper.getCurrentTypeface());
            ImageView voiceButton = searchView.findViewById(R.id.search_voice_btn);
            if(voiceHidden){
                voiceButton.setVisibility(View.GONE);
            }else {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
                voiceButton.setOnClickListener(this::onVoiceClick);
            }

            // Collapses the search item whenever the query field loses focus.
            searchView.setOnQueryTextFocusChangeListener((view, b) -> collapseIfUnfocused(searchItem,view,b));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // Returning false without a listener lets SearchView handle the change itself.
                    if(textChangeListener != null){
                        return textChangeListener.onQueryTextChange(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A set submit listener decides the result alone, and the item then stays
                    // expanded. Without one, the item collapses and false lets SearchView run its
                    // default submit action.
                    if(textSubmitListener != null){
                        return textSubmitListener.onQueryTextSubmit(query);
                    }
                    searchItem.collapseActionView();
                    return false;
                }
            });

            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                // Ids of items that were already hidden when the search view expanded; they are
                // left hidden when it collapses.
                List<Integer> hiddenItemIds = new ArrayList<>();

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    // Menu items that were already hidden are recorded first so that collapsing
                    // does not reveal them.
                    setOtherItemsVisible(menu, searchItem, false);
                    // The full menu size is passed as the item count and the overflow width is
                    // included; true for isReversed plays the reveal.
                    animateMenuChange(menu.size(),true, true);
                    if(expandListener != null){
                        return expandListener.onMenuItemActionExpand(menuItem);
                    }
                    // Returning true lets the action view expand; an ExpandListener's result
                    // replaces this and can block it.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    setOtherItemsVisible(menu, searchItem, true);
                    // The hide animation plays only while the item still reports its action view
                    // as expanded.
                    if (searchItem.isActionViewExpanded()) {
                        animateMenuChange(menu.size(), false, false);
                    }
                    if(collapseListener != null){
                        return collapseListener.onMenuItemActionCollapse(menuItem);
                    }
                    return true;
                }

                // When hiding, items that are already invisible are recorded, and visible ones are
                // hidden because their ids are not in the list. When showing, every recorded id is
                // skipped and stays hidden.
                private void setOtherItemsVisible(Menu menu,MenuItem searchItem, boolean visible) {
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        if (!item.equals(searchItem)) {
                            if (!visible && !item.isVisible()) {
                                hiddenItemIds.add(item.getItemId());
                            } else if (!hiddenItemIds.contains(item.getItemId())) {
                                item.setVisible(visible);
                            }
                        }
                    }
                }
            });

            ((ViewGroup) toolbar.getParent()).addView(activity.getLayoutInflater().inflate(com.belteza.search.R.layout.hl_anchor_dropdown, null));
        }
    }

    /**
     * The circular reveal runs for 250 ms; the older slide animations use 30 ms less, 220 ms.
     */
    private static final int RIPPLE_ANIMATION_DURATION = 250;

    /**
     * Turns the toolbar white and animates it in (isReversed) or out; when animating out, the
     * theme's primary colour is restored at the end.
     */
    public void animateMenuChange(int numOfVisibleItems,boolean hasOverflowMenuItem, boolean isReversed) {
        // White is applied first in both directions; only the hide path restores colorPrimary when
        // it ends.
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isReversed) {
                // The toolbar slides down from one toolbar height above its place.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                translateAnimation.setDuration(RIPPLE_ANIMATION_DURATION - 30);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                // The toolbar fades out while it slides up by its own height, and then its primary
                // colour is restored.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());
                AnimationSet animationSet = new AnimationSet(true);

                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);

                animationSet.setDuration(RIPPLE_ANIMATION_DURATION - 30);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toolbar.setBackgroundColor(resolveColor(activity, com.belteza.search.R.attr.colorPrimary));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                toolbar.startAnimation(animationSet);
            }
        } else {
            // Multiplication and division bind before subtraction. For example, a 1080 px toolbar
            // with a 108 px overflow width, a 144 px button width and 3 items gives 1080 - 108 -
            // 144*3/2 = 756.
            int startWidth = toolbar.getWidth() - (hasOverflowMenuItem ?
                    activity.getResources().getDimensionPixelSize(com.belteza.search.R.dimen.abc_action_button_min_width_overflow_material) :
                    0) -
                    activity.getResources().getDimensionPixelSize(com.belteza.search.R.dimen.abc_action_button_min_width_material) *
                            numOfVisibleItems /
                            2;

            Animator animator;
            if (isReversed) {
                // The centre sits at startWidth from the left, or is mirrored in right-to-left
                // layouts (1080 - 756 = 324), and vertically at half the height. The radius grows
                // from 0 to startWidth.
                animator = ViewAnimationUtils.createCircularReveal(
                        toolbar,
                        isRtl(activity.getResources()) ? toolbar.getWidth() - startWidth : startWidth,
                        toolbar.getHeight() / 2,
                        0,
                        startWidth);
                animator.setDuration(RIPPLE_ANIMATION_DURATION);
            } else {
                // The radius shrinks from startWidth to 0, using the same centre as the reveal.
                animator = ViewAnimationUtils.createCircularReveal(
                        toolbar,
                        isRtl(activity.getResources()) ? toolbar.getWidth() - startWidth : startWidth,
                        toolbar.getHeight() / 2,
                        startWidth,
                        0);
                animator.setDuration(RIPPLE_ANIMATION_DURATION);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setBackgroundColor(resolveColor(activity, com.belteza.search.R.attr.colorPrimary));
                    }
                });
            }
            animator.start();
        }
    }

    /**
     * Its return value is passed straight back to SearchView as the submit result.
     */
    public interface TextSubmitListener {
        public boolean onQueryTextSubmit(String query);
    }

    public interface TextChangeListener {
        public boolean onQueryTextChange(String newText);
    }

    /**
     * Its return value decides whether the search item may expand; false keeps it collapsed.
     */
    public interface ExpandListener {
        public boolean onMenuItemActionExpand(MenuItem item);
    }

    /**
     * Its return value decides whether the search item may collapse; false keeps it expanded.
     */
    public interface CollapseListener {
        public boolean onMenuItemActionCollapse(MenuItem item);
    }

}
