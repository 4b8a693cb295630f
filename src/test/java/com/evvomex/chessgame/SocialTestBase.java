package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.RecyclerViews.FragmentViewOne;
import com.evvomex.chessgame.Pages.FriendPage;
import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.evvomex.chessgame.Pages.chessboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by the social tests (SocialTest, SocialRequestsTest): the home screen's rows, finding rows
 * of lists, and other players' requests sent to the stand-in server as their own clients would.
 * Users: carol, dave, erin, heidi and ivan; erin never gets a friend.
 */
public abstract class SocialTestBase extends AppTestBase {

    static final int MY_GAMES = 0, GAME_REQUESTS = 2, NOTIFICATIONS = 3, FRIENDS = 4, ADD_FRIEND = 5, GROUPS = 6, SEARCH = 7, MORE = 8, FEEDBACK = 9;

    // ------------------------------------------------------------------ screens

    static RecyclerView notifications(alt_FrontPage home) {
        openRow(home, NOTIFICATIONS);
        return shown(home, "notificationsDialog").getView().findViewById(R.id.NotificationsRecyclerView);
    }

    static RecyclerView myGroups(alt_FrontPage home) {
        openRow(home, GROUPS);
        return started(home, GeneralGroupsPage.class).findViewById(R.id.groupsRecycler);
    }

    /** The home screen's row "My games": the game against the opponent in the in-progress tab. */
    static View myGameRow(alt_FrontPage home, String opponent) {
        openRow(home, MY_GAMES);
        return gameRow(started(home, GamesListPage.class), opponent);
    }

    static View gameRow(GamesListPage games, String opponent) {
        return waitRow(page(games.getSupportFragmentManager(), FragmentViewOne.class).getView().findViewById(R.id.games),
                R.id.Opponent, opponent);
    }

    /** My games, the game against the opponent, then the board's menu item "Opponent profile". */
    static View opponentProfile(alt_FrontPage home, String opponent) {
        openRow(home, MY_GAMES);
        GamesListPage games = started(home, GamesListPage.class);
        press(gameRow(games, opponent));
        chessboard board = started(games, chessboard.class);
        shadowOf(board).clickMenuItem(R.id.opponentAccountIcon);
        return profileShown(board, "OtherPlayerInfoFragment");
    }

    /** My friends, then the friend's profile once its relation to me has loaded. */
    static View friendProfile(alt_FrontPage home, String friend) {
        openRow(home, FRIENDS);
        FriendPage page = started(home, FriendPage.class);
        press(waitRow(page.findViewById(R.id.friendsRecycler), R.id.FriendName, friend));
        return profileShown(page, "FriendInfoFragment");
    }

    static View profileShown(FragmentActivity activity, String tag) {
        View profile = shown(activity, tag).getView();
        waitFor(() -> profile.findViewById(R.id.bodyLayout).getVisibility() == View.VISIBLE);
        return profile;
    }

    static void confirmUnfriend(boolean yes) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        press(prompt.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    static Fragment rankings(alt_FrontPage home) {
        openRow(home, MORE);
        tap(shown(home, "otherOptions").getView(), R.id.View_Rankings_Layout);
        return shown(home, "rankings");
    }

    /** The live page of this class in a pager's fragment manager. */
    static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        return page(parent.getChildFragmentManager(), type);
    }

    static void tab(SlidingTabLayout tabs, int index) {
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick());
    }

    static int notificationsIcon(alt_FrontPage home) {
        RecyclerView menu = home.findViewById(R.id.frontPageMenu);
        menu.scrollToPosition(NOTIFICATIONS);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = menu.findViewHolderForAdapterPosition(NOTIFICATIONS).itemView.findViewById(R.id.listItemIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Turns down the request at this position of the notifications list, whatever its kind. */
    static void rejectAt(RecyclerView list, int position) {
        int before = list.getAdapter().getItemCount();
        View row = rowAt(list, position);
        for (int id : new int[]{R.id.FriendRequestReject, R.id.gameRequestReject, R.id.GroupRequestReject, R.id.RejectJoinGroupRequest}) {
            if (row.findViewById(id) != null) {
                tap(row, id);
            }
        }
        waitFor(() -> list.getAdapter().getItemCount() < before);
    }

    /** Taps a row of the home screen's menu, scrolling to it first as a user would. */
    static void openRow(alt_FrontPage home, int row) {
        RecyclerView menu = home.findViewById(R.id.frontPageMenu);
        menu.scrollToPosition(row);
        waitFor(() -> menu.findViewHolderForAdapterPosition(row) != null);
        press(menu.findViewHolderForAdapterPosition(row).itemView);
    }

    /** Waits until the fragment under this tag has its view, and returns it. */
    static Fragment shown(FragmentActivity activity, String tag) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The activity the page just started, created as the system would. */
    static <T extends Activity> T started(Activity from, Class<T> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The row of the list whose text view (textId) contains the text; scrolls through the list. */
    static View waitRow(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = row(list, textId, text)) != null);
        return found[0];
    }

    static View row(RecyclerView list, int textId, String text) {
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            View row = rowAt(list, p);
            TextView t = row == null ? null : row.findViewById(textId);
            if (t != null && t.getText().toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static void tap(View root, int id) {
        press(root.findViewById(id));
    }

    /** Clicks the view as a user would; toasts shown before no longer count. */
    static void press(View view) {
        ShadowToast.reset();
        assertTrue(view.performClick());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Waits until the toast has been shown, then forgets the toasts so far. Another answer (a
     * search's "no groups" toast, say) may come right after it, so the latest toast is not enough.
     */
    static void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    // ------------------------------------------------------------------ other clients' requests

    /** The user's pending notification of this type whose key holds the value, or null. */
    static JSONObject pending(String user, String type, String key, String value) {
        try {
            String body = post("chess/getNotifications.php", "userID", id(user), "userName", user);
            JSONArray all = new JSONArray(body.isEmpty() ? "[]" : body);
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (n.getString("notificationType").equals(type) && n.getString(key).equals(value)) {
                    return n;
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static final String G = "chess/Group_Scripts/";
    static final Map<String, String> groupIds = new HashMap<>();

    /** A new group of this type, with a name no other test uses, founded by admin; returns its name. */
    static String newGroup(String admin, String type) {
        String name = "Social " + type + " " + Long.toString(System.nanoTime() % 1000000000000L, 36);
        post(G + "createGroup.php", "FounderID", id(admin), "FounderName", admin, "GroupName", name,
                "GroupType", type, "GroupDescription", "A group of the social tests");
        try {
            JSONArray mine = new JSONArray(post(G + "getGroups.php", "name", admin));
            for (int i = 0; i < mine.length(); i++) {
                if (mine.getJSONObject(i).getString("GroupName").equals(name)) {
                    groupIds.put(name, mine.getJSONObject(i).getString("GroupID"));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        assertNotNull(groupIds.get(name));
        return name;
    }

    static void invite(String admin, String group, String player) {
        post(G + "sendGroupInvitationToPlayer.php", "RequesterID", id(admin), "GroupID", groupIds.get(group),
                "RequestedPlayerName", player);
    }

    static void askToJoin(String player, String group) {
        post(G + "joinGroup.php", "MemberID", id(player), "GroupID", groupIds.get(group));
    }

    static void gameRequest(String from, String to, int moveLength, int clockType, int increment) {
        post("chess/individualGameRequest.php", "tag", "gameRequest", "gameRequester", from, "targetPlayer", to,
                "moveLength", String.valueOf(moveLength), "clockType", String.valueOf(clockType), "incrLength", String.valueOf(increment));
    }

    /** A correspondence game between the two, requested by a and accepted by b as their clients would. */
    static void gameBetween(String a, String b, int moveLength) {
        gameRequest(a, b, moveLength, 0, 0);
        try {
            JSONObject request = pending(b, "gameRequest", "gameRequesterName", a);
            post("chess/gameRequestResponse.php", "tag", "gamesList", "response", "true", "requestID", request.getString("gameRequestID"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Ends any friendship or pending friend request between the two, as their clients would. */
    static void strangers(String a, String b) {
        try {
            for (String[] pair : new String[][]{{a, b}, {b, a}}) {
                JSONObject request = pending(pair[1], "friendRequest", "friendRequesterName", pair[0]);
                if (request != null) {
                    post("chess/friendRequestResponse.php", "tag", "gamesList", "response", "false",
                            "requestID", request.getString("friendRequestID"));
                }
            }
            JSONObject info = new JSONObject(post("chess/OtherPlayerInfo.php", "Name", b, "MyName", a));
            if (info.getBoolean("AlreadyFriends")) {
                post("chess/unfriend.php", "ConnectionID", info.getString("ConnectionID"));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes the two users friends (a request from a that b accepts), unless they are already. */
    static void befriend(String a, String b) {
        try {
            post("chess/friendRequester.php", "friendRequester", a, "targetFriend", b);
            JSONObject request = pending(b, "friendRequest", "friendRequesterName", a);
            if (request == null) {
                request = pending(a, "friendRequest", "friendRequesterName", b);
            }
            if (request != null) {
                post("chess/friendRequestResponse.php", "tag", "gamesList", "response", "true",
                        "requestID", request.getString("friendRequestID"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
