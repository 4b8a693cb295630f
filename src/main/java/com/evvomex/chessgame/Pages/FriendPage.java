/*
 * Shows the friends list page: a toolbar whose home icon leads back to the home screen, and
 * FriendPageFragment placed in the friendPageContainer view the first time the activity is
 * created.
 */
package com.evvomex.chessgame.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvomex.chessgame.Fragments.RecyclerViews.FriendPageFragment;
import com.evvomex.chessgame.R;

/**
 * The "my friends" page: a toolbar and a container holding FriendPageFragment.
 */
public class FriendPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendpage);

        // When the layout has no app_bar view, all the toolbar steps are skipped and the fragment
        // is still added.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);

        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.menu_friends));
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color)); // Toolbar background color
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {

                    // With FLAG_ACTIVITY_CLEAR_TOP, an alt_FrontPage already in the task is
                    // brought forward and the activities above it, this page included, are closed.
                    // A second home screen is not stacked on top.
                    Intent i = new Intent(FriendPage.this, alt_FrontPage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.friendPageContainer, FriendPageFragment.newInstance())
                    .commit();
        }
    }
}
