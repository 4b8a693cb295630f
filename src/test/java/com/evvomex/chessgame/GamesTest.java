/*
 * Runs the app's game screens under Robolectric against the in-process chess server, covering
 * cases A1 to A6 and E1. Each test sets up games in the server's model through GamesTestBase,
 * which it extends. It then opens the home screen or a page, taps through dialogs and lists, and
 * checks toasts, started intents and the server's stored games. Most taps that start a page are
 * followed by started(), which takes the intent, and by open() or startBoard(), which builds the
 * next activity from it. Test code that changes the server's model directly does so inside
 * synchronized(server).
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.evvomex.chessgame.Fragments.RecyclerViews.FragmentViewOne;
import com.evvomex.chessgame.Fragments.RecyclerViews.FragmentViewTwo;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SearchForRealtimeOpponentFragment;
import com.evvomex.chessgame.Pages.FriendPage;
import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.GroupChatPage;
import com.evvomex.chessgame.Pages.GroupMemberListPage;
import com.evvomex.chessgame.Pages.InGameChat;
import com.evvomex.chessgame.Pages.PreviousMovesBoard;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.networking.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import chessserver.ChessServer;

/** Games jobs away from the board: A1-A6 and E1. */
public class GamesTest extends GamesTestBase {

    /** Taps a home screen row and returns the dialog it opens under this tag. */
    private static View homeDialog(alt_FrontPage home, int row, String tag) {
        // row() scrolls the home menu to this position and waits for its view holder before the
        // click; the tests use row 0 for the games list, 1 for a new game, 7 for search and 8 for
        // other options.
        row(home.findViewById(R.id.frontPageMenu), row).performClick();
        return dialog(home, tag);
    }

    /**
     * Positions are spinner indexes, not values; the tests below show, for example, length
     * position 2 giving 300 s and increment position 1 giving 5 s for a realtime game.
     */
    private static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
    }

    /** New game, a clock type, Play anyone, a move length and an increment: the request screen. */
    private static View askAnyone(alt_FrontPage home, int clockButton, int lengthPos) {
        // The clock-type button has to be pressed before Play anyone, which then swaps in the
        // request screen.
        View d = homeDialog(home, 1, "newGameDialog");
        press(d, clockButton);
        press(d, R.id.playAnyoneButton);
        // The send button and both spinners only exist once the play-anyone screen is shown, so
        // the spinners are set after this wait.
        waitFor(() -> d.findViewById(R.id.sendRequestBtn) != null);
        select(d, R.id.gameType_spinner, lengthPos);
        // Increment position 1 is fixed here; in the realtime case below it yields an increment of
        // 5.
        select(d, R.id.Increment_Spinner, 1);
        return d;
    }

    /** A1: "play anyone", correspondence and realtime: queued, then matched; both players reach the board. */
    @Test
    public void newGameAgainstAnyone() {
        // Correspondence, 5 hours: frank waits; grace is matched at once and lands on the board as black.
        alt_FrontPage frank = home("frank");
        // Correspondence with length position 3 gives a move length of 18000 s, which is checked
        // at the server below.
        View ask = askAnyone(frank, R.id.CorrespondenceButton, 3);
        // Frank asks first, so nobody is queued yet and he gets only the submitted toast.
        assertEquals(frank.getString(R.string.request_has_been_submitted), toastAfter(() -> press(ask, R.id.sendRequestBtn)));
        alt_FrontPage grace = home("grace");
        View match = askAnyone(grace, R.id.CorrespondenceButton, 3);
        assertEquals(grace.getString(R.string.you_have_been_matched_with, "frank"), toastAfter(() -> press(match, R.id.sendRequestBtn)));
        // started() takes grace's next started activity and asserts there was one.
        Intent board = started(grace);
        ChessServer.Game g = server.game(board.getIntExtra("GameID", 0));
        assertEquals("frank", g.white.name);
        assertEquals(18000, g.moveLength);
        // The default is true, so this fails if the extra is missing as well as when grace is
        // white.
        assertFalse(board.getBooleanExtra("isWhitePlayer?", true));
        // startBoard waits until the own panel's progress bar is hidden, so the pieces are drawn
        // before they are read.
        assertEquals("white_pawn", pieceAt(startBoard(board), 6, 0));

        // Realtime, 5 minutes + 5 s: frank's dialog moves to its searching screen; grace is
        // matched, and the match push takes frank from that screen to the board.
        alt_FrontPage frank2 = home("frank");
        View ask2 = askAnyone(frank2, R.id.RealtimeButton, 2);
        // The fragment is taken before Send, because after Send its child frame switches to the
        // searching screen.
        DialogFragment waiting = dialogFragment(frank2, "newGameDialog");
        press(ask2, R.id.sendRequestBtn);
        // The searching screen lives in the dialog's child fragment manager, not the activity's.
        waitFor(() -> waiting.getChildFragmentManager().findFragmentById(R.id.StartGameFrame) instanceof SearchForRealtimeOpponentFragment);
        assertEquals(frank2.getString(R.string.searching_for_opponent), text(waiting.getView(), R.id.gameTitle));
        alt_FrontPage grace2 = home("grace");
        press(askAnyone(grace2, R.id.RealtimeButton, 2), R.id.sendRequestBtn);
        // peek leaves the intent in place so started() can still take it on the next line.
        waitFor(() -> shadowOf(grace2).peekNextStartedActivity() != null);
        ChessServer.Game rt = server.game(started(grace2).getIntExtra("GameID", 0));
        // Realtime length position 2 gives 300 s, and increment position 1 gives 5.
        assertEquals(1, rt.clockType);
        assertEquals(300, rt.moveLength);
        assertEquals(5, rt.increment);
        // push() hands this map to MyFcmListenerService as Firebase would. opponentID is black's
        // id because frank, queued first, is white.
        push("header", "gameMatch", "opponentName", "grace", "GameID", "" + rt.id, "gameStatus", "0",
                "moveLength", "300", "opponentID", rt.black.idText(), "isWhitePlayer", "true", "clockType", "1");
        Intent frankBoard = started(frank2);
        assertEquals(chessboard.class.getName(), frankBoard.getComponent().getClassName());
        assertEquals(rt.id, frankBoard.getIntExtra("GameID", 0));
        assertTrue(frankBoard.getBooleanExtra("isWhitePlayer?", false));
        assertEquals(1, frankBoard.getIntExtra("clockType", 0));
        // Starting the board should also close frank's searching dialog.
        waitFor(() -> waiting.getDialog() == null);
    }

    /** A1, A2: a request to anyone and one to a named player, each closed before the server answers. */
    @Test
    public void newGameDialogClosedBeforeTheAnswer() {
        alt_FrontPage frank = home("frank");
        // Both requests are sent, and both dialogs dismissed, while this thread holds the server's
        // lock. The replies handled by answered() after the block therefore find no dialog open.
        synchronized (server) {
            press(askAnyone(frank, R.id.CorrespondenceButton, 5), R.id.sendRequestBtn);
            dialogFragment(frank, "newGameDialog").dismiss();
            // Without executing the dismissal now, the next homeDialog lookup of the same tag
            // could still find the old fragment and its view.
            frank.getSupportFragmentManager().executePendingTransactions();
            View d = homeDialog(frank, 1, "newGameDialog");
            press(d, R.id.RealtimeButton);
            press(d, R.id.playAFriendButton);
            waitFor(() -> d.findViewById(R.id.friendSelector) != null);
            ((EditText) d.findViewById(R.id.friendSelector)).setText("grace");
            // Clears the first request's toast so the final check covers only what happens after
            // this point.
            ShadowToast.reset();
            press(d, R.id.sendRequestBtn);
            dialogFragment(frank, "newGameDialog").dismiss();
            frank.getSupportFragmentManager().executePendingTransactions();
        }
        answered();
        // Null means no toast was shown after either dialog closed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A game dialog tagged NewGameDialog: a clock type, the prefilled player, Send; the toast. */
    private static String sendNamedRequest(FragmentActivity a, int clockButton) {
        // This tag differs only in case from the home screen's newGameDialog; it is the one used
        // by rematch, profile and search openers.
        View d = dialog(a, "NewGameDialog");
        press(d, clockButton);
        waitFor(() -> d.findViewById(R.id.friendSelector) != null);
        // The opener must have prefilled the opponent, here always grace.
        assertEquals("grace", text(d, R.id.friendSelector));
        return toastAfter(() -> press(d, R.id.sendRequestBtn));
    }

    /**
     * Tests match substrings of the returned text, so they depend on the order of keys in the
     * server's reply.
     */
    private static String requestsTo(String name) {
        return post("chess/getActiveGameRequests.php", "userName", name);
    }

    /** A2: a named player is challenged; challenging yourself is refused on the device. */
    @Test
    public void challengeNamedPlayer() {
        alt_FrontPage frank = home("frank");
        View d = homeDialog(frank, 1, "newGameDialog");
        press(d, R.id.RealtimeButton);
        press(d, R.id.playAFriendButton);
        waitFor(() -> d.findViewById(R.id.friendSelector) != null);
        EditText name = d.findViewById(R.id.friendSelector);
        name.setText("frank");
        ShadowToast.reset();
        // The refusal shows at once, with no server round trip.
        assertTrue(d.findViewById(R.id.sendRequestBtn).performClick());
        assertEquals(frank.getString(R.string.cannot_send_self_game_request), ShadowToast.getTextOfLatestToast());
        name.setText("grace");
        select(d, R.id.gameType_spinner, 3);
        select(d, R.id.Increment_Spinner, 2);
        assertEquals("Game request sent to grace", toastAfter(() -> press(d, R.id.sendRequestBtn)));
        // Realtime with length position 3 gives a moveTime of 1200; elo is read from frank's
        // server record, so the check follows any rating change.
        assertTrue(requestsTo("grace").contains("\"moveTime\":1200,\"name\":\"frank\",\"elo\":" + server.userByName("frank").elo
                + ",\"requestID\""));
        // Increment position 2 gives 15.
        assertTrue(requestsTo("grace").contains("\"clockType\":1,\"increment\":15"));
    }

    /** A3: game requests from a finished game's rematch button, a profile and a people-search row. */
    @Test
    public void rematchAndRequestsFromProfileAndSearch() {
        // A correspondence game with a 3600 s move length; frank is white.
        ChessServer.Game g = newGame("frank", "grace", 0, 3600);
        // Grace, who is black, resigns, which finishes the game so the rematch button can show.
        post("chess/resignFromGame.php", "GameID", "" + g.id, "PlayerID", g.black.idText());
        chessboard board = openBoard("frank", g);
        View rematch = board.findViewById(R.id.Opponent_Fragment).findViewById(R.id.Game_Info_Rematch_Button);
        waitFor(() -> rematch.getVisibility() == View.VISIBLE);
        rematch.performClick();
        // Correspondence left at its default length sends moveTime 600, as asserted at the end.
        assertEquals("Game request sent to grace", sendNamedRequest(board, R.id.CorrespondenceButton));

        // The opponent icon in the board's menu opens grace's profile dialog, whose button opens
        // the request dialog.
        shadowOf(board).clickMenuItem(R.id.opponentAccountIcon);
        press(dialog(board, "OtherPlayerInfoFragment"), R.id.Game_Request_Button);
        // Realtime at its default length sends moveTime 120, checked at the end.
        assertEquals("Game request sent to grace", sendNamedRequest(board, R.id.RealtimeButton));

        alt_FrontPage home = home("frank");
        View search = homeDialog(home, 7, "globalSearch");
        ((EditText) search.findViewById(R.id.globalSearchEditText)).setText("grac");
        press(search, R.id.globalSearchButton);
        RecyclerView people = search.findViewById(R.id.peopleResults);
        // The adapter is set only when the search reply arrives, so both the adapter and its count
        // are awaited.
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 1);
        row(people, 0).findViewById(R.id.GameButton).performClick();
        assertEquals("Game request sent to grace", sendNamedRequest(home, R.id.CorrespondenceButton));
        assertTrue(requestsTo("grace").contains("\"moveTime\":600,\"name\":\"frank\","));
        assertTrue(requestsTo("grace").contains("\"moveTime\":120,\"name\":\"frank\","));
    }

    /** The games page opened from the home screen: its in-progress (tab 0) or finished (1) list. */
    private static RecyclerView gamesList(alt_FrontPage home, int tab) {
        row(home.findViewById(R.id.frontPageMenu), 0).performClick();
        // The home row started the games page; open() builds it from that intent.
        GamesListPage page = open(GamesListPage.class, started(home));
        Class<?> type = tab == 0 ? FragmentViewOne.class : FragmentViewTwo.class;
        // Waits until a fragment of the tab's class is attached and has a view; other fragments
        // may be present too.
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        Fragment list = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null).findFirst().get();
        return list.getView().findViewById(R.id.games);
    }

    /** The row of the user's newest game (the server lists games oldest first). */
    private static View newestRow(RecyclerView list) {
        // Rows arrive asynchronously; with games listed oldest first, the last index is the
        // newest.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    /** A4: games in progress show their clocks, reload on a move push, and a row opens its board. */
    @Test
    public void gamesInProgressRefreshOnPushAndOpen() {
        // Grace is white with a one-day clock, so frank, as black, sees the opponent's move.
        ChessServer.Game g = newGame("grace", "frank", 0, 86400);
        RecyclerView list = gamesList(home("frank"), 0);
        View r = newestRow(list);
        assertEquals("grace", text(r, R.id.Opponent));
        assertEquals(list.getContext().getString(R.string.opponentMove), text(r, R.id.WhichPlayerMoves));
        // 86400 s shown as hours, minutes and seconds starts at 24:00:00, so a second or more in
        // it reads 23:59.
        assertTrue(text(r, R.id.TimeRemaining).startsWith("23:59:"));

        // Moves white's pawn from row 6, column 4 to row 4, column 4, the square checked on the
        // board below.
        serverMove(g, "64", "44");
        // Sends the list's local broadcast directly with the game id, so only the list's reload
        // path is tested.
        LocalBroadcastManager.getInstance(list.getContext()).sendBroadcast(
                new Intent(AppConfig.PUSH_IN_LIST_STRING).putExtra(AppConfig.PUSH_GAMEID, g.id));
        // The row is looked up again on each check, since a reload can rebind a different view.
        waitFor(() -> text(newestRow(list), R.id.WhichPlayerMoves).equals(list.getContext().getString(R.string.yourMove)));

        newestRow(list).performClick();
        Intent open = started((Activity) list.getContext());
        assertEquals(g.id, open.getIntExtra("GameID", 0));
        // Frank is black, so the default true would make a missing extra fail.
        assertFalse(open.getBooleanExtra("isWhitePlayer?", true));
        assertEquals(g.white.idText(), open.getStringExtra("opponentID"));
        chessboard b = startBoard(open);
        assertEquals("white_pawn", pieceAt(b, 4, 4));
        // It is now frank's move, so his pawn square at row 1, column 4 takes taps.
        assertTrue(square(b, 1, 4).isClickable());
    }

    /** A4: a row scrolled in after a challenge game's row shows a normal game as normal. */
    @Test
    public void normalGamesScrolledInAfterAChallengeGameShowNoChallengeMarks() {
        synchronized (server) {
            // Arguments are white, black, move length, clock type and game type; game type 1 makes
            // this the challenge game, while the base helper always passes 0.
            server.newGame(server.userByName("frank"), server.userByName("alice"), 86400, 0, 1);
        }
        // Twelve more games make a list long enough to scroll, so row views can be reused after
        // the challenge row.
        for (int i = 0; i < 12; i++) newGame("frank", "grace", 0, 86400);
        RecyclerView list = gamesList(home("frank"), 0);
        // More than 12 counts the challenge game too, plus any games frank already has.
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            boolean challenge = "alice".equals(text(r, R.id.Opponent));
            // Each mark must be present exactly on the challenge row and absent everywhere else.
            assertEquals(challenge, !text(r, R.id.Challenge_Game_Text).isEmpty());
            assertEquals(challenge, r.getBackground() != null);
            assertEquals(challenge, r.findViewById(R.id.TimeRemaining).getBackground() != null);
        }
    }

    /** A4: scrolled up and down past unstarted realtime games, every correspondence clock shown keeps running. */
    @Test
    public void correspondenceClocksKeepRunningWhileTheListIsScrolled() {
        // Even i gives correspondence games with one day, odd i gives realtime games with 600 s;
        // for example, i = 3 is realtime, 600.
        for (int i = 0; i < 16; i++) newGame("frank", "grace", i % 2, i % 2 == 0 ? 86400 : 600);
        RecyclerView list = gamesList(home("frank"), 0);
        waitFor(() -> list.getAdapter().getItemCount() >= 16);
        // Index of the first of these 16 games, since the newest are last.
        int first = list.getAdapter().getItemCount() - 16;
        String correspondence = list.getContext().getString(R.string.correspondence_game_against);
        // Positions relative to that index, moving down and back up: 6, 4, 3, then 11, then 6.
        for (int p : new int[]{6, 4, 3, 11, 6}) {
            row(list, first + p);
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                String clock = text(r, R.id.TimeRemaining);
                // More than a second passes, so a running clock's seconds must change.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                // Reads as: a correspondence row implies its clock text changed; other rows may
                // stay as they are.
                assertTrue(!correspondence.equals(text(r, R.id.gameAgainstText)) || !clock.equals(text(r, R.id.TimeRemaining)));
            }
        }
    }

    /** A5: a game's clock runs out while the list is shown: the server ends it and the row says so. */
    @Test
    public void clockRunsOutOnList() {
        // Frank is white and to move, with 60 s on the clock.
        ChessServer.Game g = newGame("frank", "grace", 0, 60);
        RecyclerView list = gamesList(home("frank"), 0);
        View r = newestRow(list);
        // Within the first second the clock reads 00:00:59, with some fraction lost.
        assertTrue(text(r, R.id.TimeRemaining).startsWith("00:00:5"));
        // The server clock is moved 1 s past the deadline, and the main looper is idled as long so
        // the list's timers run.
        server.advanceClock(61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Waits until the server has recorded status 4 for the game.
        waitFor(() -> fresh(g).status == 4);
        waitFor(() -> text(r, R.id.TimeRemaining).equals(list.getContext().getString(R.string.youLost_GamesList)));
    }

    /** A6: finished games in the games page's tab and in the other-options dialog; one opens read-only. */
    @Test
    public void finishedGamesTabAndDialogOpenReadOnly() {
        ChessServer.Game g = newGame("frank", "grace", 0, 86400);
        // Black resigns, so frank has won.
        post("chess/resignFromGame.php", "GameID", "" + g.id, "PlayerID", g.black.idText());
        RecyclerView tab = gamesList(home("frank"), 1);
        FragmentActivity page = (FragmentActivity) tab.getContext();
        View r = newestRow(tab);
        assertEquals("grace", text(r, R.id.Opponent));
        assertEquals(page.getString(R.string.youWon), text(r, R.id.WhichPlayerMoves));
        r.findViewById(R.id.Rematch).performClick();
        View rematch = dialog(page, "NewGameDialog");
        press(rematch, R.id.CorrespondenceButton);
        // The rematch dialog must prefill grace once the correspondence option is chosen.
        waitFor(() -> "grace".equals(text(rematch, R.id.friendSelector)));
        dialogFragment(page, "NewGameDialog").dismiss();
        r.findViewById(R.id.TakeMeToGame).performClick();
        Intent open = started(page);
        assertEquals(g.id, open.getIntExtra("GameID", 0));
        chessboard b = startBoard(open);
        assertEquals("white_king", pieceAt(b, 7, 4));
        // Covers all 64 squares: i / 8 is the row and i % 8 the column, so i = 12 checks s14.
        for (int i = 0; i < 64; i++) {
            assertFalse(square(b, i / 8, i % 8).isClickable());
        }

        alt_FrontPage home = home("frank");
        // Row 8 opens other options; its finished-games entry opens a second dialog with the list.
        press(homeDialog(home, 8, "otherOptions"), R.id.View_Finished_Games_Layout);
        View d = newestRow(dialog(home, "finishedGamesTransaction").findViewById(R.id.finished_games));
        assertEquals("grace", text(d, R.id.Opponent));
        assertEquals(home.getString(R.string.youWon), text(d, R.id.WhichPlayerMoves));
        d.findViewById(R.id.TakeMeToGame).performClick();
        assertEquals(g.id, started(home).getIntExtra("GameID", 0));
    }

    /** A6: a row scrolled in after a finished challenge game's row shows a normal game as normal. */
    @Test
    public void finishedNormalGamesScrolledInAfterAChallengeGameShowNoChallengeMarks() {
        ChessServer.Game c;
        synchronized (server) {
            // Same challenge setup as above, but for the finished tab; the game is resigned just
            // below.
            c = server.newGame(server.userByName("frank"), server.userByName("alice"), 86400, 0, 1);
        }
        post("chess/resignFromGame.php", "GameID", "" + c.id, "PlayerID", c.black.idText());
        for (int i = 0; i < 12; i++) {
            ChessServer.Game g = newGame("frank", "grace", 0, 86400);
            post("chess/resignFromGame.php", "GameID", "" + g.id, "PlayerID", g.black.idText());
        }
        RecyclerView list = gamesList(home("frank"), 1);
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            boolean challenge = "alice".equals(text(r, R.id.Opponent));
            assertEquals(challenge, r.getBackground() != null);
            // The rematch button gets a ColorDrawable background only on the challenge row.
            assertEquals(challenge, r.findViewById(R.id.Rematch).getBackground() instanceof ColorDrawable);
        }
    }

    /** E1: the home icon of every page opens the home screen over the task. */
    @Test
    public void homeIconOfEveryPageReturnsHome() {
        ChessServer.Game g = newGame("frank", "grace", 0, 86400);
        // These pages are started directly rather than from the home screen, so the user is logged
        // in first.
        login("frank");
        Context app = RuntimeEnvironment.getApplication();
        // Pages that read ids get the extras they need, with group id "0" where a group is
        // required.
        Intent[] pages = {boardIntent(g, "frank"),
                new Intent(app, PreviousMovesBoard.class).putExtra("GameID", g.id).putExtra("opponentName", "grace"),
                new Intent(app, GamesListPage.class), new Intent(app, FriendPage.class), new Intent(app, GeneralGroupsPage.class),
                new Intent(app, SpecificGroupPage.class).putExtra("GroupID", "0").putExtra("GroupName", "x").putExtra("GroupType", "0"),
                new Intent(app, GroupMemberListPage.class).putExtra("GroupID", "0"),
                new Intent(app, InGameChat.class).putExtra("GameID", g.id).putExtra("opponentName", "grace"),
                new Intent(app, GroupChatPage.class).putExtra("GroupID", "0")};
        for (Intent intent : pages) {
            Activity page = open(activityClass(intent), intent);
            waitFor(() -> true);
            Toolbar bar = page.findViewById(R.id.app_bar);
            View nav = null;
            for (int i = 0; i < bar.getChildCount(); i++) {
                // Keeps the last ImageButton child of the toolbar, taken as its navigation icon.
                nav = bar.getChildAt(i) instanceof ImageButton ? bar.getChildAt(i) : nav;
            }
            String name = page.getClass().getSimpleName();
            assertNotNull(name + " shows a home icon", nav);
            nav.performClick();
            Intent next = started(page);
            // The page's simple name is the failure message, so a failing page is named.
            assertEquals(name, alt_FrontPage.class.getName(), next.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TOP must be set so the home screen is brought over the task.
            assertTrue(name, (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the intent's component, so open() can be called with the
            // right type.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion rather than as a checked exception.
            throw new AssertionError(e);
        }
    }
}
