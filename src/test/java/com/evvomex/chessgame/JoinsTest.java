/*
 * Drives the app's pages under Robolectric and checks six hand-offs from one page, service or push
 * message to the next: the home page starting the token upload, the welcome dialog, the group menu
 * to chat, a queued realtime request meeting its match push, the chat on a board opened from a
 * match notification, and the games list refresh after a pause. Helpers imported from PushTest
 * open pages, post to server scripts, deliver push payloads and tap notifications. waitFor holds a
 * test until the server or a view reaches the checked state. Pages opened by the helpers are
 * closed after each test.
 */
package com.evvomex.chessgame;

import static com.evvomex.chessgame.PushTest.assertOpens;
import static com.evvomex.chessgame.PushTest.clickIn;
import static com.evvomex.chessgame.PushTest.clickRow;
import static com.evvomex.chessgame.PushTest.deliver;
import static com.evvomex.chessgame.PushTest.dialog;
import static com.evvomex.chessgame.PushTest.id;
import static com.evvomex.chessgame.PushTest.newGame;
import static com.evvomex.chessgame.PushTest.newGroup;
import static com.evvomex.chessgame.PushTest.open;
import static com.evvomex.chessgame.PushTest.openHome;
import static com.evvomex.chessgame.PushTest.post;
import static com.evvomex.chessgame.PushTest.shows;
import static com.evvomex.chessgame.PushTest.tap;
import static com.evvomex.chessgame.PushTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvomex.chessgame.Fragments.RecyclerViews.FragmentViewOne;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SearchForRealtimeOpponentFragment;
import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.GroupChatPage;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.evvomex.chessgame.Pages.chessboard;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The six joins of the issue "Join the parts that nothing starts": each through the pages as the
 * app joins them. Item 1 is also F9 (the token upload), items 4 and 5 are also F4 (gameMatch).
 */
public class JoinsTest extends AppTestBase {

    @After
    public void closePages() {
        // Runs after every test so pages opened through the shared helpers do not carry over into
        // the next test.
        PushTest.closeOpened();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so fragment transactions, dismissals and menu
        // setup posted by a click finish before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 1 and F9: home starts RegistrationIntentService, which hands the server the token for the user. */
    @Test
    public void homeStartsTheTokenUpload() {
        alt_FrontPage home = openHome("oscar");
        // The first service the home page starts must be the registration service.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the start but does not run the service, so it is built and started
        // by hand with the recorded intent.
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The test waits until the server's record for the user holds the same token that Firebase
        // reports.
        waitFor(() -> token.equals(server.userByName("oscar").token));
    }

    /** 2: the welcome dialog greets the user until it is acknowledged, then no more. */
    @Test
    public void welcomeDialogShowsOnce() {
        alt_FrontPage home = openHome("oscar");
        DialogFragment welcome = dialog(home, "welcomeDialog");
        assertTrue(shows(welcome.getView(), "Welcome, oscar!"));
        clickIn(welcome.getView(), R.id.AcknowledgementText);
        // The dismissal runs on the main looper, so it must be idled before isAdded is checked.
        idle();
        assertFalse(welcome.isAdded());
        // The acknowledgement is kept in the session.
        assertTrue(session().getSeenDialog());
        // A fresh home page is opened on the same session to show the stored flag keeps the dialog
        // away.
        alt_FrontPage again = open(alt_FrontPage.class, new Intent(home, alt_FrontPage.class)).get();
        assertNull(dialog(again, "welcomeDialog"));
    }

    /** 3: a member's group page menu opens the group's chat. */
    @Test
    public void groupMenuOpensGroupChat() {
        // The nanoTime suffix makes the name unique on the server, so the row search below matches
        // only this group.
        String name = "Joins chat " + System.nanoTime();
        String group = newGroup("oscar", name);
        alt_FrontPage home = openHome("oscar");
        // Row 6 of the front menu leads to the groups page; the test depends on that menu order.
        clickRow(home.findViewById(R.id.frontPageMenu), 6);
        GeneralGroupsPage groups = open(GeneralGroupsPage.class, shadowOf(home).getNextStartedActivity()).get();
        RecyclerView list = groups.findViewById(R.id.groupsRecycler);
        // The list fills asynchronously, so the scan waits until the name appears.
        waitFor(() -> shows(list, name));
        // Clicks whichever row shows the new group's name.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            if (shows(list.findViewHolderForAdapterPosition(row).itemView, name)) {
                clickRow(list, row);
            }
        }
        SpecificGroupPage page = open(SpecificGroupPage.class, shadowOf(groups).getNextStartedActivity()).get();
        // Idling lets the toolbar menu be built before the chat item is looked up.
        idle();
        Toolbar toolbar = page.findViewById(R.id.app_bar);
        assertNotNull(toolbar.getMenu().findItem(R.id.group_chat));
        toolbar.getMenu().performIdentifierAction(R.id.group_chat, 0);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertOpens(GroupChatPage.class, chat);
        // The chat page receives the id that newGroup returned, under the key GroupID.
        assertEquals(group, chat.getStringExtra("GroupID"));
    }

    /** 4 and F4: a queued realtime request waits on the searching screen; the match push takes it to the board. */
    @Test
    public void queuedRealtimeRequestWaitsForItsMatch() throws Exception {
        alt_FrontPage home = openHome("oscar");
        // Row 1 of the front menu opens the new game dialog.
        clickRow(home.findViewById(R.id.frontPageMenu), 1);
        idle();
        DialogFragment newGame = dialog(home, "newGameDialog");
        clickIn(newGame.getView(), R.id.RealtimeButton);
        idle();
        clickIn(newGame.getView(), R.id.playAnyoneButton);
        idle();
        ((Spinner) newGame.getView().findViewById(R.id.gameType_spinner)).setSelection(5);   // 30 minutes
        // Lets the dialog settle after the game type changes, before the increment is chosen.
        idle();
        ((Spinner) newGame.getView().findViewById(R.id.Increment_Spinner)).setSelection(3);  // 30 seconds
        clickIn(newGame.getView(), R.id.sendRequestBtn);
        // The request must be waiting on the searching screen before the second request is sent,
        // so the other user's request finds it.
        waitFor(() -> {
            for (Fragment f : newGame.getChildFragmentManager().getFragments()) {
                if (f instanceof SearchForRealtimeOpponentFragment && f.isResumed()) {
                    return true;
                }
            }
            return false;
        });
        // peggy asks for the same game and is matched with the waiting oscar, who plays white.
        JSONObject match = new JSONObject(post("chess/Game_Queue.php", "tag", "gameRequest", "moveLength", "1800",
                "incrLength", "30", "gameRequester", id("peggy"), "clockType", "1", "limitToRatingClass", "false"));
        // The server's reply names the waiting user as the opponent and carries the new game's id.
        assertEquals("oscar", match.getString("opponentName"));
        int game = match.getInt("GameID");
        // The match push is delivered by hand, with the same game id and lengths the queue request
        // used.
        deliver("header", "gameMatch", "opponentName", "peggy", "GameID", String.valueOf(game), "gameStatus", "0",
                "moveLength", "1800", "opponentID", id("peggy"), "isWhitePlayer", "true", "clockType", "1");
        Intent board = shadowOf(home).getNextStartedActivity();
        assertOpens(chessboard.class, board);
        // The board intent carries the game, opponent and colour under these keys, including the
        // key spelled isWhitePlayer? with its question mark.
        assertEquals(game, board.getIntExtra("GameID", 0));
        assertEquals("peggy", board.getStringExtra("opponentName"));
        assertEquals(id("peggy"), board.getStringExtra("opponentID"));
        assertTrue(board.getBooleanExtra("isWhitePlayer?", false));
        // The new game dialog is gone once the board opens.
        assertFalse(newGame.isAdded());
    }

    /** 5 and F4: the board opened from the match notification knows the opponent, so its chat reaches the server. */
    @Test
    public void matchNotificationBoardChatReachesServer() throws Exception {
        openHome("oscar");
        // The test creates a fresh game, so the server holds no chat for it before this test sends
        // one.
        int game = newGame("peggy", "oscar");
        // The returned Notification is the one posted for this payload; its title and tap intent
        // are checked next.
        Notification match = deliver("header", "gameMatch", "opponentName", "peggy", "GameID", String.valueOf(game),
                "gameStatus", "0", "moveLength", "86400", "opponentID", id("peggy"), "isWhitePlayer", "false", "clockType", "0");
        assertEquals("Matched with peggy", title(match));
        Intent tapped = tap(match);
        assertOpens(chessboard.class, tapped);
        // The opponent id must travel in the tapped intent, since the board's chat needs it to
        // reach the server.
        assertEquals(id("peggy"), tapped.getStringExtra("opponentID"));
        chessboard board = open(chessboard.class, tapped).get();
        shadowOf(board).clickMenuItem(R.id.chat_icon);
        idle();
        View chat = dialog(board, "inGameChat").getView();
        ((EditText) chat.findViewById(R.id.messageText)).setText("good luck");
        clickIn(chat, R.id.sendButton);
        // The message shows in the chat dialog only after the send completes.
        waitFor(() -> shows(chat, "good luck"));
        // The game is fresh, so the message just sent is the first entry the server returns.
        JSONArray onServer = new JSONArray(post("chess/OpponentChat.php", "GameID", String.valueOf(game)));
        assertEquals("good luck", onServer.getJSONObject(0).getString("MessageContent"));
    }

    /** 6: after a pause and resume, a move push still refreshes the games list. */
    @Test
    public void gamesListRefreshesOnAMovePushAfterAPause() throws Exception {
        alt_FrontPage home = openHome("oscar");
        // Row 0 of the front menu opens the games list.
        clickRow(home.findViewById(R.id.frontPageMenu), 0);
        ActivityController<GamesListPage> list = open(GamesListPage.class, shadowOf(home).getNextStartedActivity());
        // The expected count comes from the server's in-progress list for the user at this moment.
        int games = new JSONArray(post("chess/gamesInProgress.php", "tag", "gamesList", "userID", id("oscar"))).length();
        waitFor(() -> listedGames(list.get()) == games);
        // Pausing and resuming the same page is the path under test; the list must still show the
        // same count afterwards.
        list.pause().resume();
        waitFor(() -> listedGames(list.get()) == games);
        int game = newGame("peggy", "oscar");
        // The move push for the newly created game must make the list reload with one more row.
        PushTest.gameUpdate(game, 0, "peggy moved");
        waitFor(() -> listedGames(list.get()) == games + 1);
    }

    /**
     * Returns the row count of the first resumed games fragment, or -1 when none is resumed, so a
     * wait keeps going instead of matching an expected count of 0 while the page is still
     * starting.
     */
    private static int listedGames(GamesListPage page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentViewOne && f.isResumed()) {
                return ((RecyclerView) f.getView().findViewById(R.id.games)).getAdapter().getItemCount();
            }
        }
        return -1;
    }
}
