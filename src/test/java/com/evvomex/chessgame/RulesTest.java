package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvomex.chessgame.Pages.chessboard;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import chessserver.ChessServer;

/**
 * The rules the board jobs rest on, played through the board against positions stored on the
 * server: CheckForCheckmate's verdicts, castling, en passant, the status codes in the end-of-game
 * dialog and the clocks' results.
 */
public class RulesTest extends GamesTestBase {

    /** Opens the board of a game at this position for the side to move and plays from-to. */
    private static ChessServer.Game play(String piecePos, int moveCount, String from, String to) {
        ChessServer.Game g = newGame("alice", "bob", piecePos, moveCount);
        return move(openBoard(moveCount % 2 == 0 ? "alice" : "bob", g), g, from, to);
    }

    private static String winnerAndLoser(chessboard board) {
        String[] end = endGame(board);
        return end[1] + " " + end[2];
    }

    /** Mate ends the game for the mover (3 white, 4 black); check with any escape only reports check. */
    @Test
    public void checkmateVerdicts() {
        // Back-rank mate by the white rook: a8 (0,0) with the black king boxed on h8.
        ChessServer.Game g = newGame("alice", "bob", "a07 p16 p17 R40 A77 ", 0);
        chessboard board = openBoard("alice", g);
        assertEquals(3, move(board, g, "40", "00").status);
        assertEquals("alice bob", winnerAndLoser(board));
        assertFalse(square(board, 7, 7).isClickable());
        // The same mate given by black.
        g = newGame("alice", "bob", "A77 P66 P67 r30 a00 ", 1);
        board = openBoard("bob", g);
        assertEquals(4, move(board, g, "30", "70").status);
        assertEquals("bob alice", winnerAndLoser(board));
        // Check that the knight can answer by capturing the rook.
        assertEquals(1, play("a07 p16 p17 k22 R43 A77 ", 0, "43", "03").status);
        // Check that the bishop can block.
        assertEquals(1, play("a07 p16 p17 b23 R40 A77 ", 0, "40", "00").status);
        // Check that only a king move answers.
        assertEquals(1, play("a07 p17 R40 A77 ", 0, "40", "00").status);
        // White in check with a knight to take or block the rook.
        assertEquals(2, play("A77 P66 P67 r30 a00 K51 ", 1, "30", "70").status);
    }

    /** No legal move without check is stalemate: the game ends drawn and the dialog says so. */
    @Test
    public void stalemateIsDraw() {
        ChessServer.Game g = newGame("alice", "bob", "a00 Q52 A77 ", 0);
        chessboard board = openBoard("alice", g);
        assertEquals(5, move(board, g, "52", "12").status);
        assertEquals(board.getString(R.string.draw_game_result), endGame(board)[0]);
        // A king that still has a square is not stalemated.
        assertEquals(0, play("a00 Q52 A77 ", 0, "52", "32").status);
    }

    /** The castling targets the board highlights for the king on its start square. */
    private static List<String> castling(String me, String piecePos, int moveCount, String... counters) {
        ChessServer.Game g = newGame("alice", "bob", piecePos, moveCount);
        synchronized (server) {
            for (String moved : counters) {
                try {
                    ChessServer.Game.class.getField(moved).setInt(g, 1);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        String row = me.equals("alice") ? "7" : "0";
        tap(openBoard(me, g), row + "4");
        List<String> targets = new ArrayList<>();
        for (String target : new String[]{row + "2", row + "6"}) {
            if (highlighted(target)) {
                targets.add(target);
            }
        }
        return targets;
    }

    private static final String CASTLE = "r00 a04 r07 p10 p17 P60 P67 R70 A74 R77 ";

    /** Castling needs an unmoved king and rook, free and unattacked squares, and no check. */
    @Test
    public void castlingConditions() {
        assertEquals(List.of("72", "76"), castling("alice", CASTLE, 0));
        assertEquals(List.of(), castling("alice", CASTLE, 0, "wKingMoved"));
        assertEquals(List.of("72"), castling("alice", CASTLE, 0, "wRook2Moved"));
        assertEquals(List.of("76"), castling("alice", CASTLE, 0, "wRook1Moved"));
        // Black's rook 1 is the one on h8 (0,7), its left from black's side.
        assertEquals(List.of("02"), castling("bob", CASTLE, 1, "bRook1Moved"));
        assertEquals(List.of("06"), castling("bob", CASTLE, 1, "bRook2Moved"));
        assertEquals(List.of(), castling("bob", CASTLE, 1, "bKingMoved"));
        // f1 attacked, the king in check, b1 occupied.
        assertEquals(List.of("72"), castling("alice", CASTLE.replace("p17", "r25"), 0));
        assertEquals(List.of(), castling("alice", CASTLE.replace("p17", "r24"), 0));
        assertEquals(List.of("76"), castling("alice", CASTLE + "K71 ", 0));
    }

    /** Castling moves the rook beside the king, on the board and on the server, on both sides. */
    @Test
    public void castlingMovesTheRook() {
        ChessServer.Game g = newGame("alice", "bob", CASTLE, 0);
        chessboard board = openBoard("alice", g);
        // Undo puts a castling rook back.
        pick(board, "74", "76");
        assertEquals("white_rook", pieceAt(board, 7, 5));
        press(board.getWindow().getDecorView(), R.id.undo_move);
        waitFor(() -> board.findViewById(R.id.undo_move) == null);
        assertEquals("white_rook", pieceAt(board, 7, 7));
        assertEquals("white_king", pieceAt(board, 7, 4));
        assertNull(pieceAt(board, 7, 5));
        g = move(board, g, "74", "72");
        assertTrue(g.piecePos, g.piecePos.contains("A72 ") && g.piecePos.contains("R73 ") && !g.piecePos.contains("R70"));
        assertEquals(1, g.wKingMoved);
        assertEquals("white_rook", pieceAt(board, 7, 3));
        assertNull(pieceAt(board, 7, 0));
        g = play(CASTLE, 1, "04", "06");
        assertTrue(g.piecePos, g.piecePos.contains("a06 ") && g.piecePos.contains("r05 ") && !g.piecePos.contains("r07"));
        g = play(CASTLE, 1, "04", "02");
        assertTrue(g.piecePos, g.piecePos.contains("a02 ") && g.piecePos.contains("r03 ") && !g.piecePos.contains("r00"));
        assertEquals(1, g.bKingMoved);
    }

    /** En passant takes the pawn that just made its double step, on the board and on the server. */
    @Test
    public void enPassant() {
        // White: e5 takes d6 after d7-d5.
        ChessServer.Game g = newGame("alice", "bob", "a04 p13 P34 A74 ", 1);
        serverMove(g, "13", "33");
        chessboard board = openBoard("alice", g);
        assertEquals("black_pawn", pieceAt(board, 3, 3));
        g = move(board, g, "34", "23");
        assertTrue(g.piecePos, g.piecePos.contains("P23 ") && !g.piecePos.contains("p33"));
        assertTrue(g.takenPieces.contains("p"));
        assertNull(pieceAt(board, 3, 3));
        // Black: d4 takes e3 after e2-e4.
        g = newGame("alice", "bob", "a04 p43 P64 A74 ", 0);
        serverMove(g, "64", "44");
        g = move(openBoard("bob", g), g, "43", "54");
        assertTrue(g.piecePos, g.piecePos.contains("p54 ") && !g.piecePos.contains("P44"));
        // Not after a single step, nor once another move came between.
        g = newGame("alice", "bob", "a04 p23 P34 A74 ", 1);
        serverMove(g, "23", "33");
        tap(openBoard("alice", g), "34");
        assertFalse(highlighted("23"));
        g = newGame("alice", "bob", "a04 p13 p16 P34 P66 A74 ", 1);
        serverMove(g, "13", "33");
        serverMove(g, "66", "56");
        serverMove(g, "16", "26");
        tap(openBoard("alice", g), "34");
        assertFalse(highlighted("23"));
        // A double step that gives check is no mate where taking it en passant is the only escape.
        assertEquals(2, play("a00 p16 p25 P37 P46 P56 P57 A47 ", 1, "16", "36").status);
        assertEquals(1, play("A70 P66 P55 p47 p36 p26 p27 a37 ", 0, "66", "46").status);
    }

    private static String clock(chessboard board, int panel) {
        return text(board.findViewById(panel), R.id.TimeRemaining);
    }

    /** A shown clock "hh:mm:ss" in seconds. */
    private static int seconds(String shown) {
        String[] p = shown.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    private static void assertNear(int expected, long actual) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 2);
    }

    /** Realtime clocks start at move 2, add the increment, and the side whose clock runs out loses. */
    @Test
    public void realtimeClocks() {
        ChessServer.Game g = newGame("alice", "bob", 1, 300);
        synchronized (server) {
            g.increment = 5;
        }
        chessboard board = openBoard("alice", g);
        assertEquals("00:05:00", clock(board, R.id.My_Fragment));
        g = move(board, g, "64", "44");
        serverMove(g, "13", "33");
        pushGameUpdate(g, true);
        waitFor(() -> chessboard.moveCounter == 2);
        waitFor(() -> "00:05:05".equals(clock(board, R.id.Opponent_Fragment)));
        // White's clock runs from move 2 on; a move pauses it and adds the increment.
        int before = seconds(clock(board, R.id.My_Fragment));
        assertTrue(before > 300 && before <= 305);
        server.advanceClock(30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int after = seconds(clock(board, R.id.My_Fragment));
        assertNear(before - 30, after);
        g = move(board, g, "76", "55");
        assertNear(after + 5, seconds(clock(board, R.id.My_Fragment)));
        assertNear(after + 5, g.whiteClock / 1000);
        // Black's clock runs out while alice watches: she wins.
        server.advanceClock(306000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(306));
        assertEquals("alice bob", winnerAndLoser(board));
        assertEquals(3, fresh(g).status);
        assertEquals(board.getString(R.string.Winner), clock(board, R.id.My_Fragment));
    }

    /** Answers the client tells apart when the game changed on the server behind an open board. */
    @Test
    public void refusalsOfAGameEndedElsewhere() {
        // Bob resigned from another device: alice's resignation and draw offer are refused.
        ChessServer.Game g = newGame("alice", "bob", 0, 86400);
        chessboard board = openBoard("alice", g);
        post("chess/resignFromGame.php", "GameID", "" + g.id, "PlayerID", g.black.idText());
        shadowOf(board).clickMenuItem(R.id.resign);
        View resign = boardDialog(board, "ResignFragment");
        assertEquals(board.getString(R.string.unable_to_resign), toastAfter(() -> press(resign, R.id.ConfirmResignationButton)));
        View offer = drawDialog(board, R.id.SendDrawButton);
        assertEquals(board.getString(R.string.game_already_over), toastAfter(() -> press(offer, R.id.SendDrawButton)));
        // The end status reaches the board by push: the dialog names alice as the winner.
        pushGameUpdate(fresh(g), true);
        assertEquals("alice bob", winnerAndLoser(board));
        assertFalse(square(board, 6, 0).isClickable());

        // Alice's offer is answered from another device before bob's answer here arrives.
        g = newGame("alice", "bob", 0, 86400);
        post("chess/sendDrawOffer.php", "gameID", "" + g.id, "myID", g.white.idText());
        chessboard theirs = openBoard("bob", g);
        View answer = drawDialog(theirs, R.id.AcceptDrawRequest);
        post("chess/respondToDrawOffer.php", "gameID", "" + g.id, "responseBool", "false", "isWhitePlayer", "false");
        assertEquals(theirs.getString(R.string.draw_offer_no_longer_exists), toastAfter(() -> press(answer, R.id.AcceptDrawRequest)));
        assertEquals(0, fresh(g).status);

        // The server's clock ran out before the move arrived: the move is refused and the game ends.
        ChessServer.Game late = newGame("alice", "bob", 0, 600);
        chessboard lateBoard = openBoard("alice", late);
        server.advanceClock(601000);
        pick(lateBoard, "64", "44");
        lateBoard.findViewById(R.id.make_move).performClick();
        assertEquals("bob alice", winnerAndLoser(lateBoard));
        assertEquals(0, fresh(late).moveCount);
        assertEquals(4, fresh(late).status);
        assertEquals("white_pawn", pieceAt(lateBoard, 6, 4));
    }
}
