/*
 * Drives the chess board screen, its menu dialogs and the move-history replay against the local
 * ChessServer that AppTestBase starts once for the whole run. Because that server lives across
 * tests, each test makes its own game with newGame and works only through that game's record,
 * which it can also edit or advance directly. A typical test opens the board as one player, acts
 * through views, menu items or pushed messages, then checks both the server's record (moveCount,
 * status, drawFrom) and what is drawn. Squares are named by two digits, row then column, so "64"
 * is row 6, column 4, and row 0 is black's back rank.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvomex.chessgame.Fragments.Container_Fragments.DrawRequestContainerFragment;
import com.evvomex.chessgame.Pages.PreviousMovesBoard;
import com.evvomex.chessgame.Pages.chessboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import chessserver.ChessServer;

/** Games jobs on the board: A7-A18. */
public class BoardTest extends GamesTestBase {

    /**
     * Returns the view's y offset in its window; a larger value means lower on screen, which is
     * how the tests tell which side is drawn at the bottom.
     */
    private static int top(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy[1];
    }

    /** A7: the server's state is drawn on the squares it names, for white and for black (own side at the bottom). */
    @Test
    public void boardDrawsServerStateForWhiteAndBlack() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        // "64" to "44" moves the white pawn from row 6 column 4 to row 4 column 4, which is why
        // pieceAt(board, 4, 4) must give white_pawn and (6, 4) must be empty.
        serverMove(g, "64", "44");
        synchronized (server) {
            // Edits the record directly: removing "p13 " drops the black pawn on row 1 column 3 so
            // that square must show empty, "p " records one taken black pawn, and status 1 is what
            // the assertions below read as black being in check.
            g.piecePos = g.piecePos.replace("p13 ", "");
            g.takenPieces = "p ";
            g.status = 1;
        }
        // Bob is checked first, then alice; pieceAt uses board coordinates, so the piece
        // assertions are the same for both and only the on-screen order of rows differs.
        for (String me : new String[]{"bob", "alice"}) {
            chessboard board = openBoard(me, g);
            assertEquals("white_pawn", pieceAt(board, 4, 4));
            assertNull(pieceAt(board, 6, 4));
            assertNull(pieceAt(board, 1, 3));
            assertEquals("black_king", pieceAt(board, 0, 4));
            assertEquals("white_queen", pieceAt(board, 7, 3));
            assertEquals("black_knight", pieceAt(board, 0, 6));
            boolean white = me.equals("alice");
            // For alice (white) row 7 must lie lower than row 0; for bob the inequality is false,
            // so his row 0 is at the bottom.
            assertEquals(white, top(square(board, 7, 4)) > top(square(board, 0, 4)));
            // The taken black pawn shows in white's panel; black, in check, is told so.
            View whitePanel = board.findViewById(white ? R.id.My_Fragment : R.id.Opponent_Fragment);
            View blackPanel = board.findViewById(white ? R.id.Opponent_Fragment : R.id.My_Fragment);
            assertEquals("black_pawn", image(whitePanel.findViewById(R.id.t0)));
            assertEquals(View.VISIBLE, blackPanel.findViewById(R.id.check).getVisibility());
            assertEquals(View.INVISIBLE, whitePanel.findViewById(R.id.check).getVisibility());
        }
    }

    /** A7: a board recreated on rotation shows one info panel for each side. */
    @Test
    public void rotatedBoardKeepsOnePanelEachSide() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        login("alice");
        // recreate() rebuilds the activity as a rotation would; the check is that the panels are
        // not added a second time on top of the restored ones.
        ActivityController<chessboard> rotated = Robolectric.buildActivity(chessboard.class, boardIntent(g, "alice")).setup();
        waitFor(() -> loaded(rotated.get()));
        rotated.recreate();
        waitFor(() -> loaded(rotated.get()));
        assertEquals(1, ((ViewGroup) rotated.get().findViewById(R.id.My_Fragment)).getChildCount());
        assertEquals(1, ((ViewGroup) rotated.get().findViewById(R.id.Opponent_Fragment)).getChildCount());
    }

    /** A8: a move with each piece type (castling too) reaches the server; the opponent's board then shows them. */
    @Test
    public void movesOfEveryPieceReachServerAndOpponent() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        chessboard board = openBoard("alice", g);
        // Six white moves in from/to pairs: pawn 64-44, knight 76-55, bishop 75-42, queen 73-64,
        // king 74-76 (castling), rook 75-74. Black has five pawn replies, so the loop's i <
        // black.length gives white's last move, at i = 10, no reply.
        String[] white = {"64", "44", "76", "55", "75", "42", "73", "64", "74", "76", "75", "74"};
        String[] black = {"10", "20", "20", "30", "17", "27", "27", "37", "11", "21"};
        for (int i = 0; i < white.length; i += 2) {
            g = move(board, g, white[i], white[i + 1]);
            if (i < black.length) {
                // Bob's reply arrives by push and is drawn before alice moves again.
                serverMove(g, black[i], black[i + 1]);
                // moveCounter is read as a static field, so the wait ends only once the board has
                // drawn the reply whose count the server holds; count is copied to a local because
                // the lambda needs an effectively final value.
                pushGameUpdate(g, true);
                int count = g.moveCount;
                waitFor(() -> chessboard.moveCounter == count && loaded(board));
            }
        }
        // Piece codes are an upper-case letter for white plus the square; the final assertions
        // pair K55 with white_knight and A76 with white_king, so K is the knight and A the king
        // here.
        for (String piece : new String[]{"P44 ", "K55 ", "B42 ", "Q64 ", "A76 ", "R74 "}) {
            assertTrue(g.piecePos, g.piecePos.contains(piece));
        }
        // Set by the king's castling move 74 to 76, after which the rook from 77 stands on 75 and
        // then moves to 74.
        assertEquals(1, g.wKingMoved);
        chessboard theirs = openBoard("bob", g);
        assertEquals("white_king", pieceAt(theirs, 7, 6));
        assertEquals("white_rook", pieceAt(theirs, 7, 4));
        assertNull(pieceAt(theirs, 7, 7));
        assertEquals("white_knight", pieceAt(theirs, 5, 5));
        assertEquals("white_bishop", pieceAt(theirs, 4, 2));
        assertEquals("white_queen", pieceAt(theirs, 6, 4));
    }

    /** A9: Undo puts the pieces back, sends nothing and leaves the board playable. */
    @Test
    public void undoRestoresBoardWithoutSending() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        chessboard board = openBoard("alice", g);
        // The knight is moved on the board but not confirmed, which is why the server's moveCount
        // is still 0 after the undo.
        pick(board, "76", "55");
        assertEquals("white_knight", pieceAt(board, 5, 5));
        press(board.getWindow().getDecorView(), R.id.undo_move);
        waitFor(() -> board.findViewById(R.id.undo_move) == null);
        assertEquals("white_knight", pieceAt(board, 7, 6));
        assertNull(pieceAt(board, 5, 5));
        assertEquals(0, fresh(g).moveCount);
        // A confirmed move afterwards takes moveCount from 0 to 1, showing the undo left the board
        // accepting input.
        assertEquals(1, move(board, g, "64", "44").moveCount);
    }

    /** A10: a pawn on the last rank becomes the piece chosen in the promotion dialog (white three ways, black once). */
    @Test
    public void promotionToEachChoice() {
        // Spinner positions 0 to 3 map to queen, rook, knight and bishop; shown and code are
        // indexed by the same choice, so position 2 gives white_knight and "K00 ".
        String[] shown = {"white_queen", "white_rook", "white_knight", "black_bishop"};
        String[] code = {"Q00 ", "R00 ", "K00 ", "b77 "};
        for (int choice = 0; choice < 4; choice++) {
            boolean black = choice == 3;
            // Lower-case codes are black: "a00 A37 p67 " puts the black king on 00, the white king
            // on 37 and a black pawn on 67; the last argument is 1 only in the case where bob
            // moves first.
            ChessServer.Game g = black ? newGame("alice", "bob", "a00 A37 p67 ", 1) : newGame("alice", "bob", "a27 A77 P10 ", 0);
            chessboard board = openBoard(black ? "bob" : "alice", g);
            pick(board, black ? "67" : "10", black ? "77" : "00");
            AlertDialog promotion = (AlertDialog) ShadowDialog.getLatestDialog();
            ((Spinner) promotion.findViewById(R.id.promotionSpin)).setSelection(choice);
            // Lets the spinner's selection callback, which AdapterView delivers through the
            // looper, run before the dialog's positive button is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            promotion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> !promotion.isShowing());
            g = confirm(board, g);
            // Lower-casing the positions catches both P and p, so a pawn of either colour left
            // anywhere fails the check.
            assertTrue(g.piecePos, g.piecePos.contains(code[choice]) && !g.piecePos.toLowerCase().contains("p"));
            assertEquals(shown[choice], black ? pieceAt(board, 7, 7) : pieceAt(board, 0, 0));
        }
    }

    /** A11: resigning ends the game on the server and shows the opponent as the winner. */
    @Test
    public void resignShowsEndOfGame() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        chessboard board = openBoard("alice", g);
        shadowOf(board).clickMenuItem(R.id.resign);
        press(boardDialog(board, "ResignFragment"), R.id.ConfirmResignationButton);
        // endGame's second entry is the winner's name and its first the result text; status 4 is
        // also what a lost clock gives below, while an accepted draw gives 5.
        assertEquals("bob", endGame(board)[1]);
        assertEquals(4, fresh(g).status);
        // Row 6 column 0 holds a white pawn; once the game has ended the square no longer takes
        // clicks.
        assertFalse(square(board, 6, 0).isClickable());
    }

    /** A12, A13: a draw offer is sent once; the opponent rejects it from its push, then accepts a new one. */
    @Test
    public void drawOfferRejectedThenAccepted() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        chessboard board = openBoard("alice", g);
        // The same offer is sent twice: the first press yields draw_offer_sent and the second
        // draw_offer_already_exists, and the server still records alice as the one offering.
        for (int sent : new int[]{R.string.draw_offer_sent, R.string.draw_offer_already_exists}) {
            View offer = drawDialog(board, R.id.SendDrawButton);
            assertEquals(board.getString(sent), toastAfter(() -> press(offer, R.id.SendDrawButton)));
            press(offer, R.id.CancelDrawButton);
        }
        assertEquals("alice", fresh(g).drawFrom.name);

        // The offer's push finds bob's draw dialog open: one dialog answers it.
        chessboard theirs = openBoard("bob", g);
        // Bob's draw dialog is opened before the push arrives, so the push must reuse it; the
        // count of DrawRequestContainerFragment below would be 2 if it added another.
        drawDialog(theirs, R.id.RejectDrawRequest);
        push("header", "drawOffer", "drawOffererName", "alice", "GameID", "" + g.id, "moveLength", "86400",
                "drawOffererID", g.white.idText(), "gameType", "0", "isWhitePlayer", "false", "clockType", "0", "gameStatus", "0");
        View answer = dialog(theirs, "DrawFragment");
        waitFor(() -> answer.findViewById(R.id.RejectDrawRequest) != null);
        assertEquals(1, theirs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DrawRequestContainerFragment).count());
        assertEquals(theirs.getString(R.string.draw_offer_has_been_rejected), toastAfter(() -> press(answer, R.id.RejectDrawRequest)));
        assertNull(fresh(g).drawFrom);
        // Drains the reject's request before the next offer is posted, so its answer cannot land
        // after the new offer.
        answered();

        // The second offer is posted over HTTP as alice, without her board, so only bob's dialog
        // is exercised.
        post("chess/sendDrawOffer.php", "gameID", "" + g.id, "myID", g.white.idText());
        press(drawDialog(theirs, R.id.AcceptDrawRequest), R.id.AcceptDrawRequest);
        assertEquals(theirs.getString(R.string.draw_game_result), endGame(theirs)[0]);
        assertEquals(5, fresh(g).status);
    }

    /** A12: the draw dialog closed before the server tells the offer's state. */
    @Test
    public void drawDialogClosedBeforeTheAnswer() {
        chessboard board = openBoard("alice", newGame("alice", "bob", 0, 86400));
        // The menu click and the dismissal happen while holding the server's monitor, and
        // answered() runs only after release, setting up the case the test names: the dialog is
        // gone before the offer's state is handled.
        synchronized (server) {
            shadowOf(board).clickMenuItem(R.id.draw_request);
            dialogFragment(board, "DrawFragment").dismiss();
            board.getSupportFragmentManager().executePendingTransactions();
        }
        answered();
        assertNull(board.getSupportFragmentManager().findFragmentByTag("DrawFragment"));
    }

    /** A14: the player's clock runs out on the board: the server ends the game and the dialog shows it. */
    @Test
    public void timeRunsOutOnBoard() {
        // The clock is 60 seconds per move; the server clock is pushed 61000 ms ahead and the
        // looper idled 61 seconds, so both the server and the board's timers see the time run out.
        ChessServer.Game g = newGame("alice", "bob", 0, 60);
        chessboard board = openBoard("alice", g);
        server.advanceClock(61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("bob", endGame(board)[1]);
        assertEquals(4, fresh(g).status);
        assertEquals(board.getString(R.string.Loser), text(board.findViewById(R.id.My_Fragment), R.id.TimeRemaining));
        assertFalse(square(board, 6, 0).isClickable());
    }

    /** A15: the chat loads the game's history, refuses an empty message and shows a sent one. */
    @Test
    public void inGameChat() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        // Bob's message is put on the server before alice opens the chat, so the history must hold
        // exactly one row on load.
        post("chess/sendMessageToOpponent.php", "GameID", "" + g.id, "MessageContent", "hi alice", "Sender", g.black.idText());
        chessboard board = openBoard("alice", g);
        shadowOf(board).clickMenuItem(R.id.chat_icon);
        View chat = dialog(board, "inGameChat");
        RecyclerView list = chat.findViewById(R.id.inGameChatView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("hi alice", text(list.getChildAt(0), R.id.MessageTextBox));
        EditText message = chat.findViewById(R.id.messageText);
        // Whitespace only must be refused with a toast and add no row; the list still has one
        // child when the real message is sent.
        message.setText("   ");
        assertEquals(board.getString(R.string.cannot_send_empty_message), toastAfter(() -> press(chat, R.id.sendButton)));
        message.setText("hi bob");
        press(chat, R.id.sendButton);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("hi bob", text(list.getChildAt(1), R.id.MessageTextBox));
        // Confirms the sent message is stored on the server with alice's (white's) id as sender,
        // not just drawn locally.
        assertTrue(post("chess/OpponentChat.php", "GameID", "" + g.id)
                .contains("\"MessageContent\":\"hi bob\",\"Sender\":\"" + g.white.idText() + "\""));
    }

    /** A15: a message whose send fails after the chat was closed. */
    @Test
    public void inGameChatClosedBeforeTheSendFails() {
        chessboard board = openBoard("alice", newGame("alice", "bob", 0, 86400));
        shadowOf(board).clickMenuItem(R.id.chat_icon);
        DialogFragment chat = dialogFragment(board, "inGameChat");
        // Lets the chat's history load finish before going offline, so only the send fails.
        answered();
        ((EditText) chat.getView().findViewById(R.id.messageText)).setText("lost");
        offline(() -> {
            assertTrue(chat.getView().findViewById(R.id.sendButton).performClick());
            chat.dismiss();
            board.getSupportFragmentManager().executePendingTransactions();
            // Runs inside offline so the send's failure is delivered while the proxy is still set
            // and after the dialog has been dismissed.
            answered();
        });
        assertNull(board.getSupportFragmentManager().findFragmentByTag("inGameChat"));
    }

    /** A16: the move history replays the game's states forwards and back. */
    @Test
    public void replayMoves() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        serverMove(g, "64", "44");
        serverMove(g, "13", "33");
        chessboard board = openBoard("alice", g);
        shadowOf(board).clickMenuItem(R.id.game_history);
        ActivityController<PreviousMovesBoard> replay = Robolectric.buildActivity(PreviousMovesBoard.class, started(board)).setup();
        PreviousMovesBoard history = replay.get();
        View screen = history.getWindow().getDecorView();
        // The counter starts at position 0 of 2 moves, with the white pawn still on 64.
        waitFor(() -> text(screen, R.id.move_counter_text).equals(history.getString(R.string.move_counter, 0, 2)));
        assertEquals("white_pawn", pieceAt(history, 6, 4));
        press(screen, R.id.next_move);
        press(screen, R.id.next_move);
        assertEquals("white_pawn", pieceAt(history, 4, 4));
        assertEquals("black_pawn", pieceAt(history, 3, 3));
        // A third press past the last move leaves the counter at 2 of 2.
        press(screen, R.id.next_move);
        assertEquals(history.getString(R.string.move_counter, 2, 2), text(screen, R.id.move_counter_text));
        // Stepping back one move returns to the state after white's move: the black pawn is back
        // on 13 and 33 is empty.
        press(screen, R.id.previous_move);
        assertEquals("white_pawn", pieceAt(history, 4, 4));
        assertEquals("black_pawn", pieceAt(history, 1, 3));
        assertNull(pieceAt(history, 3, 3));
        // Recreated on rotation, it shows one panel of each kind.
        replay.recreate();
        answered();
        assertEquals(1, ((ViewGroup) replay.get().findViewById(R.id.My_Fragment)).getChildCount());
        assertEquals(1, ((ViewGroup) replay.get().findViewById(R.id.Opponent_Fragment)).getChildCount());
        // A body that is no array (a server's error page) offers the refresh dialog, which reloads.
        ChessServer.Endpoint moves = server.routes.put("chess/MoveHistory.php", p -> "<b>Warning</b>");
        PreviousMovesBoard failed;
        try {
            shadowOf(board).clickMenuItem(R.id.game_history);
            failed = open(PreviousMovesBoard.class, started(board));
            dialog(failed, "RefreshFragment");
        } finally {
            server.routes.put("chess/MoveHistory.php", moves);
        }
        press(dialog(failed, "RefreshFragment"), R.id.RefreshBoardButton);
        waitFor(() -> text(failed.getWindow().getDecorView(), R.id.move_counter_text).equals(failed.getString(R.string.move_counter, 0, 2)));
    }

    /** A17: a board load that cannot reach the server offers the refresh dialog, again after a failed retry, and it reloads the board. */
    @Test
    public void refreshDialogReloadsBoard() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        serverMove(g, "64", "44");
        // The proxy properties are set by hand rather than through offline() because the board and
        // its dialogs are still used after the try block.
        login("alice");
        // Connections now go to a proxy port nothing listens on, as with no network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "");
        chessboard board;
        try {
            board = open(chessboard.class, boardIntent(g, "alice"));
            DialogFragment failed = dialogFragment(board, "RefreshFragment");
            // The retry fails at once: its answer is queued while the dialog is still closing.
            failed.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Busy-waits while the main looper is idle, at most five seconds, so the
                    // detach does not finish until the failed retry's answer has been queued.
                    long end = System.currentTimeMillis() + 5000;
                    while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });
            press(failed.getView(), R.id.RefreshBoardButton);
            waitFor(() -> {
                DialogFragment again = (DialogFragment) board.getSupportFragmentManager().findFragmentByTag("RefreshFragment");
                // The wait needs a new RefreshFragment instance that is showing, not the one just
                // dismissed.
                return again != null && again != failed && again.getDialog() != null && again.getDialog().isShowing();
            });
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        // No load has succeeded yet, so the pawn moved to 44 is not drawn.
        assertNull(pieceAt(board, 4, 4));
        DialogFragment refresh = dialogFragment(board, "RefreshFragment");
        press(refresh.getView(), R.id.RefreshBoardButton);
        waitFor(() -> loaded(board) && "white_pawn".equals(pieceAt(board, 4, 4)));
        // A successful reload dismisses the dialog, leaving it with no Dialog.
        assertNull(refresh.getDialog());
    }

    /** A17: the refresh dialog still reloads the board after a rotation. */
    @Test
    public void refreshDialogReloadsBoardAfterRotation() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        login("alice");
        ActivityController<chessboard> controller = Robolectric.buildActivity(chessboard.class, boardIntent(g, "alice"));
        // Only the first load runs offline; the recreate below happens with the network back.
        offline(() -> dialog(controller.setup().get(), "RefreshFragment"));
        chessboard board = controller.recreate().get();
        answered();
        // The move is made after the failed load, so the pawn on 44 can appear only if the refresh
        // after rotation fetches the game again.
        serverMove(g, "64", "44");
        press(dialog(board, "RefreshFragment"), R.id.RefreshBoardButton);
        waitFor(() -> "white_pawn".equals(pieceAt(board, 4, 4)));
    }

    /** A18: the opponent's profile opens from the board with the server's data. */
    @Test
    public void opponentProfileFromBoard() {
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        chessboard board = openBoard("alice", g);
        shadowOf(board).clickMenuItem(R.id.opponentAccountIcon);
        View profile = dialog(board, "OtherPlayerInfoFragment");
        // bodyLayout becomes visible once the profile's data has loaded; the name and ELO are then
        // compared with the server's user record.
        waitFor(() -> profile.findViewById(R.id.bodyLayout).getVisibility() == View.VISIBLE);
        assertEquals("bob", text(profile, R.id.FriendName));
        assertTrue(text(profile, R.id.RankAndELO).contains("" + server.userByName("bob").elo));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.Game_Request_Button).getVisibility());
    }

    /** A18: a profile (of a player alice asked to be friends) closed before its answer, and one whose request fails. */
    @Test
    public void opponentProfileClosedEarlyOrFailing() {
        // Alice's friend request to bob is put on the server first, so the profile opens for a
        // player she already asked.
        post("chess/friendRequester.php", "friendRequester", "alice", "targetFriend", "bob");
        chessboard board = openBoard("alice", newGame("alice", "bob", 0, 86400));
        synchronized (server) {
            shadowOf(board).clickMenuItem(R.id.opponentAccountIcon);
            dialogFragment(board, "OtherPlayerInfoFragment").dismiss();
            board.getSupportFragmentManager().executePendingTransactions();
        }
        answered();
        offline(() -> {
            shadowOf(board).clickMenuItem(R.id.opponentAccountIcon);
            View profile = dialog(board, "OtherPlayerInfoFragment");
            waitFor(() -> profile.findViewById(R.id.bodyLayout).getVisibility() == View.VISIBLE);
            // With the request failing, the progress indicator must still be hidden and the body
            // shown.
            assertEquals(View.GONE, profile.findViewById(R.id.profile_progress).getVisibility());
        });
    }
}
