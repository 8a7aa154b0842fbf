/*
 * Hosts the pager of Quran pages inside MainActivity and keeps the activity's para and sura
 * titles, tab strip and lists in step with the selected page. The start page is the saved
 * CURRENT_PAGE value, or the intent's value when the screen is opened from search; in that case
 * translation display is turned on and the user's earlier choice is put back in onPause. Each page
 * change runs a background query for the para and sura that contain the page, then updates the
 * titles and the tab strip, and selects the matching rows in any list that is already loaded.
 * Pager positions are 0-based, while the public page getter and setter are 1-based.
 */
package com.hl.aasaantafseerquran.ui.quran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hl.aasaantafseerquran.R;
import com.belteza.common.util.UtilsApplication;
import com.hl.aasaantafseerquran.adapter.ParaAdapter;
import com.hl.aasaantafseerquran.adapter.PageTabAdapter;
import com.hl.aasaantafseerquran.adapter.QuranPagerAdapter;
import com.hl.aasaantafseerquran.adapter.SuraAdapter;
import com.hl.aasaantafseerquran.dao.DataProvider;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.hl.aasaantafseerquran.util.Common;
import com.nshmura.recyclertablayout.RecyclerTabLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeFragment extends Fragment {
    private QuranPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private boolean displayTranslation = true;
    private boolean fromSearch;

    public int getCurrentPage() {
        // Turns the 0-based pager item into a 1-based page: item 0 is page 1.
        return viewPager.getCurrentItem()+1;
    }

    public void setFontSize(float newFontSize) {
        // Reads the adapter currently set on the pager; this local variable hides the field of the
        // same name.
        QuranPagerAdapter pagerAdapter = (QuranPagerAdapter) viewPager.getAdapter();
        pagerAdapter.setFontSize(newFontSize);

    }


    public void setCurrentPage(int currentPage) {
        // The reverse of getCurrentPage: page 5 moves to item 4, with animation.
        viewPager.setCurrentItem(currentPage-1,true);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Runs only when settings really changed. Setting the same adapter again makes the pager
        // rebuild its pages with the new settings, and the stored page is restored afterwards; a
        // page opened from search is not stored, so the current one is kept instead.
        if(requestCode == 1 && Common.isSettingsChanged())
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            int currentPage = fromSearch ? viewPager.getCurrentItem() : prefs.getInt("CURRENT_PAGE", 0);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPage, false);
            Common.setSettingsChanged(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        pagerAdapter = new QuranPagerAdapter(getFragmentManager(), getActivity());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The stored value is a 0-based pager index, and the default 0 is the first page.
        int currentPage = prefs.getInt("CURRENT_PAGE", 0);

        fromSearch = getActivity().getIntent().getBooleanExtra("FROM_SEARCH", false);
        if (fromSearch) {
            // The search extra is used directly as a pager index, in the same way as the stored
            // value.
            currentPage = getActivity().getIntent().getIntExtra("CURRENT_PAGE", 0);
            //remember display translation status and show translation if user came from search
            displayTranslation = prefs.getBoolean("pref_display_translation", true);
            prefs.edit().putBoolean("pref_display_translation", true).commit();
        }
        viewPager = rootView.findViewById(R.id.home_view_pager);
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Both queries run off the main thread; position is captured for use in
                // onPostExecute.
                new AsyncTask<Void, Void, Map<String,Object>>() {
                    protected Map<String,Object> doInBackground(Void... voids) {
                        // The subquery picks the para that starts at or before the page. Groups
                        // are compared with position+1; for example position 22 with paras
                        // starting at groups 1, 22 and 42 picks the para starting at 22.
                        Cursor cursor = UtilsApplication.getContext().getContentResolver().query(DataProvider.paraUri, null,
                                "START_GROUP_NO = (SELECT MAX(START_GROUP_NO) FROM PARA WHERE START_GROUP_NO <=?)",
                                new String[]{String.valueOf(position + 1)}, null);
                        cursor.moveToNext();
                        String paraName = cursor.getString(cursor.getColumnIndex("PARA_NAME"));
                        int paraNo = cursor.getInt(cursor.getColumnIndex("_id"));
                        cursor.close();
                        Cursor suraCursor = UtilsApplication.getContext().getContentResolver().query(DataProvider.suraUri, null,
                                "START_GROUP_NO = (SELECT MAX(START_GROUP_NO) FROM SURA WHERE START_GROUP_NO <=?)",
                                new String[]{String.valueOf(position + 1)}, null);
                        suraCursor.moveToNext();
                        String suraName = suraCursor.getString(suraCursor.getColumnIndex("SURA_NAME"));
                        int suraNo = suraCursor.getInt(suraCursor.getColumnIndex("_id"));
                        suraCursor.close();
                        // The four values are packed into a map and passed from the background
                        // thread to onPostExecute.
                        Map<String,Object> result = new ConcurrentHashMap<>(4);
                        result.put("PARA_NAME",paraName);
                        result.put("PARA_NO",paraNo);
                        result.put("SURA_NAME",suraName);
                        result.put("SURA_NO",suraNo);
                        return  result;
                    }
                    protected void onPostExecute(Map<String,Object> result) {
                        MainActivity activity = (MainActivity) getActivity();
                        // The fragment may have been detached while the query ran; in that case
                        // nothing is updated.
                        if(null == activity) return;
                        TextView paraNameTextView = activity.findViewById(R.id.para_name);
                        TextView suraNameTextView = activity.findViewById(R.id.sura_name);
                        paraNameTextView.setText(result.get("PARA_NAME").toString());
                        suraNameTextView.setText(result.get("SURA_NAME").toString());
                        RecyclerTabLayout recyclerTabLayout = activity.findViewById(R.id.recycler_tab_layout);
                        // Tab positions match pager positions one to one.
                        recyclerTabLayout.scrollToPosition(position);
                        int noPara = (Integer) result.get("PARA_NO");
                        // The para number is recorded on the activity even before the para list is
                        // loaded; the list is scrolled and its row selected only once paraLoaded
                        // is true.
                        activity.pendingParaPosition = noPara;
                        if(activity.paraLoaded) {
                            RecyclerView paraRecyclerView = activity.findViewById(R.id.para_recycler_view);
                            // Para numbers start at 1 and list rows at 0, so para 3 is row 2. A
                            // row that isn't laid out yet gives a null holder, which is passed to
                            // the adapter as is.
                            paraRecyclerView.scrollToPosition(noPara-1);
                            RecyclerView.ViewHolder paraTab = paraRecyclerView.findViewHolderForAdapterPosition(noPara-1);
                            ((ParaAdapter) paraRecyclerView.getAdapter()).selectPosition(paraTab, noPara-1);
                        }
                        int noSura = (Integer) result.get("SURA_NO");
                        // Same as for the para: the number is recorded first, and the list is
                        // scrolled and its row selected only once suraLoaded is true.
                        activity.pendingSuraPosition = noSura;
                        if(activity.suraLoaded) {
                            RecyclerView suraRecyclerView = activity.findViewById(R.id.sura_recycler_view);
                            suraRecyclerView.scrollToPosition(noSura-1);
                            RecyclerView.ViewHolder suraTab = suraRecyclerView.findViewHolderForAdapterPosition(noSura-1);
                            ((SuraAdapter) suraRecyclerView.getAdapter()).selectItem(suraTab, noSura-1);
                        }
                    }
                }.execute(null,null,null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // onPageSelected fires only when the item actually changes.
        viewPager.setCurrentItem(currentPage, true);

        //Force  call listener when current page is 0 at initial set up
        if (currentPage == 0) {
            // The pager already sits at item 0, so no selection event comes; calling the listener
            // directly fills the titles for the first page.
            onPageChangeListener.onPageSelected(0);
        }

        // The tab strip belongs to the activity's layout, so the activity's views must already
        // exist at this point.
        RecyclerTabLayout recyclerTabLayout = getActivity().findViewById(
                R.id.recycler_tab_layout);

        recyclerTabLayout.setUpWithAdapter(
                new PageTabAdapter(viewPager, (MainActivity) getActivity()));

        recyclerTabLayout.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.yellow));


        return rootView;
    }

    @Override
    public void onPause() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit;
        // When opened from search the page is not saved, so the normal reading position is kept,
        // and the translation setting is restored. Otherwise the current index is saved for
        // onCreateView and onActivityResult to read.
        if (fromSearch) {
            edit = prefs.edit().putBoolean("pref_display_translation", displayTranslation);
         } else {
            edit = prefs.edit().putInt("CURRENT_PAGE", viewPager.getCurrentItem());
        }
        // commit writes synchronously, before super.onPause runs.
        edit.commit();
        super.onPause();
    }
}
