package com.evvomex.chessgame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.networking.MyFcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import chessserver.ChessServer;

/**
 * Shared by the games tests (GamesTest, BoardTest, RulesTest; users alice, bob, frank, grace):
 * games made in the stand-in server's model, the board opened with the extras the games list
 * gives it, taps on its squares, dialogs, and pushes delivered as the host would.
 */
public abstract class GamesTestBase extends AppTestBase {

    /** Starts a page as the app would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static ChessServer.Game newGame(String white, String black, int clockType, int moveLength) {
        synchronized (server) {
            return server.newGame(server.userByName(white), server.userByName(black), moveLength, clockType, 0);
        }
    }

    /** A correspondence game at this position (the client's encoding) and move count. */
    protected static ChessServer.Game newGame(String white, String black, String piecePos, int moveCount) {
        ChessServer.Game g = newGame(white, black, 0, 86400);
        synchronized (server) {
            g.piecePos = piecePos;
            g.moveCount = moveCount;
        }
        return g;
    }

    protected static ChessServer.Game fresh(ChessServer.Game g) {
        synchronized (server) {
            return server.game(g.id);
        }
    }

    /** The opponent's move, uploaded to updateGameState.php as its device would. */
    protected static void serverMove(ChessServer.Game g, String from, String to) {
        StringBuilder pieces = new StringBuilder();
        String moved = null;
        String taken = g.takenPieces;
        for (String token : g.piecePos.trim().split(" ")) {
            if (token.substring(1).equals(from)) {
                moved = token.substring(0, 1);
            } else if (token.substring(1).equals(to)) {
                taken += token.charAt(0) + " ";
            } else {
                pieces.append(token).append(' ');
            }
        }
        post("chess/updateGameState.php", "GameID", "" + g.id, "piecePos", pieces + moved + to + " ",
                "madeMoves", from.compareTo(to) < 0 ? "f" + from + " t" + to + " " : "t" + to + " f" + from + " ",
                "takenPieces", taken, "moveCount", "" + (g.moveCount + 1), "isWhitePlayer", "" + g.whiteToMove(),
                "gameStatus", "0", "lastMovePiece", moved, "wKingMoved", "" + g.wKingMoved, "bKingMoved", "" + g.bKingMoved,
                "wRook1Moved", "" + g.wRook1Moved, "wRook2Moved", "" + g.wRook2Moved,
                "bRook1Moved", "" + g.bRook1Moved, "bRook2Moved", "" + g.bRook2Moved);
    }

    /** The extras FragmentViewOne.ItemClicked gives the board for this user's game. */
    protected static Intent boardIntent(ChessServer.Game g, String me) {
        boolean white = g.white.name.equals(me);
        ChessServer.User opponent = white ? g.black : g.white;
        return new Intent(RuntimeEnvironment.getApplication(), chessboard.class)
                .putExtra("GameID", g.id).putExtra("opponentName", opponent.name)
                .putExtra("isWhitePlayer?", white).putExtra("gameStatus", g.status)
                .putExtra("timeRemaining", 0L).putExtra("moveLength", g.moveLength)
                .putExtra("opponentID", opponent.idText()).putExtra("clockType", g.clockType)
                .putExtra("gameType", g.gameType);
    }

    /** Logs in as me and opens the board of g; returns once the server state is drawn. */
    protected static chessboard openBoard(String me, ChessServer.Game g) {
        login(me);
        return startBoard(boardIntent(g, me));
    }

    protected static chessboard startBoard(Intent intent) {
        chessboard board = open(chessboard.class, intent);
        waitFor(() -> loaded(board));
        return board;
    }

    /** The own panel swaps its progress bar for the clock once the board state is applied. */
    protected static boolean loaded(chessboard board) {
        return board.findViewById(R.id.My_Fragment).findViewById(R.id.gameInfoProgress).getVisibility() != View.VISIBLE;
    }

    protected static ImageView square(Activity a, int row, int col) {
        return a.findViewById(a.getResources().getIdentifier("s" + row + col, "id", a.getPackageName()));
    }

    /** The drawable shown by an image view ("white_pawn"), or null when it is empty. */
    protected static String image(ImageView v) {
        Drawable d = v.getDrawable();
        return d == null ? null : v.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    protected static String pieceAt(Activity a, int row, int col) {
        return image(square(a, row, col));
    }

    protected static boolean highlighted(String rowCol) {
        return "x".equals(chessboard.highlightedMoves[rowCol.charAt(0) - '0'][rowCol.charAt(1) - '0']);
    }

    protected static void tap(Activity a, String rowCol) {
        View s = square(a, rowCol.charAt(0) - '0', rowCol.charAt(1) - '0');
        assertTrue("s" + rowCol + " takes taps", s.isClickable() && s.performClick());
        waitFor(() -> true);
    }

    /** Taps a piece and a highlighted target; the Make/Undo buttons then show. */
    protected static void pick(Activity a, String from, String to) {
        tap(a, from);
        assertTrue("s" + to + " is highlighted", highlighted(to));
        tap(a, to);
        waitFor(() -> a.findViewById(R.id.make_move) != null);
    }

    /** Plays from-to on the board and waits until the server has the move. */
    protected static ChessServer.Game move(chessboard board, ChessServer.Game g, String from, String to) {
        pick(board, from, to);
        return confirm(board, g);
    }

    /** Presses Make move and waits until the server has counted the move. */
    protected static ChessServer.Game confirm(chessboard board, ChessServer.Game g) {
        int before = fresh(g).moveCount;
        assertTrue(board.findViewById(R.id.make_move).performClick());
        waitFor(() -> fresh(g).moveCount == before + 1 && board.findViewById(R.id.make_move) == null);
        return fresh(g);
    }

    /** Delivers a push to MyFcmListenerService as Firebase would. */
    protected static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage("server", data));
        waitFor(() -> true);
    }

    /** The gameUpdate push the server sends the player of g's white (or black) side. */
    protected static void pushGameUpdate(ChessServer.Game g, boolean toWhite) {
        ChessServer.User opponent = toWhite ? g.black : g.white;
        push("header", "gameUpdate", "message", "move", "moveLength", "" + g.moveLength, "GameID", "" + g.id,
                "gameStatus", "" + g.status, "opponentName", opponent.name, "opponentID", opponent.idText(),
                "gameType", "0", "isWhitePlayer", "" + toWhite, "clockType", "" + g.clockType);
    }

    /** Clicks a view once it is there. */
    protected static void press(View root, int id) {
        waitFor(() -> root.findViewById(id) != null);
        assertTrue(root.findViewById(id).performClick());
        waitFor(() -> true);
    }

    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The support dialog fragment under this tag, once its view exists. */
    protected static View dialog(FragmentActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static DialogFragment dialogFragment(FragmentActivity a, String tag) {
        dialog(a, tag);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A framework dialog fragment of the board (resign, end of game), once its view exists. */
    protected static View boardDialog(chessboard board, String tag) {
        waitFor(() -> board.getFragmentManager().findFragmentByTag(tag) != null
                && board.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return board.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The draw dialog opened from the board's menu, once it shows the given button. */
    protected static View drawDialog(chessboard board, int button) {
        shadowOf(board).clickMenuItem(R.id.draw_request);
        View[] shown = new View[1];
        waitFor(() -> {
            Fragment f = board.getSupportFragmentManager().findFragmentByTag("DrawFragment");
            shown[0] = f == null || f.getView() == null ? null : f.getView().findViewById(button);
            return shown[0] != null;
        });
        return shown[0].getRootView();
    }

    /** The end-of-game dialog: {winner label, winner, loser}. */
    protected static String[] endGame(chessboard board) {
        View v = boardDialog(board, "EndGameDialog");
        return new String[]{text(v, R.id.Winner_Text), text(v, R.id.winner), text(v, R.id.loser)};
    }

    /** A row of a RecyclerView, scrolled to and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next;
    }
}
