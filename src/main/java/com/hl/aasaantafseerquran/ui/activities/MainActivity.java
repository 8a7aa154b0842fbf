/*
 * Hosts the reading screen of the Quran app: it places a HomeFragment tagged "HomeFragment" in the
 * main frame, and several methods look that fragment up by tag to read or set the current page and
 * the font size. It wires up a locked navigation drawer and a second drawer layout holding the
 * para list (end side) and the sura list (start side). Those lists are filled through
 * LoaderManager callbacks keyed by ids 9001 (para), 9002 (sura) and 9003 (saved bookmarks). The
 * activity also handles bookmarking, jumping to a page, search with voice input, a double-press
 * back exit and pinch-to-zoom font sizing.
 */
package com.hl.aasaantafseerquran.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.belteza.common.util.AppRater;
import com.belteza.common.util.IdProvider;
import com.belteza.common.util.ShareBuilder;
import com.belteza.common.util.UtilsApplication;
import com.belteza.localemanager.language.LocaleHelper;
import com.belteza.localemanager.ui.base.LocaleBaseActivity;
import com.belteza.pdfviewer.config.PdfViewerConfig;
import com.belteza.search.SearchMenuController;
import com.hl.aasaantafseerquran.R;
import com.hl.aasaantafseerquran.adapter.BookmarkAdapter;
import com.hl.aasaantafseerquran.adapter.ParaAdapter;
import com.hl.aasaantafseerquran.adapter.SuraAdapter;
import com.hl.aasaantafseerquran.dao.DataProvider;
import com.hl.aasaantafseerquran.settings.SettingsActivity;
import com.hl.aasaantafseerquran.ui.quran.HomeFragment;
import com.hl.aasaantafseerquran.util.Common;

public class MainActivity extends LocaleBaseActivity implements LoaderManager.LoaderCallbacks,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Text-change callback for the search box; it returns true for every query and does nothing
     * else.
     */
    private static boolean acceptQuery(String query) {
        return true;
    }

    /**
     * Collapse callback for the search item; it returns true for every item and has no side
     * effects.
     */
    private static boolean allowMenuCollapse(MenuItem item) {
        return true;
    }

    /**
     * Stores the dialog checkbox state under "PREF_SWIFTKEY_KEYBOARD" with a synchronous commit.
     * Once it is stored as true, showSwiftKeyDialog stops showing the dialog.
     */
    private static void saveSwiftKeyPreference(View swiftkeyKeyboardDialog, SharedPreferences preferences, MaterialDialog dialog, DialogAction which) {
        CheckBox checkBox = swiftkeyKeyboardDialog.findViewById(R.id.swiftkey_keyboard_preference_check);
        preferences.edit().putBoolean("PREF_SWIFTKEY_KEYBOARD", checkBox.isChecked()).commit();
    }

    /**
     * Public flags that onCursorLoaded sets to true once the para or sura cursor has arrived.
     * Nothing in this class sets them back to false.
     */
    public boolean paraLoaded = false, suraLoaded = false;
    /**
     * One-based list positions to highlight after the matching cursor loads. The value 0 means
     * nothing is pending, which is why onCursorLoaded subtracts 1 before using them as adapter
     * indexes.
     */
    public int pendingParaPosition = 0, pendingSuraPosition = 0;
    private RecyclerView paraRecycler, suraRecycler;
    private ParaAdapter paraAdapter;
    private SuraAdapter suraAdapter;
    private BookmarkAdapter bookmarkAdapter;
    private MaterialDialog savedBookmarksDialog;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press never exits.
     */
    private long lastBackPressTime;
    private ScaleGestureDetector scaleDetector;
    /**
     * Current font size kept as a float so that repeated pinch scale factors build on each other
     * without rounding. onResume reloads it from preferences, and onScaleEnd saves it.
     */
    private float fontSize;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout mainDrawer;
    private Toolbar toolbar;

    /**
     * Opens the external keyboard app by package name as a new task, then dismisses the dialog
     * that offered it.
     */
    private void launchSwiftKey(DialogInterface dialog, View button) {
        UtilsApplication.openApp(this, "com.touchtype.swiftkey", Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.dismiss();
    }

    /**
     * Runs from the dialog's show listener, so the click handler on the image gets the live
     * DialogInterface that launchSwiftKey later dismisses.
     */
    private void bindSwiftKeyButton(View swiftkeyKeyboardDialog, DialogInterface dialog) {
        swiftkeyKeyboardDialog.findViewById(R.id.swiftkey_image_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity.this.launchSwiftKey(dialog, view);
            }
        });
    }

    /**
     * Collapses the search action view first, then starts the results screen with the query in the
     * "SEARCH_TEXT" extra. It returns true for every query.
     */
    private boolean searchQuran(Menu menu, String query) {
        menu.findItem(R.id.hl_action_search).collapseActionView();
        Intent searchResultIntent = new Intent(this, QuranSearchResultsActivity.class);
        searchResultIntent.putExtra("SEARCH_TEXT", query);
        UtilsApplication.startActivityWithFade(this, searchResultIntent, false);
        return true;
    }

    /**
     * Shows the keyboard suggestion dialog only while the preference is false or absent. The
     * method returns true whether or not the dialog appears.
     */
    private boolean showSwiftKeyDialog(MenuItem item) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.getBoolean("PREF_SWIFTKEY_KEYBOARD", false)) {
            View swiftkeyKeyboardDialog = LayoutInflater.from(this).inflate(R.layout.swiftkey_dialog_view, null);
            new MaterialDialog.Builder(this).customView(swiftkeyKeyboardDialog, false).positiveText("Ok")
                    .onPositive((dialog, which) -> saveSwiftKeyPreference(swiftkeyKeyboardDialog, preferences, dialog, which))
                    .showListener(dialogInterface -> bindSwiftKeyButton(swiftkeyKeyboardDialog, dialogInterface))
                    .show();
        }
        return true;
    }

    /**
     * Looks up the fragment by the tag used in onCreate and sets its page. Then it closes
     * whichever drawer closeDrawersIfOpen finds open, so the jump is visible at once.
     */
    public void goToPage(int pageNo) {
        ((HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment")).setCurrentPage(pageNo);
        closeDrawersIfOpen();
    }

    /**
     * Routes a finished cursor to an adapter by loader id: 9001 goes to paraAdapter, 9002 to
     * suraAdapter and 9003 to bookmarkAdapter. Any other id is ignored.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        if (id == 9001) {
            paraAdapter.setCursor(cursor);
            // Example: pendingParaPosition 5 scrolls to adapter index 4 and selects the view
            // holder found there. The view holder may be null if that row is not laid out yet.
            if (pendingParaPosition != 0) {
                // Select the pending item once the list has been laid out
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        paraRecycler.scrollToPosition(pendingParaPosition - 1);
                        paraAdapter.selectPosition(paraRecycler.findViewHolderForAdapterPosition(pendingParaPosition - 1),
                                pendingParaPosition - 1);
                        return true;
                    }
                }).sendEmptyMessageDelayed(0, 1000L);
            }
            // Set whether or not a pending position exists, so it only records that the para
            // cursor has been delivered at least once.
            paraLoaded = true;
        } else if (id == 9002) {
            suraAdapter.setCursor(cursor);
            // Same delayed scroll-and-select as the para list, but it calls the sura adapter's
            // selectItem with the one-based pending position minus one.
            if (pendingSuraPosition != 0) {
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        suraRecycler.scrollToPosition(pendingSuraPosition - 1);
                        suraAdapter.selectItem(suraRecycler.findViewHolderForAdapterPosition(pendingSuraPosition - 1),
                                pendingSuraPosition - 1);
                        return true;
                    }
                }).sendEmptyMessageDelayed(0, 1000L);
            }
            suraLoaded = true;
        } else if (id == 9003) {
            // The bookmark cursor only refreshes the list in the saved-bookmarks dialog. No
            // selection is restored for it.
            bookmarkAdapter.setCursor(cursor);
        }
    }

    /**
     * Closes at most one drawer per call, checked in this order: main drawer, sura list (start),
     * para list (end). It returns true if it closed one. onBackPressed relies on the false result
     * to know that nothing was open.
     */
    public boolean closeDrawersIfOpen() {
        DrawerLayout suraParaDrawer = findViewById(R.id.sura_para_drawer);
        if (mainDrawer.isDrawerOpen(GravityCompat.START)) {
            mainDrawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (suraParaDrawer.isDrawerOpen(GravityCompat.START)) {
            suraParaDrawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (!suraParaDrawer.isDrawerOpen(GravityCompat.END)) {
            return false;
        } else {
            suraParaDrawer.closeDrawer(GravityCompat.END);
            return true;
        }
    }

    /**
     * Handles every navigation drawer entry. Each branch starts a screen or shows a dialog, and
     * the main drawer is closed afterwards in all cases, including unknown ids.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Request code 1; the result comes back through onActivityResult, which first forwards
            // it to the visible home fragment.
            UtilsApplication.startActivityForResultClass(this, SettingsActivity.class, 1);
        } else if (id == R.id.action_share_app) {
            ShareBuilder.create(this).setChooserTitle("Share with...")
                    .setSubject("\"Aasaan Tafseer Quran\" written by Imran Qureshi")
                    .setText(getString(R.string.shareappText, getPackageName())).share();
        } else if (id == R.id.action_about_us) {
            // Builds the about dialog from a custom layout. The email row and the version text are
            // wired before the dialog is shown.
            View aboutusView = LayoutInflater.from(this).inflate(R.layout.dialog_aboutus, null);
            aboutusView.findViewById(R.id.emailAddress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mailto intent gets a subject made of the app name and version. A failed
                    // version lookup skips the chooser, and a missing mail app shows a toast.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.emailAddress), null));
                    try {
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)
                                + " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                        startActivity(Intent.createChooser(intent, "Send Email..."));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "There are no Email clients installed.", Toast.LENGTH_SHORT).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Fills in the version label. If the package info lookup fails, the label keeps its
            // layout text.
            try {
                ((TextView) aboutusView.findViewById(R.id.version)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            MaterialDialog.Builder aboutDialog = new MaterialDialog.Builder(this).customView(aboutusView, false).positiveText("Back");
            aboutDialog.show();
        } else if (id == R.id.action_quran_history_intro) {
            // Opens the bundled PDF from assets in page-scroll reading mode, with the position
            // indicator in the toolbar.
            PdfViewerConfig.with(this).setTitle(getString(R.string.menu_title_quran_history_intro)).setAssetFile("pdfs/QuranHistory.pdf")
                    .setReadingMode(PdfViewerConfig.ReadingMode.READING_MODE_PAGE_SCROLL)
                    .setPosition(PdfViewerConfig.Position.POSITION_TOOLBAR).open();
        } else if (id == R.id.action_taqdeem) {
            intent = new Intent(this, TaqdeemActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_tour) {
            intent = new Intent(this, TourActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_rate_us) {
            AppRater.with(this).rate();
        } else if (id == R.id.action_goto_pageno) {
            // Page jump dialog. autoDismiss(false) keeps it open when the Go button finds an empty
            // field, so the callbacks dismiss it themselves.
            View gotopageDialog = LayoutInflater.from(this).inflate(R.layout.gotopage_dialog_view, null);
            final EditText pageNoView = gotopageDialog.findViewById(R.id.pageno);
            MaterialDialog.Builder gotopageDialogBuilder = new MaterialDialog.Builder(this).customView(gotopageDialog, false).positiveText("Go")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            String pageNo = pageNoView.getText().toString();
                            // Only non-empty text is parsed and passed to goToPage. An empty field
                            // shows a toast and leaves the dialog open.
                            if (!TextUtils.isEmpty(pageNo)) {
                                goToPage(Integer.parseInt(pageNo));
                                dialog.dismiss();
                                return;
                            }
                            Toast.makeText(MainActivity.this, "Please Enter Page Number", Toast.LENGTH_SHORT).show();
                        }
                    }).negativeText("Back").onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
            // Focuses the page field and asks for the soft keyboard only after the dialog is
            // showing.
            gotopageDialogBuilder.showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    pageNoView.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pageNoView, InputMethodManager.SHOW_IMPLICIT);
                }
            }).autoDismiss(false).show();
        } else if (id == R.id.action_bookmark) {
            // Bookmark dialog. The name is pre-filled with the current date-time and fully
            // selected, so typing replaces it.
            View bookmarkDialog = LayoutInflater.from(this).inflate(R.layout.bookmark_dialog_view, null);
            final EditText bookmarkName = bookmarkDialog.findViewById(R.id.bookmark_name);
            bookmarkName.setText(Common.getCurrentDateTime());
            bookmarkName.selectAll();
            // Like the page dialog, autoDismiss(false) lets an empty name keep the dialog open
            // with a toast instead of closing it.
            MaterialDialog.Builder bookmarkDialogBuilder = new MaterialDialog.Builder(this).customView(bookmarkDialog, false).positiveText("Bookmark")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            String name = bookmarkName.getText().toString();
                            if (!TextUtils.isEmpty(name)) {
                                ContentValues values = new ContentValues();
                                // GROUP_NO is the current page read from the home fragment at the
                                // moment of saving, not when the dialog opened.
                                values.put("GROUP_NO", getCurrentGroupNo());
                                values.put("BOOKMARK_NAME", name);
                                // Inserts through the content provider. The saved-bookmarks list
                                // only shows the new row after loader 9003 is restarted.
                                getContentResolver().insert(DataProvider.bookmarkUri, values);
                                Toast.makeText(MainActivity.this, "Bookmark saved successfully", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            Toast.makeText(MainActivity.this, "Please Enter Bookmark Name", Toast.LENGTH_SHORT).show();
                        }
                    }).negativeText("Cancel").onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).neutralText("Current Time").onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The neutral button resets the name to a fresh date-time and selects
                            // it again without closing the dialog.
                            bookmarkName.setText(Common.getCurrentDateTime());
                            bookmarkName.selectAll();
                        }
                    });
            bookmarkDialogBuilder.showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    bookmarkName.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(bookmarkName, InputMethodManager.SHOW_IMPLICIT);
                }
            }).autoDismiss(false).show();
        } else if (id == R.id.action_saved_bookmark) {
            // Each time this entry is chosen, a new recycler and a new BookmarkAdapter with no
            // cursor are created, and bookmarkAdapter is replaced for onCursorLoaded to fill.
            View savedBookmarkDialog = LayoutInflater.from(this).inflate(R.layout.saved_bookmark_recycler_view, null);
            RecyclerView savedBookmarkRecycler = savedBookmarkDialog.findViewById(R.id.saved_bookmark_recycler_view);
            LinearLayoutManager savedBookmarkLayoutManager = new LinearLayoutManager(this);
            savedBookmarkLayoutManager.setSmoothScrollbarEnabled(true);
            savedBookmarkRecycler.setLayoutManager(savedBookmarkLayoutManager);
            bookmarkAdapter = new BookmarkAdapter(this, null);
            savedBookmarkRecycler.setAdapter(bookmarkAdapter);
            savedBookmarkRecycler.setItemViewCacheSize(20);
            // Kept in a field so that dismissSavedBookmarks can close it from outside this method.
            savedBookmarksDialog = new MaterialDialog.Builder(this).customView(savedBookmarkDialog, false).showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // restartLoader rather than initLoader, so each opening queries the bookmarks
                    // again and includes any added since the last opening.
                    LoaderManager.getInstance(MainActivity.this).restartLoader(9003, null,
                            MainActivity.this);
                }
            }).negativeText("Back").onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).autoDismiss(false).show();
        } else if (id == R.id.action_disclaimer) {
            intent = new Intent(this, DisclaimerActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_eligible_viewer_comments) {
            intent = new Intent(this, EligibleViwersCommentsActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_foreword) {
            intent = new Intent(this, ForewordActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_about_this_book) {
            intent = new Intent(this, AboutThisBookActivity.class);
            startActivity(intent);
        }
        // Runs after every branch, including entries that open dialogs, so the drawer is out of
        // the way behind them.
        mainDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Bookmarks use the page number reported by the home fragment as their group number.
     */
    public int getCurrentGroupNo() {
        return ((HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment")).getCurrentPage();
    }

    /**
     * Closes the saved-bookmarks dialog if one has been created and is still showing. Otherwise it
     * does nothing.
     */
    public void dismissSavedBookmarks() {
        if (savedBookmarksDialog != null && savedBookmarksDialog.isShowing()) {
            savedBookmarksDialog.dismiss();
        }
    }

    /**
     * Every touch goes to the scale detector before normal dispatch, so a pinch works over any
     * child view. The event is still passed on, not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Forwards every result to the home fragment while it is visible, then handles the voice
     * recognition code here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
        if (homeFragment != null && homeFragment.isVisible()) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // For the voice request code, super is never called. With RESULT_OK and data present, the
        // first recognized phrase is put into the search field; any other outcome is ignored.
        if (requestCode == IdProvider.getId("VOICE_RECOGNITION_REQUEST_CODE")) {
            if (resultCode == RESULT_OK && data != null) {
                ((TextView) findViewById(R.id.search_src_text)).setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
                return;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open drawer. With none open, it exits at once if the activity was
     * started with FROM_SEARCH; otherwise it needs a second press within 2000 ms.
     */
    @Override
    public void onBackPressed() {
        if (!closeDrawersIfOpen()) {
            // Example: a press at 10000 ms stores that time. A press at 11500 exits because 12000
            // > 11500. A press at 12500 shows the toast again and stores 12500.
            if (getIntent().getBooleanExtra("FROM_SEARCH", false)
                    || this.lastBackPressTime + 2000L > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            }
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Setup order matters: the views and drawers are wired first, then both list adapters are
     * attached with no cursor, then the fragment is added, then loaders 9001 and 9002 start. The
     * scale detector is created last and used by dispatchTouchEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.toolbar = findViewById(R.id.toolbar);
        UtilsApplication.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));
        this.toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final DrawerLayout suraParaDrawer = findViewById(R.id.sura_para_drawer);
        this.mainDrawer = findViewById(R.id.drawer_main);
        // The main drawer is locked closed so it cannot be swiped open. The home button unlocks
        // it before opening it, and onDrawerClosed locks it again.
        this.mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The toggle subclass locks the drawer again whenever it closes. This pairs with
        // onOptionsItemSelected, which unlocks it before opening.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.mainDrawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        };
        this.mainDrawer.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        NavigationView mainNavigationView = findViewById(R.id.nav_view_main);
        mainNavigationView.setItemIconTintList(null);
        mainNavigationView.setNavigationItemSelectedListener(this);
        Menu navigationMenu = mainNavigationView.getMenu();
        // Applies the locale font to each top-level entry and to every item of any non-empty
        // submenu, since group headers keep their items in submenus.
        for (int i = 0; i < navigationMenu.size(); i++) {
            MenuItem navigationItem = navigationMenu.getItem(i);
            SubMenu subMenu = navigationItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    LocaleHelper.applyFontToMenuItem(subMenu.getItem(j));
                }
            }
            LocaleHelper.applyFontToMenuItem(navigationItem);
        }
        TextView paraName = findViewById(R.id.para_name);
        TextView suraName = findViewById(R.id.sura_name);
        // The para label toggles the end drawer and always closes the start drawer first, so the
        // two lists are never open together.
        paraName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suraParaDrawer.closeDrawer(GravityCompat.START);
                if (suraParaDrawer.isDrawerOpen(GravityCompat.END)) {
                    suraParaDrawer.closeDrawer(GravityCompat.END);
                } else {
                    suraParaDrawer.openDrawer(GravityCompat.END);
                }
            }
        });
        // The sura label does the mirror of the para label: it closes the end drawer, then toggles
        // the start drawer.
        suraName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suraParaDrawer.closeDrawer(GravityCompat.END);
                if (suraParaDrawer.isDrawerOpen(GravityCompat.START)) {
                    suraParaDrawer.closeDrawer(GravityCompat.START);
                } else {
                    suraParaDrawer.openDrawer(GravityCompat.START);
                }
            }
        });
        ((NavigationView) findViewById(R.id.nav_view_para)).setItemIconTintList(null);
        ((NavigationView) findViewById(R.id.nav_view_sura)).setItemIconTintList(null);
        // Both lists start with null cursors. onCursorLoaded supplies the data when loaders 9001
        // and 9002 finish.
        this.paraRecycler = findViewById(R.id.para_recycler_view);
        LinearLayoutManager paraRecyclerLayoutManager = new LinearLayoutManager(this);
        paraRecyclerLayoutManager.setSmoothScrollbarEnabled(true);
        this.paraRecycler.setLayoutManager(paraRecyclerLayoutManager);
        this.paraAdapter = new ParaAdapter(this, null);
        this.paraRecycler.setAdapter(this.paraAdapter);
        this.suraRecycler = findViewById(R.id.sura_recycler_view);
        LinearLayoutManager suraRecyclerLayoutManager = new LinearLayoutManager(this);
        suraRecyclerLayoutManager.setSmoothScrollbarEnabled(true);
        this.suraRecycler.setLayoutManager(suraRecyclerLayoutManager);
        this.suraAdapter = new SuraAdapter(this, null);
        this.suraRecycler.setAdapter(this.suraAdapter);
        // The "HomeFragment" tag set here is the one that goToPage, getCurrentGroupNo,
        // onActivityResult and FontScaleListener use to look the fragment up.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new HomeFragment(), "HomeFragment").commit();
        // initLoader reuses an existing loader for the id if there is one, so these lists are not
        // queried again on every onCreate.
        LoaderManager.getInstance(this).initLoader(9001, null, this);
        LoaderManager.getInstance(this).initLoader(9002, null, this);
        this.scaleDetector = new ScaleGestureDetector(this, new FontScaleListener());
    }

    /**
     * Maps each loader id to a provider URI, with all queries sorted by "_id". Any other id
     * returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 9001:
                return new CursorLoader(this, DataProvider.paraUri, null, null, null, "_id");
            case 9002:
                return new CursorLoader(this, DataProvider.suraUri, null, null, null, "_id");
            case 9003:
                return new CursorLoader(this, DataProvider.savedBookmarkUri, null, null, null, "_id");
            default:
                return null;
        }
    }

    /**
     * Sets up the search view in the toolbar. Submitting a query opens the results screen, and
     * expanding the search item may offer the keyboard dialog.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        SearchMenuController.create(this, menu, this.toolbar)
                .setTextChangeListener(query -> acceptQuery(query))
                .setTextSubmitListener(query -> searchQuran(menu, query))
                .setExpandListener(menuItem -> showSwiftKeyDialog(menuItem))
                .setCollapseListener(menuItem -> allowMenuCollapse(menuItem))
                .setupSearchView();
        return true;
    }

    /**
     * Only casts the untyped data to a Cursor and hands it to onCursorLoaded.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Clears the adapter that matches the reset loader's id, so no list keeps a cursor the loader
     * has released.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        int id = loader.getId();
        if (id == 9001) {
            this.paraAdapter.swapCursor(null);
        } else if (id == 9002) {
            this.suraAdapter.swapCursor(null);
        } else if (id == 9003) {
            this.bookmarkAdapter.swapCursor(null);
        }
    }

    /**
     * Only the toolbar home button is handled here. It must unlock the drawer before opening it,
     * because onCreate locks it closed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        this.mainDrawer.openDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reloads the stored font size each time the activity resumes, falling back to the resource
     * default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.fontSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("perf_font_size", getResources().getInteger(R.integer.font_default_value));
    }

    // Pinch gestures change the reading font size within the configured bounds
    private class FontScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * homeFragment is cached in onScaleBegin so that each onScale step skips the fragment
         * lookup.
         */
        HomeFragment homeFragment;
        SharedPreferences preferences;

        private FontScaleListener() {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        }

        /**
         * Multiplies the running size by this step's scale factor and then clamps it. The fragment
         * is only updated while it is visible.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            MainActivity.this.fontSize = MainActivity.this.fontSize * detector.getScaleFactor();
            // Example: a size of 20 with a factor of 1.1 gives 22, which is kept if it lies
            // between font_min_value and font_max_value; otherwise it becomes the nearer bound.
            MainActivity.this.fontSize = Math.max(MainActivity.this.getResources().getInteger(R.integer.font_min_value), Math.min(MainActivity.this.fontSize, MainActivity.this.getResources().getInteger(R.integer.font_max_value)));
            if (this.homeFragment != null && this.homeFragment.isVisible()) {
                this.homeFragment.setFontSize(MainActivity.this.fontSize);
            }
            return true;
        }

        /**
         * Looks up the fragment once per gesture, before any onScale call.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            this.homeFragment = (HomeFragment) MainActivity.this.getSupportFragmentManager().findFragmentByTag("HomeFragment");
            return super.onScaleBegin(detector);
        }

        /**
         * Saves only when the gesture ends, not on every step.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // The cast truncates, so a size of 22.7 is stored as 22 and onResume later restores
            // 22.
            this.preferences.edit().putInt("perf_font_size", (int) MainActivity.this.fontSize).commit();
        }
    }

    /**
     * Callback type with a single method that receives a font size as a float.
     */
    public interface FontSizeListener {
        void onFontSizeChanged(float fontSize);
    }
}
