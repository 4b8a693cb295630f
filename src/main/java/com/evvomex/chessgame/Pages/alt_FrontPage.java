/*
 * Builds the home menu from a fixed list of string ids, one row each, and maps a tapped row's
 * position to a new activity or a dialog fragment. Dialogs go through showDialog, which drops any
 * dialog under the same tag first. Two callbacks come back from fragments. The notifications
 * dialog calls removeActiveNotificationsIcon to swap that row's icon. The people search results
 * call SendGameRequest to open a rematch dialog for the chosen player.
 */
package com.evvomex.chessgame.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvomex.chessgame.Adapters.AdapterPeopleSearchResults;
import com.evvomex.chessgame.Fragments.AddFriendDialogFragment;
import com.evvomex.chessgame.Fragments.Container_Fragments.GlobalSearchContainerFragment;
import com.evvomex.chessgame.Fragments.FeedbackDialogFragment;
import com.evvomex.chessgame.Fragments.GameRequestsDialogFragment;
import com.evvomex.chessgame.Fragments.NewGameDialogFragment;
import com.evvomex.chessgame.Fragments.NotificationsDialogFragment;
import com.evvomex.chessgame.Fragments.OtherOptionsFragment;
import com.evvomex.chessgame.Fragments.RematchGameDialogFragment;
import com.evvomex.chessgame.Fragments.WelcomeDialog;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.ListItem;
import com.evvomex.chessgame.MenuAdapter;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.RegistrationIntentService;

import java.util.ArrayList;

/**
 * The home screen: a menu of rows, each opening one area of the app (a page or a dialog). Also
 * hosts the dialogs that call back into their activity (notifications, people search).
 */
public class alt_FrontPage extends AppCompatActivity implements MenuAdapter.ClickListener,
        NotificationsDialogFragment.RemoveActiveNotificationsInterface, AdapterPeopleSearchResults.GameRequestInterface {

    /**
     * Index of the notifications entry in the titles array below. onCreate, ItemClicked and
     * removeActiveNotificationsIcon all rely on it, so it must move with that entry.
     */
    private static final int NOTIFICATIONS_ROW = 3;

    /**
     * Kept as fields because removeActiveNotificationsIcon replaces an item in this list and then
     * asks the same adapter to redraw it.
     */
    private ArrayList<ListItem> menuItems = new ArrayList<ListItem>();
    private MenuAdapter menuAdapter;
    /**
     * Only ever raised in this class, by showDialog and SendGameRequest. Its current value is
     * passed to the dialogs whose newInstance takes an int.
     */
    int nStackLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alt_frontpage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);

        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.app_name));
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color)); // Toolbar background color
            toolbar.setNavigationIcon(R.drawable.home);
        }

        // The row order must match the cases in ItemClicked.
        int[] titles = {R.string.menu_games, R.string.menu_new_game, R.string.menu_game_requests,
                R.string.menu_notifications, R.string.menu_friends, R.string.menu_add_friend,
                R.string.menu_groups, R.string.menu_search, R.string.menu_other_options, R.string.menu_feedback};
        for (int i = 0; i < titles.length; i++) {
            // At start only row 3, menu_notifications, gets the active-notifications icon; every
            // other row gets the plain menu icon.
            int icon = (i == NOTIFICATIONS_ROW) ? R.drawable.notifications_active : R.drawable.menu_icon;
            menuItems.add(new ListItem(getResources().getString(titles[i]), icon));
        }

        RecyclerView frontPageMenu = (RecyclerView) findViewById(R.id.frontPageMenu);
        frontPageMenu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new MenuAdapter(this, menuItems);
        menuAdapter.setClickListener(this);
        frontPageMenu.setAdapter(menuAdapter);

        SessionManager session = new SessionManager(this);
        // The token upload needs the user id, so it starts only once the user is logged in.
        if (session.isLoggedIn()) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
        // The welcome dialog is shown on each creation of this page for as long as getSeenDialog
        // returns false.
        if (!session.getSeenDialog()) {
            showDialog(WelcomeDialog.newInstance(), "welcomeDialog");
        }
    }

    @Override
    public void ItemClicked(View view, int position) {
        // The position is the row's index in titles, so a tap on row 4 (menu_friends) opens
        // FriendPage. A position with no case does nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(this, GamesListPage.class));
                break;
            case 1:
                showDialog(NewGameDialogFragment.newInstance(nStackLevel), "newGameDialog");
                break;
            case 2:
                showDialog(GameRequestsDialogFragment.newInstance(nStackLevel), "gameRequestsDialog");
                break;
            case NOTIFICATIONS_ROW:
                showDialog(NotificationsDialogFragment.newInstance(), "notificationsDialog");
                break;
            case 4:
                startActivity(new Intent(this, FriendPage.class));
                break;
            case 5:
                showDialog(AddFriendDialogFragment.newInstance(nStackLevel), "addFriendDialog");
                break;
            case 6:
                startActivity(new Intent(this, GeneralGroupsPage.class));
                break;
            case 7:
                showDialog(GlobalSearchContainerFragment.newInstance(), "globalSearch");
                break;
            case 8:
                showDialog(OtherOptionsFragment.newInstance(), "otherOptions");
                break;
            case 9:
                showDialog(FeedbackDialogFragment.newInstance(), "feedbackDialog");
                break;
        }
    }

    private void showDialog(DialogFragment dialog, String tag) {
        // The dialog was already built with the old value. With nStackLevel at 0, the new game
        // dialog receives 0 and the field becomes 1.
        nStackLevel++;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog already under this tag is removed in the same transaction, so at most one
        // copy is shown.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // show adds the dialog under the tag and commits the transaction.
        dialog.show(ft, tag);
    }

    @Override
    public void removeActiveNotificationsIcon() {
        // The row is replaced with a new ListItem carrying the notifications_none icon, and
        // notifyItemChanged redraws only that row.
        menuItems.set(NOTIFICATIONS_ROW, new ListItem(getResources().getString(R.string.menu_notifications), R.drawable.notifications_none));
        menuAdapter.notifyItemChanged(NOTIFICATIONS_ROW);
    }

    @Override
    public void SendGameRequest(String playerWhoIsBeingRequested) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        nStackLevel++;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Putting the transaction on the back stack lets Back undo it, which dismisses the rematch
        // dialog.
        ft.addToBackStack(null);
        // The level is raised before this line and again after its value is read. With nStackLevel
        // at 2, the dialog gets 3 and the field ends at 4.
        RematchGameDialogFragment.newInstance(nStackLevel++, playerWhoIsBeingRequested).show(ft, "NewGameDialog");
    }
}
