/*
 * Runs a text search and lists the matching rows. onCreate reads the query from the launch extras
 * and restarts a loader with those extras as its arguments. onCreateLoader turns the trimmed query
 * into three LIKE patterns, and onLoadFinished passes the cursor to showSearchResults, which
 * switches between the list and the empty view and puts the result count in the toolbar. A query
 * submitted from the toolbar opens a new instance of this activity instead of reloading this one.
 * The pinch-size value fontSize is read in onResume, changed by ScaleListener on every pinch step
 * and written back when the pinch ends.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belteza.common.util.IdProvider;
import com.belteza.common.util.UtilsApplication;
import com.belteza.localemanager.language.LocaleHelper;
import com.belteza.localemanager.ui.base.LocaleBaseActivity;
import com.belteza.search.SearchMenuController;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.adapter.SearchResultAdapter;
import com.hl.aasaantafseerquran.dao.DataProvider;

import java.util.ArrayList;

/**
 * Shows the results for the text passed in the "SEARCH_TEXT" extra. The rows come from a loader
 * over DataProvider.searchUri, and the text size can be changed with a pinch; that size is saved
 * under "perf_font_size".
 */
public class QuranSearchResultsActivity extends LocaleBaseActivity implements LoaderManager.LoaderCallbacks {

    private Toolbar toolbar;
    private SearchResultAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Raw query from the intent, or null when the intent has no extras; it is given untrimmed to
     * the adapter.
     */
    private String searchText;
    private ScaleGestureDetector scaleDetector;
    /**
     * Current text size: loaded in onResume, then changed and clamped by ScaleListener.onScale.
     */
    private float fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_search_results);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchText = extras.getString("SEARCH_TEXT");
        }
        emptyView = findViewById(R.id.empty_view);
        initRecyclerView();

        // restartLoader drops any earlier loader with this id, so the query in these extras is
        // always run again rather than reusing an old result.
        LoaderManager.getInstance(this)
                .restartLoader(IdProvider.getId("LOADER_ASSAN_TAFSEER_QURAN_SEARCH"), extras, this);
    }

    private void initRecyclerView() {

        recyclerView = findViewById(R.id.search_result_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // No item animator, so the many row changes that a pinch triggers redraw at once instead
        // of animating.
        recyclerView.setItemAnimator(null);

        // The adapter starts without a cursor; rows arrive only when showSearchResults hands one
        // over.
        adapter = new SearchResultAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setVisibility(View.VISIBLE);
        // This detector gets every touch event from dispatchTouchEvent.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The text-change and collapse listeners only return true. Submitting opens a new results
        // screen, and expanding the search view may show the SwiftKey prompt.
        SearchMenuController.create(this, menu, toolbar)
                .setTextChangeListener(QuranSearchResultsActivity::onQueryTextChange)
                .setTextSubmitListener((query) -> submitSearch(menu, query))
                .setExpandListener((item) -> showSwiftKeyDialog(item))
                .setCollapseListener(QuranSearchResultsActivity::allowMenuCollapse)
                .setupSearchView();
        return true;
    }

    /**
     * The prompt appears only while PREF_SWIFTKEY_KEYBOARD is false; the method returns true
     * either way.
     */
    private boolean showSwiftKeyDialog(MenuItem item) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean swiftKeyKeyboard = prefs.getBoolean("PREF_SWIFTKEY_KEYBOARD", false);
        if (!swiftKeyKeyboard) {
            final View v = LayoutInflater.from(this).inflate(R.layout.swiftkey_dialog_view, null);
            // With autoDismiss(false) a button press does not close the dialog by itself. The
            // positive handler and the image tap each call dismiss explicitly.
            new MaterialDialog.Builder(this)
                    .customView(v, false)
                    .positiveText("Ok")
                    .onPositive((dialog, which) ->
                            saveSwiftKeyPreference(v, prefs, dialog, which))
                    .showListener(dialog -> bindSwiftKeyImage(v, dialog))
                    .autoDismiss(false)
                    .show();
        }

        return true;
    }

    /**
     * Runs from the show listener, so the click handler gets the dialog that is on screen and can
     * close it after opening the app.
     */
    private void bindSwiftKeyImage(View v, DialogInterface dialog) {

        ImageView swiftKeyView = v.findViewById(R.id.swiftkey_image_view);
        swiftKeyView.setOnClickListener((view) -> {

            launchSwiftKey(dialog, view);
        });
    }

    private void launchSwiftKey(DialogInterface dialog, View view) {

        UtilsApplication.openApp(this, "com.touchtype.swiftkey", Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.dismiss();
    }

    /**
     * Saves the checkbox state with a synchronous commit; once it is saved as true, later
     * expansions skip the dialog.
     */
    private static void saveSwiftKeyPreference(View v, SharedPreferences prefs, MaterialDialog dialog, DialogAction which) {
        CheckBox swiftKeyKeyboardChk = v.findViewById(R.id.swiftkey_keyboard_preference_check);
        boolean checkedStatus = swiftKeyKeyboardChk.isChecked();
        prefs.edit().putBoolean("PREF_SWIFTKEY_KEYBOARD", checkedStatus).commit();
        dialog.dismiss();
    }

    /**
     * Collapses the search view first, then starts a fresh copy of this activity that runs the
     * submitted query.
     */
    private boolean submitSearch(Menu menu, String query) {
        MenuItem item = menu.findItem(R.id.hl_action_search);
        item.collapseActionView();
        Intent intent = new Intent(this, QuranSearchResultsActivity.class);
        intent.putExtra("SEARCH_TEXT", query);
        UtilsApplication.startActivityWithFade(this, intent, false);
        return true;
    }

    private static boolean onQueryTextChange(String query) {
        return true;
    }

    private static boolean allowMenuCollapse(MenuItem menuItem) {
        return true;
    }


    /**
     * The loader arguments are the launch extras. Example: "  noor " is trimmed to "noor", which
     * gives the patterns "%" + normalizeArabic("noor") + "%", "%noor%" and "%noor%", sorted by
     * _id. Text that is blank after trimming gets the stub loader below.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String searchText = args.getString("SEARCH_TEXT", "");
        searchText = searchText.trim();
        Loader cursorLoader = null;
        if (!TextUtils.isEmpty(searchText)) {
            cursorLoader = new CursorLoader(this, DataProvider.searchUri,
                    null,
                    null,
                    new String[]{"%" + LocaleHelper.normalizeArabic(searchText) + "%",
                            "%" + searchText + "%",
                            "%" + searchText + "%"},
                    "_id");
        } else {
            // Nothing to search: a loader that delivers no cursor, so the empty view shows.
            cursorLoader = new Loader(this) {
                @Override
                protected void onStartLoading() {
                    deliverResult(null);
                }
            };
        }
        // Uses the field value, which is not trimmed, rather than the trimmed local.
        adapter.setQuery(this.searchText);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        showSearchResults(loader, (Cursor) data);
    }

    /**
     * Example: a cursor with 12 rows shows the list and puts the localized 12 in the title. A null
     * cursor or one with 0 rows shows the empty message, and the title shows 0.
     */
    public void showSearchResults(Loader loader, final Cursor result) {

        int resultsCount = 0;
        if (result != null && result.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setCursor(result);
            resultsCount = result.getCount();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            TextView emptyViewText = findViewById(R.id.empty_view_text);
            emptyViewText.setText(getString(R.string.no_search_result_available));
        }

        TextView searchResultsTitle = findViewById(R.id.toolbar_title);
        String resultsFoundInfo =
                getString(R.string.title_activity_search_results_found,
                        LocaleHelper.localizeNumber(this, resultsCount));
        searchResultsTitle.setText(resultsFoundInfo);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Removes the cursor from the adapter before the loader releases it, so rows are never
        // bound from a dead cursor.
        adapter.setCursor(null);
        loader.reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches the scale detector before normal dispatch, so pinches are seen even
        // over the list. The event is still passed on, so scrolling and taps keep working.
        scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        SharedPreferences preferences;

        ScaleListener() {
            preferences = PreferenceManager.getDefaultSharedPreferences(QuranSearchResultsActivity.this);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Example: size 20 with a scale factor of 1.1 becomes 22, then is clamped to the
            // font_min_value..font_max_value range.
            fontSize *= detector.getScaleFactor();
            fontSize = Math.max(getResources().getInteger(R.integer.font_min_value),
                    Math.min(fontSize, getResources().getInteger(R.integer.font_max_value)));
            // Passes the new size as the change payload for every row, so bound rows apply it on
            // rebind.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), fontSize);
            return true;
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Saved only when the pinch ends and cast to int, so 22.7 is stored as 22; onResume
            // reads this key back.
            preferences.edit().putInt("perf_font_size", (int) fontSize).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Puts the first recognizer match into the toolbar search field; any other request code
        // goes to the superclass.
        if (requestCode == IdProvider.getId("VOICE_RECOGNITION_REQUEST_CODE")) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Put the first phrase the recognizer heard into the search field
                ArrayList<String> matches = data.
                        getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                TextView searchTextView = findViewById(R.id.search_src_text);
                searchTextView.setText(matches.get(0));
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a size saved elsewhere is applied before the next pinch.
        fontSize = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("perf_font_size", getResources().getInteger(R.integer.font_default_value));

    }
}
