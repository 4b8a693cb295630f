package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.SpecificGroupPage;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** What GroupsTest and GroupChallengeTest do as a user: the group pages, their dialogs and lists. */
public abstract class GroupTestBase extends AppTestBase {

    private static int serial;
    private static final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

    /** A group name no other test of this run has used. */
    static String unique(String stem) {
        return stem + " " + (++serial) + Long.toString(System.nanoTime() % 100000, 36);
    }

    /** Logs in and taps a row of the home screen (0 My games, 3 Notifications, 6 Groups). */
    static Activity homeRow(String user, int row) {
        Activity home = home(user);
        settle();
        assertTrue(((RecyclerView) home.findViewById(R.id.frontPageMenu)).findViewHolderForAdapterPosition(row).itemView.performClick());
        return home;
    }

    /** Logs in and opens my groups from the home screen's Groups row. */
    static GeneralGroupsPage groupsPage(String user) {
        return next(homeRow(user, 6), GeneralGroupsPage.class);
    }

    /** Creates a group through the create dialog's privacy and description steps; returns its name. */
    static String createGroup(GeneralGroupsPage groups, String stem, int privacy, String description) {
        return createGroupNamed(groups, unique(stem), privacy, description);
    }

    static String createGroupNamed(GeneralGroupsPage groups, String name, int privacy, String description) {
        click(groups, R.id.Group_Creation_RelativeLayout);
        View d = dialog(groups, "createGroupDialog");
        click(d, privacy);
        type(d, R.id.GroupNameEditText, name);
        click(d, R.id.NextGroupButton);
        settle();
        type(d, R.id.GroupDescriptionEditText, description);
        click(d, R.id.CreateGroupButton);
        waitToast("Group " + name + " has been created.");
        return name;
    }

    /** The admin logs in and creates a group; returns its name. */
    static String newGroup(String admin, String stem, int privacy) {
        return createGroup(groupsPage(admin), stem, privacy, stem + " players");
    }

    /** Logs in and opens the games in progress from the home screen's My games row. */
    static View myGames(String user) {
        return next(homeRow(user, 0), GamesListPage.class).findViewById(R.id.games);
    }

    /** Logs in and opens one of my groups from my groups. */
    static SpecificGroupPage openMyGroup(String user, String name) {
        GeneralGroupsPage groups = groupsPage(user);
        assertTrue(row(groups, R.id.groupsRecycler, name).performClick());
        return next(groups, SpecificGroupPage.class);
    }

    /** Searches groups by name in the join dialog of my groups; returns the result list. */
    static View search(GeneralGroupsPage groups, String term) {
        click(groups, R.id.Group_Search_Relative_Layout);
        View d = dialog(groups, "joinGroupDialog");
        type(d, R.id.JoinGroupEditText, term);
        click(d, R.id.JoinGroupButton);
        return d.findViewById(R.id.GroupSearchResultRecycler);
    }

    /** Logs in, finds the group by name and opens its page from the search result. */
    static SpecificGroupPage searchAndOpen(String user, String name) {
        GeneralGroupsPage groups = groupsPage(user);
        assertTrue(row(search(groups, name), name).performClick());
        return next(groups, SpecificGroupPage.class);
    }

    /** Logs in and joins the Public group with the search result's Join button. */
    static void join(String user, String name) {
        click(row(search(groupsPage(user), name), name), R.id.GroupMembershipStatusButton);
        waitToast("You have joined " + name + ".");
    }

    /** Posts on the group's board; returns the new post's row. */
    static View post(SpecificGroupPage page, String text) {
        type(page, R.id.GroupPostEditText, text);
        click(page, R.id.PostButton);
        return row(page, R.id.GroupPostRecycler, text);
    }

    /** Starts the activity the last one asked for, as the system would, and lets it load. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        answered();
        return controller.get();
    }

    /** The user leaves the page and comes back to it. */
    static void returnTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        answered();
    }

    /** The user pulls the list down: the layout shows its spinner and tells its listener, as on a pull. */
    static void pull(Activity activity, int layout) {
        SwipeRefreshLayout swipe = activity.findViewById(layout);
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs what is due on the main looper and lets a frame pass, so lists lay out their rows. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void until(BooleanSupplier condition) {
        waitFor(() -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    static <T> T until(Supplier<T> value) {
        Object[] found = new Object[1];
        until(() -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    /** Waits for the toast and takes it, so a later wait needs a new one. */
    static void waitToast(String text) {
        try {
            until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; last: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    static void waitToast(int text) {
        waitToast(string(text));
    }

    /** How many fragments of the type the activity holds. */
    static int count(FragmentActivity activity, Class<? extends Fragment> type) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    /** The content of the dialog fragment shown under the tag. */
    static View dialog(FragmentActivity activity, String tag) {
        return until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f == null ? null : f.getView();
        });
    }

    static View row(Activity activity, int list, String... texts) {
        return row(activity.findViewById(list), texts);
    }

    /** The row of the list that shows all these texts, once the list shows it; scrolls down the list to find it. */
    static View row(View list, String... texts) {
        RecyclerView recycler = (RecyclerView) list;
        return until(() -> {
            rows:
            for (int i = 0; i < recycler.getChildCount(); i++) {
                for (String text : texts) if (find(recycler.getChildAt(i), text) == null) continue rows;
                return recycler.getChildAt(i);
            }
            if (recycler.canScrollVertically(1)) recycler.scrollBy(0, recycler.getHeight() / 2);
            else recycler.scrollToPosition(0);
            return null;
        });
    }

    /** The shown view under root whose text is exactly this, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Picks an item of the page's toolbar menu. */
    static void menu(Activity activity, int item) {
        settle();
        Menu menu = toolbar(activity).getMenu();
        assertNotNull("no such menu item", menu.findItem(item));
        menu.performIdentifierAction(item, 0);
        settle();
    }

    static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.app_bar);
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
