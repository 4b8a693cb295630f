/*
 * Each test first sets up pending requests by posting to the server the way the other players'
 * clients would, using the base class's newGroup, invite, askToJoin and gameRequest helpers or a
 * direct friendRequester post. It then opens a user's home screen and answers those requests from
 * the notifications dialog or the game-requests dialog. Outcomes are checked in three places: the
 * toasts, the rows left in each RecyclerView, and the server's records read back through pending,
 * getGroupMembers or gamesInProgress. Rows are always found by their text, never by position,
 * because the server's ordering is not relied on.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvomex.chessgame.Pages.FriendPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;

import org.junit.Test;

/** The requests and notifications centre (jobs D0-D4): answering game, friend, group and join requests. */
public class SocialRequestsTest extends SocialTestBase {

    /**
     * heidi gets one request of every kind: an invitation into ivan's group, ivan's request to
     * join her own group, a friend request from erin, and two game requests from ivan with
     * different clocks.
     */
    @Test
    public void notificationsListEveryKindOfRequest() {
        String invitedTo = newGroup("ivan", "Secret");
        invite("ivan", invitedTo, "heidi");
        String heidisGroup = newGroup("heidi", "Private");
        askToJoin("ivan", heidisGroup);
        post("chess/friendRequester.php", "friendRequester", "erin", "targetFriend", "heidi");
        // A move length of 86400 seconds with clock type 0 and no increment is shown as a one-day
        // correspondence game. The second request, 300 seconds with clock type 1 and a 5-second
        // increment, is shown as a realtime game formatted as five minutes plus a five-second
        // increment.
        gameRequest("ivan", "heidi", 86400, 0, 0);
        gameRequest("ivan", "heidi", 300, 1, 5);
        alt_FrontPage home = home("heidi");
        RecyclerView list = notifications(home);
        View correspondence = waitRow(list, R.id.moveTime, home.getString(R.string.one_day));
        // The name cell reads "name (elo)", with the rating taken from the server's own user
        // record.
        assertEquals("ivan (" + server.userByName("ivan").elo + ")", text(correspondence, R.id.name_and_elo));
        assertEquals(home.getString(R.string.correspondence_game), text(correspondence, R.id.clockType));
        View realtime = waitRow(list, R.id.moveTime, home.getString(R.string.move_length_increment_format,
                home.getString(R.string.five_minutes), home.getString(R.string.five_second_increment)));
        assertEquals(home.getString(R.string.realtime_game), text(realtime, R.id.clockType));
        waitRow(list, R.id.name, "erin");
        // The invitation row is found by the group's name, and its inviter text is the
        // invite_inviter string filled with ivan.
        assertEquals(home.getString(R.string.invite_inviter, "ivan"),
                text(waitRow(list, R.id.GroupName, invitedTo), R.id.InviterName));
        // The join request is on heidi's own group, so its row names ivan as the requester.
        assertEquals("ivan", text(waitRow(list, R.id.ProspectiveGroupNameText, heidisGroup), R.id.RequesterNameText));
        // Someone with nothing pending sees the empty text once the answer is in.
        alt_FrontPage nobody = home("bob");
        notifications(nobody);
        answered();
        assertEquals(View.VISIBLE, shown(nobody, "notificationsDialog").getView().findViewById(R.id.no_notifications_text_view).getVisibility());
    }

    @Test
    public void gameRequestAcceptedFromNotificationsGivesBothPlayersTheGame() {
        gameRequest("dave", "erin", 86400, 0, 0);
        alt_FrontPage home = home("erin");
        RecyclerView list = notifications(home);
        // The "dave (" prefix matches the name-and-rating text whatever dave's rating is.
        tap(waitRow(list, R.id.name_and_elo, "dave ("), R.id.gameRequestAccept);
        waitToast(home.getString(R.string.game_created));
        // Accepting must also clear the request on the server, not only remove it from the list.
        assertNull(pending("erin", "gameRequest", "gameRequesterName", "dave"));
        // The new game has to appear in My games for both players, erin and dave.
        myGameRow(home, "dave");
        myGameRow(home("dave"), "erin");
    }

    /**
     * ivan sends carol three requests: one hour by correspondence, thirty minutes realtime (clock
     * type 1), and three days by correspondence. The first is accepted in the game-requests dialog
     * and the second rejected there. The remaining three-day request is then rejected from the
     * notifications.
     */
    @Test
    public void gameRequestsDialogAcceptsAndRejectsAndNotificationsReject() {
        gameRequest("ivan", "carol", 3600, 0, 0);
        gameRequest("ivan", "carol", 1800, 1, 0);
        gameRequest("ivan", "carol", 259200, 0, 0);
        alt_FrontPage home = home("carol");
        openRow(home, GAME_REQUESTS);
        View dialog = shown(home, "gameRequestsDialog").getView();
        RecyclerView requests = dialog.findViewById(R.id.friendGameList);
        tap(waitRow(requests, R.id.moveTime, home.getString(R.string.one_hour)), R.id.gameRequestAccept);
        waitToast(home.getString(R.string.game_created));
        View realtime = waitRow(requests, R.id.moveTime, home.getString(R.string.thirty_minutes));
        assertEquals(home.getString(R.string.realtime_game), text(realtime, R.id.clockType));
        tap(realtime, R.id.gameRequestReject);
        waitToast(home.getString(R.string.invitation_rejected));
        RecyclerView list = notifications(home);
        // By this point only the three-day request from ivan is left, so the "ivan (" prefix finds
        // exactly that one.
        tap(waitRow(list, R.id.name_and_elo, "ivan ("), R.id.gameRequestReject);
        waitToast(home.getString(R.string.invitation_rejected));
        assertNull(pending("carol", "gameRequest", "gameRequesterName", "ivan"));
        myGameRow(home, "ivan");
        // Splitting the games-in-progress reply on the quoted name gives two pieces when the name
        // occurs once in it. That means only the one accepted game against ivan exists.
        assertEquals(2, post("chess/gamesInProgress.php", "userID", id("carol")).split("\"ivan\"").length);
        openRow(home, GAME_REQUESTS);
        View empty = shown(home, "gameRequestsDialog").getView();
        // Reopening the dialog once nothing is pending shows its empty view after the list has
        // loaded.
        waitFor(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    /** An answer that cannot reach the server is reported, from the notifications and from the game-requests dialog. */
    @Test
    public void answersNotDeliveredAreReported() {
        // Both rows are found while the server still answers; only the taps run inside offline,
        // and each is expected to toast lost_in_ether.
        gameRequest("ivan", "erin", 86400, 0, 0);
        alt_FrontPage home = home("erin");
        View notified = waitRow(notifications(home), R.id.name_and_elo, "ivan (");
        openRow(home, GAME_REQUESTS);
        View requested = waitRow(shown(home, "gameRequestsDialog").getView().findViewById(R.id.friendGameList), R.id.name_and_elo, "ivan (");
        offline(() -> {
            tap(notified, R.id.gameRequestReject);
            waitToast(home.getString(R.string.lost_in_ether));
            tap(requested, R.id.gameRequestAccept);
            waitToast(home.getString(R.string.lost_in_ether));
        });
    }

    /**
     * The dialog is opened and dismissed inside a block synchronized on the server, and the
     * pending fragment transactions are run at once. This guarantees the dialog is gone before
     * answered() is called, and afterwards its tag must find no fragment.
     */
    @Test
    public void gameRequestsDialogClosedBeforeTheAnswer() {
        gameRequest("dave", "ivan", 86400, 0, 0);
        alt_FrontPage home = home("ivan");
        synchronized (server) {
            openRow(home, GAME_REQUESTS);
            ((DialogFragment) shown(home, "gameRequestsDialog")).dismiss();
            home.getSupportFragmentManager().executePendingTransactions();
        }
        answered();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("gameRequestsDialog"));
    }

    @Test
    public void friendRequestAcceptedShowsInFriendsAndRejectedDoesNot() {
        // strangers clears any earlier friendship or pending request, so both friend requests
        // below are new ones.
        strangers("dave", "heidi");
        strangers("erin", "heidi");
        post("chess/friendRequester.php", "friendRequester", "dave", "targetFriend", "heidi");
        post("chess/friendRequester.php", "friendRequester", "erin", "targetFriend", "heidi");
        alt_FrontPage home = home("heidi");
        RecyclerView list = notifications(home);
        tap(waitRow(list, R.id.name, "dave"), R.id.FriendRequestAccept);
        tap(waitRow(list, R.id.name, "erin"), R.id.FriendRequestReject);
        // The rejection is confirmed on the server by waiting until erin's request is no longer
        // listed as pending.
        waitFor(() -> pending("heidi", "friendRequest", "friendRequesterName", "erin") == null);
        openRow(home, FRIENDS);
        RecyclerView friends = started(home, FriendPage.class).findViewById(R.id.friendsRecycler);
        waitRow(friends, R.id.FriendName, "dave");
        // row returns null when no row of the list contains erin's name.
        assertNull(row(friends, R.id.FriendName, "erin"));
    }

    @Test
    public void groupInvitationAcceptedShowsInMyGroups() {
        // Two groups both invite dave, so one can be accepted and the other declined.
        String accepted = newGroup("ivan", "Secret"), declined = newGroup("ivan", "Secret");
        invite("ivan", accepted, "dave");
        invite("ivan", declined, "dave");
        alt_FrontPage home = home("dave");
        RecyclerView list = notifications(home);
        tap(waitRow(list, R.id.GroupName, accepted), R.id.GroupRequestAccept);
        waitToast("You have joined " + accepted + ".");
        tap(waitRow(list, R.id.GroupName, declined), R.id.GroupRequestReject);
        waitToast("You declined the invitation to " + declined + ".");
        // The declined invitation's row has to leave the list as well as produce its toast.
        waitFor(() -> row(list, R.id.GroupName, declined) == null);
        RecyclerView groups = myGroups(home);
        waitRow(groups, R.id.GroupNameText, accepted);
        assertNull(row(groups, R.id.GroupNameText, declined));
    }

    /** Quick answers remove their own rows: a double tap answers once, and an invitation answered before the row above it goes still leaves. */
    @Test
    public void quickAnswersRemoveTheirOwnRows() {
        String group = newGroup("ivan", "Secret");
        gameRequest("ivan", "dave", 86400, 0, 0);
        gameRequest("carol", "dave", 86400, 0, 0);
        invite("ivan", group, "dave");
        alt_FrontPage home = home("dave");
        RecyclerView list = notifications(home);
        View ivans = waitRow(list, R.id.name_and_elo, "ivan ("), carols = waitRow(list, R.id.name_and_elo, "carol (");
        View invitation = waitRow(list, R.id.GroupName, group);
        // The row count is recorded before any answer, so each removal can be counted from it.
        int before = list.getAdapter().getItemCount();
        tap(ivans, R.id.gameRequestReject);
        // A second tap on the same row view must not remove a second row: the count drops by one
        // only.
        tap(ivans, R.id.gameRequestReject);
        assertEquals(before - 1, list.getAdapter().getItemCount());
        tap(invitation, R.id.GroupRequestAccept);
        // carol's request is rejected before the join toast arrives. Both rows still leave, so
        // three rows are gone in all: ivan's, the invitation and carol's.
        tap(carols, R.id.gameRequestReject);
        waitToast("You have joined " + group + ".");
        assertEquals(before - 3, list.getAdapter().getItemCount());
        assertNull(row(list, R.id.GroupName, group));
    }

    /**
     * heidi and carol both ask to join ivan's Private group; ivan accepts heidi and rejects carol.
     */
    @Test
    public void adminAnswersJoinRequestsAndTheIconChangesAfterTheLast() {
        String group = newGroup("ivan", "Private");
        askToJoin("heidi", group);
        askToJoin("carol", group);
        alt_FrontPage home = home("ivan");
        RecyclerView list = notifications(home);
        // The notifications icon in the home menu shows notifications_active while anything is
        // pending.
        assertEquals(R.drawable.notifications_active, notificationsIcon(home));
        tap(waitRow(list, R.id.RequesterNameText, "heidi"), R.id.AcceptJoinGroupRequest);
        // Whatever else is pending for ivan is turned down too, so that carol's request is the last.
        while (list.getAdapter().getItemCount() > 1) {
            // The reject goes to position 1 when carol is at the top and to position 0 otherwise,
            // so her row is never the one removed.
            rejectAt(list, "carol".equals(text(rowAt(list, 0), R.id.RequesterNameText)) ? 1 : 0);
        }
        assertEquals(R.drawable.notifications_active, notificationsIcon(home));
        tap(waitRow(list, R.id.RequesterNameText, "carol"), R.id.RejectJoinGroupRequest);
        // Answering the last pending request switches the icon to notifications_none.
        assertEquals(R.drawable.notifications_none, notificationsIcon(home));
        waitRow(myGroups(home("heidi")), R.id.GroupNameText, group);
        // Membership is checked on the server by quoted names: heidi must be a member and carol
        // must not.
        String members = post("chess/getGroupMembers.php", "GroupID", groupIds.get(group));
        assertTrue(members.contains("\"heidi\""));
        assertFalse(members.contains("\"carol\""));
    }
}
