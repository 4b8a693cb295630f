/*
 * An activity that shows two game lists as swipeable pages, with a sliding tab strip above them
 * whose titles come from a string array. The pager adapter is built in onCreate and built again in
 * onResume, which keeps the current page index so returning to the screen does not jump back to
 * the first tab. The inner adapter writes the activity's shared fields fragment and activeFragment
 * every time it builds a page. Both the toolbar navigation icon and the action bar home item start
 * the front page with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evvomex.chessgame.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evvomex.chessgame.Fragments.RecyclerViews.FragmentViewOne;
import com.evvomex.chessgame.Fragments.RecyclerViews.FragmentViewTwo;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.SlidingTabLayout;

public class GamesListPage extends AppCompatActivity
{
    private ViewPager mPager;
    private SlidingTabLayout mTabs;
    /**
     * Shared with the inner adapter, which overwrites it on each getItem call and returns it. A
     * position other than 0 or 1 would return whatever was built last, or null before the first
     * call.
     */
    private Fragment fragment = null;
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    /**
     * Static, so it is shared by every instance of this activity. getItem sets it to 1 or 2 for
     * the last page built. The pager also builds neighbouring pages ahead of time, so that page
     * may not be the one on screen.
     */
    public static int activeFragment = PAGE_ONE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameslistpage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.front_color)); // Toolbar background color

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle(getResources().getString(R.string.page_title_games_list));
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {

                    Intent i = new Intent(GamesListPage.this, alt_FrontPage.class);
                    // Clear-top finishes the activities above an existing front page in the task,
                    // this one included, so repeated trips home do not stack copies.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Assigning ViewPager View and setting the adapter
        mPager = (ViewPager) findViewById(R.id.gamePager);
        // Replaced in onResume, which always runs after onCreate, so this first adapter is
        // short-lived.
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Assiging the Sliding Tab Layout View
        mTabs = (SlidingTabLayout) findViewById(R.id.gameTabs);
        mTabs.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mTabs.setViewPager(mPager);
        mTabs.setSelectedIndicatorColors(R.color.light_blue_500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_games_list_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnVal;

        switch (id) {
            // The action bar reports its home button under this framework id. It goes to the same
            // destination as the toolbar's navigation listener.
            case android.R.id.home:
                Intent goToFrontPage = new Intent(this, alt_FrontPage.class);
                goToFrontPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToFrontPage);
                returnVal = true;
                break;

            // Other menu items are left to the default handling, which decides the return value.
            default: returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    /**
     * Replaces the pager adapter and re-binds the tabs every time the activity comes to the
     * foreground, the first start included, and keeps the tab that was shown.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mPager = (ViewPager) findViewById(R.id.gamePager);
        int shownTab = mPager.getCurrentItem();
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mPager.setCurrentItem(shownTab);

        mTabs = (SlidingTabLayout) findViewById(R.id.gameTabs);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.light_blue_500));
        mTabs.setDistributeEvenly(true);

        // The tabs are rebound after the adapter swap so the strip takes its titles and page count
        // from the new adapter.
        mTabs.setViewPager(mPager);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }


    class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Read once when the adapter is constructed. getPageTitle indexes it directly, so the
         * array needs at least getCount() (2) entries.
         */
        String[] gameTypes = getResources().getStringArray(R.array.gameTypes);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position)
            {
                case PAGE_ONE:
                    // A new fragment is created on every call. The state adapter keeps and
                    // restores saved state for pages it removes.
                    fragment = FragmentViewOne.newInstance("", "");
                    activeFragment = 1;
                    break;

                case PAGE_TWO:
                    fragment = FragmentViewTwo.newInstance("", "");
                    activeFragment = 2;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return gameTypes[position];
        }

        /**
         * Two pages, matching the two cases in getItem and the PAGE_ONE and PAGE_TWO constants.
         */
        @Override
        public int getCount() {
            // This is where you set how many tabs there are per page
            return 2;
        }

    }


}
