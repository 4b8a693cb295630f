package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.support.v4.app.Fragment;

/**
 * Common type for the search result tabs, so one search call can reach whichever tab is showing.
 */
public class globalSearchResultsFragmentParent extends Fragment{
    public globalSearchResultsFragmentParent(){

    }
    /**
     * Does nothing by default, so a subclass that doesn't override this ignores searches.
     */
    public void fetchGlobalSearchResults(String searchTerm, String searcherName){
        //Overridden by the concrete search result fragments
    }
}
