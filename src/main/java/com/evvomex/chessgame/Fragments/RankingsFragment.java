/*
 * Shows global and friends rankings as two swipeable tabs in a dialog sized to the screen. A
 * nested pager adapter builds the page for each tab. onResume sets a fresh adapter and tab binding
 * each time, then sizes the window.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvomex.chessgame.Fragments.RecyclerViews.FriendsRankingsFragment;
import com.evvomex.chessgame.Fragments.RecyclerViews.GlobalRankingsFragment;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.SlidingTabLayout;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

public class RankingsFragment extends DialogFragment {
    /**
     * These are the pager positions: 0 is the global page and 1 the friends page.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    private View rankingsFragment;
    private ViewPager mPager;
    private SlidingTabLayout mTabs;

    public static RankingsFragment newInstance() {
        return new RankingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        rankingsFragment = layoutInflater.inflate(R.layout.rankings_fragment, parent, false);

        mPager = (ViewPager) rankingsFragment.findViewById(R.id.rankingsPager);
        // The child fragment manager is used because the pages live inside this dialog fragment.
        mPager.setAdapter(new RankingsFragment.MyPagerAdapter(getChildFragmentManager()));

        mTabs = (SlidingTabLayout) rankingsFragment.findViewById(R.id.rankingsTabs);
        mTabs.setDistributeEvenly(true);
        mTabs.setViewPager(mPager);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.blue_600));
        return rankingsFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreateView. Each time,
        // a new adapter replaces the old one and the tabs are bound to it again.
        if (rankingsFragment != null) {
            mPager = (ViewPager) rankingsFragment.findViewById(R.id.rankingsPager);
            mPager.setAdapter(new RankingsFragment.MyPagerAdapter(getChildFragmentManager()));

            mTabs = (SlidingTabLayout) rankingsFragment.findViewById(R.id.rankingsTabs);
            mTabs.setDistributeEvenly(true);
            mTabs.setViewPager(mPager);
            mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.blue_600));
        }

        // A single ratio, 0.95, goes to RelativeSizeSetter, and the window check skips sizing when
        // the dialog has no window.
        WindowDimensions windowDimensions = new RelativeSizeSetter(getActivity()).deriveWindowDimensionsPreserveRatio(0.95);

        if (getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The titles are read when the adapter is built, so the fragment must be attached; the
         * array needs at least two entries, one title per page.
         */
        String[] rankingsTypes = getResources().getStringArray(R.array.rankingsTypes);

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Any position other than 0 or 1 returns null; getCount keeps the pager to those two.
            switch (position) {
                case PAGE_ONE:
                    // Both pages get two empty strings as their newInstance arguments.
                    fragment = GlobalRankingsFragment.newInstance("", "");
                    break;
                case PAGE_TWO:
                    fragment = FriendsRankingsFragment.newInstance("", "");
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rankingsTypes[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
