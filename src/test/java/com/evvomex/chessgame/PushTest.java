/*
 * Tests how pushes are handled, end to end: each test logs a player in, sets up games or groups by
 * posting to the server's PHP scripts as a client would, then hands a data map to a fresh
 * MyFcmListenerService. The checks cover the notification it posts, the page a tap on it opens,
 * and the change to a page that is already open. deliver snapshots the notification list before
 * the push and returns the first notification that was not in it. Pages started through open are
 * kept in the shared static list opened and destroyed after each test by closeOpened. The static
 * helpers are shared with JoinsTest.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.Container_Fragments.DrawRequestContainerFragment;
import com.evvomex.chessgame.Pages.FriendPage;
import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.GroupChatPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.networking.MyFcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * S2 and the push jobs F1-F8: a push is delivered as the host would, to MyFcmListenerService made
 * by Robolectric; the test reads what the user sees (open pages, notifications and the pages their
 * taps open). Players oscar and peggy; games are made through the stand-in server as a client
 * would. F4 and F9 are in JoinsTest (the realtime waiting screen, the match notification, the
 * token upload).
 */
public class PushTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers (JoinsTest uses them too)

    /** The requester challenges the target by name and the target accepts; the requester plays white. */
    static int newGame(String requester, String target) {
        // Posts the challenge with a one-day move length (86400 seconds) and clock type 0, then
        // reads the target's pending requests to find its id.
        post("chess/individualGameRequest.php", "tag", "gameRequest", "moveLength", "86400",
                "targetPlayer", target, "gameRequester", requester, "clockType", "0");
        try {
            JSONArray requests = new JSONArray(post("chess/getActiveGameRequests.php", "userName", target));
            String requestID = null;
            // Checks every request and keeps the last one whose name is the requester; if none
            // matches, requestID stays null.
            for (int i = 0; i < requests.length(); i++) {
                if (requests.getJSONObject(i).getString("name").equals(requester)) {
                    requestID = requests.getJSONObject(i).getString("requestID");
                }
            }
            // The accept response is JSON whose GameID is the new game's id; any lookup or parse
            // failure is rethrown unchecked, so the static helper needs no throws clause.
            return new JSONObject(post("chess/gameRequestResponse.php", "requestID", requestID, "response", "true"))
                    .getInt("GameID");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Delivers one data message as the host would; returns the notification it posted, or null. */
    static Notification deliver(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value, so ("header","gameRequest","clockType","1") gives a
        // two-entry map; an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        List<Notification> before = notifications();
        // A new service instance is built for every push, so nothing carries over between
        // deliveries inside the service object.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage("sender", data));
        // Runs what the service posted to the main thread before the notification list is
        // compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Notification n : notifications()) {
            // Compared by identity: a notification posted again under an existing id is a new
            // object and counts as new. A push absorbed by an open page posts nothing, so the
            // method returns null.
            if (before.stream().noneMatch(old -> old == n)) {
                return n;
            }
        }
        return null;
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Everything the shadow NotificationManager currently holds, across all ids.
        return shadowOf(nm).getAllNotifications();
    }

    static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up by notification id; the tests read game pushes under the game id and game
        // requests under 0.
        return shadowOf(nm).getNotification(id);
    }

    static String text(Notification n) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Taps the notification: returns the intent of the page it opens. */
    static Intent tap(Notification n) {
        // The shadow of the content PendingIntent gives back the intent it wraps, which is the
        // page a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static void assertOpens(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    /** Lays the view tree out (tall, so every list row is bound) and tells whether a text shows in it. */
    static boolean shows(View root, String text) {
        // Measure must precede layout. Exact 1080 by 4000 pixel specs give lists room to bind rows
        // well below a normal screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return find(root, text);
    }

    private static boolean find(View v, String text) {
        // Only shown TextViews count, and the match is by substring: "peggy" also matches "peggy
        // resigned".
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // Depth-first over the children; the first hit ends the search.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Clicks one row of a list, laid out tall so that every row is bound. */
    static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // findViewHolderForAdapterPosition is null for an unbound row and would throw here, which
        // is why the list is laid out 6000 pixels tall. performClick is true only if a click
        // listener ran.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    static void clickIn(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    static DialogFragment dialog(AppCompatActivity a, String tag) {
        // Null when no fragment has that tag; the cast requires the tagged fragment to be a
        // support DialogFragment.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Pages opened by a test; closed after it, so that their receivers hear no later test's pushes. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        // setup creates, starts, resumes and shows the page; the controller is recorded so
        // closeOpened can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller;
    }

    static alt_FrontPage openHome(String name) {
        login(name);
        // Logs in first, then opens the home page through open so that it is closed after the
        // test.
        return open(alt_FrontPage.class, new Intent(RuntimeEnvironment.getApplication(), alt_FrontPage.class)).get();
    }

    @After
    public void closePages() {
        closeOpened();
    }

    static void closeOpened() {
        // Pending answers reach their pages while they are still open.
        answered();
        // Walks backwards so the latest page goes first, e.g. a board opened after home is
        // destroyed before home.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** The gameUpdate push of protocol.md 16.1 to oscar (black) in a game with peggy. */
    static Notification gameUpdate(int game, int status, String message) {
        // The fixed fields make oscar black in a correspondence game (clock type 0, one-day
        // moves); only the game, status and message vary.
        return deliver("header", "gameUpdate", "message", message, "moveLength", "86400", "GameID", String.valueOf(game),
                "gameStatus", String.valueOf(status), "opponentName", "peggy", "opponentID", id("peggy"),
                "gameType", "0", "isWhitePlayer", "false", "clockType", "0");
    }

    // ------------------------------------------------------------------ S2

    @Test
    public void homeRowsOpenTheirAreas() {
        alt_FrontPage home = openHome("oscar");
        RecyclerView menu = home.findViewById(R.id.frontPageMenu);
        // pages and dialogs are indexed by the same row; a null tag means that row starts a page.
        // Rows 7 to 9 lie past the end of pages but all carry tags, so pages is read only at rows
        // 0, 4 and 6.
        Class<?>[] pages = {GamesListPage.class, null, null, null, FriendPage.class, null, GeneralGroupsPage.class};
        String[] dialogs = {null, "newGameDialog", "gameRequestsDialog", "notificationsDialog", null,
                "addFriendDialog", null, "globalSearch", "otherOptions", "feedbackDialog"};
        for (int row = 0; row < dialogs.length; row++) {
            clickRow(menu, row);
            // Idling commits the dialog transaction before isAdded is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (dialogs[row] == null) {
                // getNextStartedActivity removes the intent it returns, so each row's check sees
                // only the page that row started.
                assertOpens(pages[row], shadowOf(home).getNextStartedActivity());
            } else {
                assertTrue(dialogs[row], dialog(home, dialogs[row]).isAdded());
            }
        }
    }

    // ------------------------------------------------------------------ F1

    @Test
    public void gameUpdateNotifiesThenEndsTheOpenBoard() {
        login("oscar");
        // peggy challenges and oscar accepts, so oscar plays black, as gameUpdate claims.
        int game = newGame("peggy", "oscar");
        gameUpdate(game, 1, "peggy moved");
        // Game pushes are filed under the game id, so a later update to the same game replaces
        // this one.
        Notification n = notification(game);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_your_move), title(n));
        assertEquals("peggy moved", text(n));
        Intent tapped = tap(n);
        assertOpens(chessboard.class, tapped);
        assertEquals(game, tapped.getIntExtra("GameID", 0));
        assertEquals(id("peggy"), tapped.getStringExtra("opponentID"));

        chessboard board = open(chessboard.class, tapped).get();
        // Resigning on the server first makes the pushed status the game's real end status.
        post("chess/resignFromGame.php", "GameID", String.valueOf(game), "PlayerID", id("peggy"));
        Notification none = gameUpdate(game, server.game(game).status, "resignation");
        // The open board ends the game (its end dialog) and no notification is posted for it.
        waitFor(() -> board.getFragmentManager().findFragmentByTag("EndGameDialog") != null);
        assertNull(none);
        // Another game's update still notifies while this board is open.
        int other = newGame("peggy", "oscar");
        gameUpdate(other, 1, "peggy moved again");
        assertEquals("peggy moved again", text(notification(other)));
    }

    @Test
    public void gameUpdateTellsResignationAndDrawByName() {
        login("oscar");
        int game = newGame("peggy", "oscar");
        // The shown text depends on the status: 4 gives the opponent's resignation and 5 the
        // accepted draw, while the message field is not what the assertions read.
        gameUpdate(game, 4, "resignation");
        assertEquals("peggy resigned", text(notification(game)));
        gameUpdate(game, 5, "draw");
        assertEquals("peggy accepted the draw", text(notification(game)));
    }

    // ------------------------------------------------------------------ F2

    private static Notification gameMessage(int game, String content) {
        return deliver("header", "gameMessage", "messageContent", content, "senderName", "peggy", "senderID", id("peggy"),
                "clockType", "0", "moveLength", "86400", "isWhitePlayer", "false", "gameID", String.valueOf(game));
    }

    @Test
    public void gameMessageNotifiesAndShowsInOpenChat() {
        login("oscar");
        int game = newGame("peggy", "oscar");
        // The message is stored on the server first, so the chat holds it when it loads.
        post("chess/sendMessageToOpponent.php", "tag", "gameChat", "GameID", String.valueOf(game),
                "MessageContent", "hello oscar", "Sender", id("peggy"), "opponentID", id("oscar"), "userName", "peggy");
        Notification n = gameMessage(game, "hello oscar");
        assertEquals("Message from peggy", title(n));
        Intent tapped = tap(n);
        assertOpens(chessboard.class, tapped);
        assertEquals(game, tapped.getIntExtra("GameID", 0));

        chessboard board = open(chessboard.class, tapped).get();
        shadowOf(board).clickMenuItem(R.id.chat_icon);
        // The dialog and its view appear only after the menu tap is handled, so both are
        // null-checked before the text search.
        waitFor(() -> dialog(board, "inGameChat") != null && dialog(board, "inGameChat").getView() != null
                && shows(dialog(board, "inGameChat").getView(), "hello oscar"));
        View chat = dialog(board, "inGameChat").getView();
        // A chat notification is posted even while that game's chat is open.
        assertNotNull(gameMessage(game, "your move, oscar"));
        waitFor(() -> shows(chat, "your move, oscar"));
    }

    // ------------------------------------------------------------------ F3

    /** Creates a group founded by the user, with a unique name; returns its id. */
    static String newGroup(String founder, String name) {
        post("chess/Group_Scripts/createGroup.php", "FounderID", id(founder), "FounderName", founder,
                "GroupName", name, "GroupType", "Public", "GroupDescription", "push tests");
        try {
            // Finds the group by its exact name; an unmatched name falls through to the
            // AssertionError below.
            JSONArray groups = new JSONArray(post("chess/Group_Scripts/getGroups.php", "name", founder));
            for (int i = 0; i < groups.length(); i++) {
                if (groups.getJSONObject(i).getString("GroupName").equals(name)) {
                    return groups.getJSONObject(i).getString("GroupID");
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("group not made: " + name);
    }

    @Test
    public void groupMessageShowsInOpenGroupChat() {
        login("oscar");
        // nanoTime makes the name unique, because the group lookup matches on name alone.
        String group = newGroup("oscar", "Push chat " + System.nanoTime());
        post("chess/sendMessageToGroupChat.php", "GroupID", group, "Sender", "oscar", "MessageContent", "first post");
        GroupChatPage chat = open(GroupChatPage.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatPage.class).putExtra("GroupID", group)).get();
        waitFor(() -> shows(chat, "first post"));
        // With that group's chat open, the push goes to the page and no notification is posted.
        Notification none = deliver("header", "groupMessage", "messageContent", "anyone for a game?", "senderName", "peggy",
                "timeSent", "2026-01-01 10:00:00");
        waitFor(() -> shows(chat, "anyone for a game?"));
        assertNull(none);
    }

    // ------------------------------------------------------------------ F5, F7

    @Test
    public void gameRequestAndGroupInvitationOpenHome() {
        login("oscar");
        deliver("header", "gameRequest", "gameRequester", "peggy", "clockType", "1");
        // Game requests share notification id 0, so the next request overwrites this one.
        Notification request = notification(0);
        assertEquals("New game request", title(request));
        assertEquals("peggy sent you a game request (" + RuntimeEnvironment.getApplication().getString(R.string.realtime_game) + ")",
                text(request));
        assertOpens(alt_FrontPage.class, tap(request));
        // Clock type 0 reads as correspondence, and a newer request replaces the notification.
        deliver("header", "gameRequest", "gameRequester", "peggy", "clockType", "0");
        assertEquals("peggy sent you a game request (" + RuntimeEnvironment.getApplication().getString(R.string.correspondence_game) + ")",
                text(notification(0)));

        Notification invitation = deliver("header", "groupInvitation", "requesterName", "peggy", "groupName", "Night Owls");
        assertEquals("Group invitation", title(invitation));
        assertEquals("peggy invited you to join Night Owls", text(invitation));
        assertOpens(alt_FrontPage.class, tap(invitation));
    }

    // ------------------------------------------------------------------ F6

    @Test
    public void gameRequestAcceptanceOpensTheNewGame() {
        login("oscar");
        // oscar is the requester here, so he plays white, matching isWhitePlayer true below.
        int game = newGame("oscar", "peggy");
        Notification n = deliver("header", "gameRequestAcceptance", "gameAcceptor", "peggy", "gameID", String.valueOf(game),
                "moveLength", "86400", "gameAcceptorID", id("peggy"), "gameType", "0", "isWhitePlayer", "true",
                "clockType", "0");
        assertEquals("peggy accepted your game request", text(n));
        Intent tapped = tap(n);
        assertOpens(chessboard.class, tapped);
        // Defaults of -1 and false make a missing extra fail the checks instead of passing by
        // chance.
        assertEquals(game, tapped.getIntExtra("GameID", -1));
        assertEquals(0, tapped.getIntExtra("gameStatus", -1));
        // The extra's key really ends in a question mark.
        assertTrue(tapped.getBooleanExtra("isWhitePlayer?", false));
        chessboard board = open(chessboard.class, tapped).get();
        waitFor(() -> shows(board, "peggy"));
    }

    // ------------------------------------------------------------------ F8

    private static Notification drawOffer(int game) {
        return deliver("header", "drawOffer", "drawOffererName", "peggy", "GameID", String.valueOf(game), "moveLength", "86400",
                "drawOffererID", id("peggy"), "gameType", "0", "isWhitePlayer", "false", "clockType", "0",
                "gameStatus", "1");
    }

    @Test
    public void drawOfferNotifiesAndOpensTheDrawDialogOnTheBoard() {
        login("oscar");
        int game = newGame("peggy", "oscar");
        // The offer is stored on the server so the board can load it when the dialog opens.
        post("chess/sendDrawOffer.php", "gameID", String.valueOf(game), "myID", id("peggy"));
        Notification n = drawOffer(game);
        assertEquals("Draw offer", title(n));
        assertEquals("peggy has offered a draw", text(n));
        Intent tapped = tap(n);
        assertOpens(chessboard.class, tapped);
        assertEquals(game, tapped.getIntExtra("GameID", 0));

        chessboard board = open(chessboard.class, tapped).get();
        // A second offer, pushed while the board is open, has to bring up the draw request
        // fragment there.
        drawOffer(game);
        waitFor(() -> {
            for (Fragment f : board.getSupportFragmentManager().getFragments()) {
                if (f instanceof DrawRequestContainerFragment && f.isAdded()) {
                    return true;
                }
            }
            return false;
        });
    }

    // ------------------------------------------------------------------ a message without its header

    @Test
    public void messageWithoutHeaderIsCaughtAndShown() {
        login("oscar");
        // Without a header the service catches the exception and toasts its text; no notification
        // is posted.
        assertNull(deliver("GameID", "1", "message", "no header"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.NullPointerException"));
        // A match message without its game status is caught the same way.
        assertNull(deliver("header", "gameMatch", "opponentName", "peggy", "GameID", "1", "moveLength", "60"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.NumberFormatException"));
    }
}
