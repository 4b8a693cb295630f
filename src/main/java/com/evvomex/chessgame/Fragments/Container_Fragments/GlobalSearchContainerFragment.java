/*
 * Shows a large search dialog with a text field, a button and two swipeable tabs, one for matching
 * people and one for matching groups. The pager adapter creates the two result fragments and keeps
 * references to them in this fragment's fields. The button handler and onResume use those
 * references to send the same query text to both tabs at once, along with the user name read from
 * SessionManager in onCreate. onResume also installs a fresh adapter and repeats a non-empty
 * search.
 */
package com.evvomex.chessgame.Fragments.Container_Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvomex.chessgame.Fragments.RecyclerViews.GlobalSearchGroupsResultFragment;
import com.evvomex.chessgame.Fragments.RecyclerViews.GlobalSearchPeopleResultsFragment;
import com.evvomex.chessgame.Fragments.RecyclerViews.globalSearchResultsFragmentParent;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.SlidingTabLayout;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

public class GlobalSearchContainerFragment extends DialogFragment {

    private globalSearchResultsFragmentParent fragment;
    private EditText globalSearchEditText;
    private Button globalSearchButton;
    /**
     * Set by AdminControlPagerAdapter.getItem when the pager creates each page, and null until
     * then.
     */
    private GlobalSearchGroupsResultFragment globalSearchGroupsResultFragment;
    private GlobalSearchPeopleResultsFragment globalSearchPeopleResultsFragment;
    ViewPager globalSearchPager;
    SlidingTabLayout globalSearchTabs;
    String MyID;
    String MyName;
    private String searchTerm;


    /**
     * Tab positions that also index the globalSearchOptions string array for tab titles, so the
     * array order must match them.
     */
    public static final int PEOPLE = 0;
    public static final int GROUPS = 1;

    public static GlobalSearchContainerFragment newInstance() {
        return new GlobalSearchContainerFragment();
    }

    public GlobalSearchContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        MyName= session.getUserName();
        MyID= session.getUserID();

    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Sized from a single 0.95 factor, unlike the other dialogs, which pass separate width and
        // height ratios.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsPreserveRatio(0.95);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
        // The pager is null until onCreateView has run. The emptiness test here compares the exact
        // text with "", so a field holding only spaces is searched again here even though the
        // button rejects it.
        if(globalSearchPager!=null){
            globalSearchPager.setAdapter(new AdminControlPagerAdapter(getChildFragmentManager()));
            if(!globalSearchEditText.getText().toString().equals("")){
                globalSearchGroupsResultFragment.fetchGlobalSearchResults(globalSearchEditText.getText().toString(), MyName);
                globalSearchPeopleResultsFragment.fetchGlobalSearchResults(globalSearchEditText.getText().toString(), MyName);

            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.global_search_container_fragment, container, false);
        globalSearchEditText= (EditText) v.findViewById(R.id.globalSearchEditText);
        globalSearchButton = (Button) v.findViewById(R.id.globalSearchButton);
        globalSearchPager = (ViewPager) v.findViewById(R.id.globalSearchPager);
        globalSearchPager.setAdapter(new AdminControlPagerAdapter(getChildFragmentManager()));
        globalSearchTabs = (SlidingTabLayout)  v.findViewById(R.id.globalSearchTabs);
        // Tabs split the width evenly and follow the pager's pages.
        globalSearchTabs.setDistributeEvenly(true);
        globalSearchTabs.setViewPager(globalSearchPager);
        globalSearchTabs.setSelectedIndicatorColors(getResources().getColor(R.color.blue_500));
        searchTerm = globalSearchEditText.getText().toString();

        globalSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed only for the emptiness test: "   " shows the must-enter-text
                // message, while "a b" is sent unchanged to both tabs.
                if (TextUtils.isEmpty(globalSearchEditText.getText().toString().replaceAll(" ", ""))) {
                    Message.message(getActivity(), getResources().getString(R.string.must_enter_text_to_search));
                } else {
                    globalSearchGroupsResultFragment.fetchGlobalSearchResults(globalSearchEditText.getText().toString(), MyName);
                    globalSearchPeopleResultsFragment.fetchGlobalSearchResults(globalSearchEditText.getText().toString(),MyName);

                }
            }
        });
        return v;
    }

    /**
     * State-saving adapter over the two tabs; titles come from the globalSearchOptions array, read
     * when the adapter is built.
     */
    class AdminControlPagerAdapter extends FragmentStatePagerAdapter {
        String[] globalSearchOptions = getResources().getStringArray(R.array.globalSearchOptions);

        public AdminControlPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than PEOPLE or GROUPS returns null, and getCount keeps positions
            // to 0 and 1.
            fragment= null;

            switch (position) {
                case PEOPLE:
                    fragment = GlobalSearchPeopleResultsFragment.newInstance();
                    // The cast keeps a typed reference on which the button and onResume call
                    // fetchGlobalSearchResults.
                    globalSearchPeopleResultsFragment = (GlobalSearchPeopleResultsFragment) fragment;
                    break;

                case GROUPS:
                    fragment = GlobalSearchGroupsResultFragment.newInstance();
                    globalSearchGroupsResultFragment = (GlobalSearchGroupsResultFragment) fragment;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return globalSearchOptions[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
