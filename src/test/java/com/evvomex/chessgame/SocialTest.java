/*
 * Drives the home screen's menu rows (add friend, search, friends, more options and feedback) and
 * checks each resulting dialog, page or profile. The checks use toasts, button labels and list
 * rows, and the server's records are read back with post. Each test builds its starting relations
 * through the base class: befriend and strangers fix friendships and pending requests, and
 * gameBetween creates a game so that an opponent's profile can be reached through the board's
 * menu. A few tests open and close a screen inside a block synchronized on the server and call
 * answered() only after it is gone. Those tests check that a reply arriving for a closed screen
 * shows nothing.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.evvomex.chessgame.Fragments.RecyclerViews.FriendsRankingsFragment;
import com.evvomex.chessgame.Fragments.RecyclerViews.GlobalRankingsFragment;
import com.evvomex.chessgame.Pages.FriendPage;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.share.widget.AppInviteDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import chessserver.ChessServer;

/** Friends, rankings, search, feedback, the welcome dialog and the other-options hub (jobs B1-B8, E2). */
public class SocialTest extends SocialTestBase {

    @Test
    public void welcomeDialogGreetsByNameOnce() {
        // erin's first home screen greets her by name, and acknowledging the greeting removes the
        // dialog.
        alt_FrontPage home = home("erin");
        Fragment welcome = shown(home, "welcomeDialog");
        assertEquals("Welcome, erin!", text(welcome.getView(), R.id.Welcome_Text_Header));
        tap(welcome.getView(), R.id.AcknowledgementText);
        waitFor(() -> !welcome.isAdded());
        // A second front page is built straight through Robolectric, and the main looper is idled.
        // Any dialog it posts is therefore added before the check that none exists.
        alt_FrontPage again = Robolectric.buildActivity(alt_FrontPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("welcomeDialog"));
    }

    @Test
    public void friendRequestFromAddFriendDialog() {
        // strangers ensures there is no earlier request or friendship, so "Friend request sent"
        // must come from a new request.
        strangers("carol", "dave");
        alt_FrontPage home = home("carol");
        openRow(home, ADD_FRIEND);
        View dialog = shown(home, "addFriendDialog").getView();
        type(dialog, R.id.friendSelector, "carol");
        tap(dialog, R.id.sendRequestBtn);
        // Requesting oneself is refused without waiting for any answer: the latest toast is read
        // immediately.
        assertEquals(home.getString(R.string.cant_friend_request_yourself), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.friendSelector, "dave");
        tap(dialog, R.id.sendRequestBtn);
        waitToast("Friend request sent");
        // The request must exist on the server as pending for dave from carol.
        assertNotNull(pending("dave", "friendRequest", "friendRequesterName", "carol"));
    }

    @Test
    public void friendRequestRefusalsShowTheServersReason() {
        // Each refusal is set up in advance. heidi is already carol's friend, carol already has a
        // request pending to ivan, and erin has already sent carol a request. "nobody" is not a
        // user at all.
        befriend("carol", "heidi");
        strangers("carol", "ivan");
        post("chess/friendRequester.php", "friendRequester", "carol", "targetFriend", "ivan");
        strangers("carol", "erin");
        post("chess/friendRequester.php", "friendRequester", "erin", "targetFriend", "carol");
        alt_FrontPage home = home("carol");
        openRow(home, ADD_FRIEND);
        View dialog = shown(home, "addFriendDialog").getView();
        String label = text(dialog, R.id.sendRequestBtn);
        String[][] refusals = {{"nobody", "No player with that name"}, {"heidi", "You are already friends"},
                {"ivan", "Friend request already pending"}, {"erin", "This player has already sent you a friend request"}};
        for (String[] refusal : refusals) {
            type(dialog, R.id.friendSelector, refusal[0]);
            tap(dialog, R.id.sendRequestBtn);
            // Each refusal's reason must appear as a toast before the next name is typed.
            waitToast(refusal[1]);
        }
        // The send button keeps its label through all four refusals.
        assertEquals(label, text(dialog, R.id.sendRequestBtn));
        // erin's earlier request to carol must not have been turned into a request from carol to
        // erin.
        assertNull(pending("erin", "friendRequest", "friendRequesterName", "carol"));
    }

    @Test
    public void friendRequestFromSearchRowAndFromProfile() {
        strangers("carol", "ivan");
        strangers("carol", "erin");
        alt_FrontPage home = home("carol");
        openRow(home, SEARCH);
        View search = shown(home, "globalSearch").getView();
        type(search, R.id.globalSearchEditText, "ivan");
        tap(search, R.id.globalSearchButton);
        // The Friend button is taken from the search result row whose name text contains ivan.
        Button friend = waitRow(search.findViewById(R.id.peopleResults), R.id.PersonNameText, "ivan").findViewById(R.id.FriendButton);
        press(friend);
        waitToast("Friend request sent");
        assertEquals(home.getString(R.string.friend_request_sent), friend.getText().toString());
        // performClick returns false when no click listener is set, so once the request is sent
        // the button can no longer send another.
        assertFalse(friend.performClick());
        assertNotNull(pending("ivan", "friendRequest", "friendRequesterName", "carol"));
        // From the profile the board's menu opens: my games, the game against erin, opponent profile.
        gameBetween("carol", "erin", 86400);
        View profile = opponentProfile(home, "erin");
        Button button = profile.findViewById(R.id.Friend_Request_Button);
        press(button);
        waitToast("Friend request sent");
        assertEquals(home.getString(R.string.friend_request_sent), button.getText().toString());
        assertFalse(button.performClick());
        assertNotNull(pending("erin", "friendRequest", "friendRequesterName", "carol"));
    }

    @Test
    public void profileTellsSentFromReceivedRequests() {
        strangers("carol", "erin");
        // carol asks erin, and a game between them makes each player's profile of the other
        // reachable.
        post("chess/friendRequester.php", "friendRequester", "carol", "targetFriend", "erin");
        gameBetween("erin", "carol", 259200);
        View received = opponentProfile(home("erin"), "carol");
        // The receiver sees friend_request_received and the sender sees friend_request_sent.
        // Neither button responds to a click.
        assertEquals(received.getResources().getString(R.string.friend_request_received), text(received, R.id.Friend_Request_Button));
        assertFalse(received.findViewById(R.id.Friend_Request_Button).performClick());
        View sent = opponentProfile(home("carol"), "erin");
        assertEquals(sent.getResources().getString(R.string.friend_request_sent), text(sent, R.id.Friend_Request_Button));
        assertFalse(sent.findViewById(R.id.Friend_Request_Button).performClick());
    }

    @Test
    public void unfriendFromProfile() {
        befriend("dave", "ivan");
        alt_FrontPage home = home("dave");
        View profile = friendProfile(home, "ivan");
        tap(profile, R.id.Friend_Request_Button);
        // confirmUnfriend(true) presses the positive button of the latest alert dialog.
        confirmUnfriend(true);
        waitToast(home.getString(R.string.no_longer_friends));
        // After unfriending, the button falls back to the friend_request label and dave's friend
        // list no longer contains ivan.
        assertEquals(home.getString(R.string.friend_request), text(profile, R.id.Friend_Request_Button));
        assertFalse(post("chess/getFriendList.php", "name", "dave").contains("\"ivan\""));
    }

    @Test
    public void unfriendCanBeCancelledAndReportsAFriendshipAlreadyGone() throws Exception {
        befriend("heidi", "ivan");
        alt_FrontPage home = home("heidi");
        View profile = friendProfile(home, "ivan");
        tap(profile, R.id.Friend_Request_Button);
        // Cancelling the prompt leaves the friendship in place on the server.
        confirmUnfriend(false);
        assertTrue(post("chess/getFriendList.php", "name", "heidi").contains("\"ivan\""));
        // ivan ends the friendship on his device before heidi confirms on hers.
        JSONObject ivansView = new JSONObject(post("chess/OtherPlayerInfo.php", "Name", "heidi", "MyName", "ivan"));
        // The ConnectionID comes from ivan's view of heidi and is the same one the unfriend post
        // removes.
        post("chess/unfriend.php", "ConnectionID", ivansView.getString("ConnectionID"));
        tap(profile, R.id.Friend_Request_Button);
        confirmUnfriend(true);
        // Confirming an unfriend whose friendship is already gone toasts not_friends and sets the
        // button to add_friend.
        waitToast(home.getString(R.string.not_friends));
        assertEquals(home.getString(R.string.add_friend), text(profile, R.id.Friend_Request_Button));
    }

    @Test
    public void friendsPageListsFriendsAndOpensProfile() {
        befriend("carol", "heidi");
        alt_FrontPage home = home("carol");
        openRow(home, FRIENDS);
        FriendPage page = started(home, FriendPage.class);
        RecyclerView friends = page.findViewById(R.id.friendsRecycler);
        press(waitRow(friends, R.id.FriendName, "heidi"));
        // Pressing a friend's row opens the FriendInfoFragment inside the friends page itself.
        View profile = shown(page, "FriendInfoFragment").getView();
        assertEquals("heidi", text(profile, R.id.FriendName));
        // The button reads "friends" only after the profile has loaded its relation to carol.
        waitFor(() -> page.getString(R.string.friends).equals(text(profile, R.id.Friend_Request_Button)));
    }

    @Test
    public void friendsPageLeftBeforeTheAnswer() {
        alt_FrontPage home = home("erin");
        synchronized (server) {
            openRow(home, FRIENDS);
            // The friends page is built from its start intent and taken through pause, stop and
            // destroy inside the synchronized block. Its reply therefore arrives after it is
            // destroyed, and the test passes if answered() completes without failing.
            Robolectric.buildActivity(FriendPage.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        answered();
    }

    @Test
    public void noFriendsInviteImageRunsFacebookInviteWithoutShowing() {
        // The executor given to FacebookSdk drops every task, so the SDK's background work never
        // runs; its init provider is still registered.
        FacebookSdk.setExecutor(task -> { });
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.evvomex.chessgame.FacebookInitProvider");
        alt_FrontPage home = home("erin");
        openRow(home, FRIENDS);
        FriendPage page = started(home, FriendPage.class);
        View invite = page.findViewById(R.id.no_friends_image);
        waitFor(() -> invite.getVisibility() == View.VISIBLE);
        // erin has no friends, so the page shows the no-friends image and the have_no_friends
        // text.
        assertEquals(page.getString(R.string.have_no_friends), text(page.getWindow().getDecorView(), R.id.NetworkUnavailableText));
        // AppInviteDialog.canShow is false in this environment.
        assertFalse(AppInviteDialog.canShow());
        // Pressing the invite image starts no activity, adds no fragment beyond the one already
        // there, and shows no toast.
        press(invite);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingsShowGlobalAndFriendsTabs() {
        befriend("carol", "heidi");
        alt_FrontPage home = home("carol");
        Fragment rankings = rankings(home);
        RecyclerView global = page(rankings, GlobalRankingsFragment.class).getView().findViewById(R.id.globalrankings);
        List<ChessServer.User> byElo = new ArrayList<>(server.users);
        // Users are sorted by rating from high to low, with ties broken by the lower id first.
        // This is the order the global tab is expected to show.
        byElo.sort((x, y) -> y.elo != x.elo ? y.elo - x.elo : x.id - y.id);
        waitRow(global, R.id.PlayerName, byElo.get(0).name);
        assertEquals(byElo.size(), global.getAdapter().getItemCount());
        for (int p = 0; p < byElo.size(); p++) {
            View row = rowAt(global, p);
            // Each row reads its 1-based rank, name and rating: the user at index 0 must show rank
            // "1".
            assertEquals(p + 1 + " " + byElo.get(p).name + " " + byElo.get(p).elo,
                    text(row, R.id.PlayerRank) + " " + text(row, R.id.PlayerName) + " " + text(row, R.id.PlayerELO));
        }
        // Tab index 1 is the friends ranking, which lists only carol and heidi.
        tab(rankings.getView().findViewById(R.id.rankingsTabs), 1);
        RecyclerView friends = page(rankings, FriendsRankingsFragment.class).getView().findViewById(R.id.globalrankings);
        // carol is expected first when her rating is at least heidi's, so a tie puts her at rank
        // 1.
        boolean carolFirst = server.userByName("carol").elo >= server.userByName("heidi").elo;
        assertEquals(carolFirst ? "1" : "2", text(waitRow(friends, R.id.PlayerName, "carol"), R.id.PlayerRank));
        assertEquals(carolFirst ? "2" : "1", text(waitRow(friends, R.id.PlayerName, "heidi"), R.id.PlayerRank));
    }

    @Test
    public void friendsRankingWithoutFriendsShowsTheEmptyState() {
        // erin has no friends, so the friends tab shows its empty state with no rows.
        Fragment rankings = rankings(home("erin"));
        tab(rankings.getView().findViewById(R.id.rankingsTabs), 1);
        View friends = page(rankings, FriendsRankingsFragment.class).getView();
        waitFor(() -> friends.findViewById(R.id.no_friends_image).getVisibility() == View.VISIBLE);
        assertEquals(rankings.getString(R.string.have_no_friends), text(friends, R.id.NetworkUnavailableText));
        assertEquals(0, ((RecyclerView) friends.findViewById(R.id.globalrankings)).getAdapter().getItemCount());
    }

    @Test
    public void friendsRankingClosedBeforeTheAnswer() {
        alt_FrontPage home = home("erin");
        synchronized (server) {
            // The dialog is dismissed only after the friends page is resumed, so that page's
            // request is sent before the close. Its answer arrives after the dismissal.
            DialogFragment rankings = (DialogFragment) rankings(home);
            tab(rankings.getView().findViewById(R.id.rankingsTabs), 1);
            page(rankings, FriendsRankingsFragment.class);
            rankings.dismiss();
            home.getSupportFragmentManager().executePendingTransactions();
        }
        answered();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("rankings"));
    }

    @Test
    public void globalSearchFindsPeopleAndGroups() {
        String group = newGroup("ivan", "Public");
        alt_FrontPage home = home("carol");
        openRow(home, SEARCH);
        View search = shown(home, "globalSearch").getView();
        // The partial term "heid" has to find heidi, and her row shows the rating held on the
        // server.
        type(search, R.id.globalSearchEditText, "heid");
        tap(search, R.id.globalSearchButton);
        View person = waitRow(search.findViewById(R.id.peopleResults), R.id.PersonNameText, "heidi");
        assertEquals(String.valueOf(server.userByName("heidi").elo), text(person, R.id.ELOText));
        type(search, R.id.globalSearchEditText, group);
        tap(search, R.id.globalSearchButton);
        View row = waitRow(search.findViewById(R.id.groupResults), R.id.GroupName, group);
        // Pressing a group result starts SpecificGroupPage with the group's name in the GroupName
        // extra.
        press(row);
        Intent groupPage = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecificGroupPage.class.getName(), groupPage.getComponent().getClassName());
        assertEquals(group, groupPage.getStringExtra("GroupName"));
    }

    @Test
    public void searchRefusesEmptyTermAndReportsNoGroups() {
        befriend("carol", "heidi");
        strangers("carol", "erin");
        alt_FrontPage home = home("carol");
        openRow(home, SEARCH);
        View search = shown(home, "globalSearch").getView();
        // A term of spaces only is refused before any request is made, so the toast is read
        // immediately.
        type(search, R.id.globalSearchEditText, "   ");
        tap(search, R.id.globalSearchButton);
        assertEquals(home.getString(R.string.must_enter_text_to_search), ShadowToast.getTextOfLatestToast());
        // The row that showed erin, no friend, is reused for heidi: its button no longer asks erin.
        type(search, R.id.globalSearchEditText, "erin");
        tap(search, R.id.globalSearchButton);
        waitRow(search.findViewById(R.id.peopleResults), R.id.PersonNameText, "erin");
        type(search, R.id.globalSearchEditText, "heidi");
        tap(search, R.id.globalSearchButton);
        // Each search also reports its group results; for heidi that report is "no groups".
        // waitToast clears the toasts once this one has been seen.
        waitToast("No groups found for \"heidi\".");
        View friend = waitRow(search.findViewById(R.id.peopleResults), R.id.PersonNameText, "heidi");
        // For a friend the row's button reads already_friends and has no click listener.
        assertEquals(home.getString(R.string.already_friends), text(friend, R.id.FriendButton));
        assertFalse(friend.findViewById(R.id.FriendButton).performClick());
        // The row's game button asks the home screen for a game request to heidi.
        tap(friend, R.id.GameButton);
        assertNotNull(shown(home, "NewGameDialog"));
    }

    @Test
    public void feedbackIsSentAndDialogCloses() {
        alt_FrontPage home = home("erin");
        openRow(home, FEEDBACK);
        Fragment feedback = shown(home, "feedbackDialog");
        type(feedback.getView(), R.id.FeedbackEditText, "More openings, please");
        tap(feedback.getView(), R.id.SubmitFeedbackButton);
        waitToast("Submitted! Thank you");
        // After a successful submit the dialog removes itself.
        waitFor(() -> !feedback.isAdded());
    }

    @Test
    public void emptyFeedbackFailsAndTheDialogStillCloses() {
        alt_FrontPage home = home("erin");
        openRow(home, FEEDBACK);
        Fragment feedback = shown(home, "feedbackDialog");
        // An empty submission is answered with the failure toast, and the dialog still closes.
        tap(feedback.getView(), R.id.SubmitFeedbackButton);
        waitToast("Submitting failed!\n Please try again later");
        waitFor(() -> !feedback.isAdded());
    }

    @Test
    public void feedbackDialogClosedBeforeTheAnswer() {
        alt_FrontPage home = home("erin");
        synchronized (server) {
            openRow(home, FEEDBACK);
            DialogFragment feedback = (DialogFragment) shown(home, "feedbackDialog");
            type(feedback.getView(), R.id.FeedbackEditText, "Closed too soon");
            tap(feedback.getView(), R.id.SubmitFeedbackButton);
            // The dialog is dismissed right after submitting, inside the synchronized block, so
            // the reply arrives after it has closed.
            feedback.dismiss();
            home.getSupportFragmentManager().executePendingTransactions();
        }
        answered();
        // press cleared the toasts at the submit, so null here means the late reply showed no
        // toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherOptionsHubOpensItsFourDialogs() {
        alt_FrontPage home = home("erin");
        // The two arrays are parallel: each option's layout id sits at the same index as the tag
        // of the dialog it opens.
        int[] options = {R.id.Create_New_Group_Layout, R.id.Group_Recommendations_Layout, R.id.View_Finished_Games_Layout, R.id.View_Rankings_Layout};
        String[] dialogs = {"createGroupDialog", "groupRec", "finishedGamesTransaction", "rankings"};
        for (int i = 0; i < options.length; i++) {
            // The hub closes when an option is tapped, so each round reopens it from the menu
            // first.
            openRow(home, MORE);
            Fragment hub = shown(home, "otherOptions");
            tap(hub.getView(), options[i]);
            waitFor(() -> !hub.isAdded());
            // Each option's dialog must be added and actually showing, not only attached.
            assertTrue(((DialogFragment) shown(home, dialogs[i])).getDialog().isShowing());
        }
    }
}
