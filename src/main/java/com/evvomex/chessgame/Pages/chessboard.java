/*
 * Runs one networked chess game as an activity: onCreate reads the game from the intent extras,
 * picks the white or black board layout, adds one GameInfoFragment panel for each player and gives
 * each of the 64 square views a click listener that hands the square to chessSquare.touchMe. The
 * position, highlights, last-move markers, castling counters and clock references sit in public
 * static fields, which chessSquare and other classes read and write directly. The move fragment's
 * callbacks then either undo the tentative move (undoMoveMethod) or commit it (makeMoveMethod). A
 * committed move updates chessBoard, works out check, checkmate or stalemate, restarts the clocks
 * and sends the new state through GameCloudDBUpdater. onResume fetches the current state through
 * GameJSONParser and, for unfinished games, registers a local receiver whose pushes refresh the
 * board, end the game or open the draw dialog; onPause unregisters it.
 */
package com.evvomex.chessgame.Pages;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.evvomex.chessgame.Fragments.Container_Fragments.DrawRequestContainerFragment;
import com.evvomex.chessgame.Fragments.EndGameDialogFragment;
import com.evvomex.chessgame.Fragments.GameFragments.GameInfoFragment;
import com.evvomex.chessgame.Fragments.GameFragments.MakeMoveAction;
import com.evvomex.chessgame.Fragments.InGameChatFragment;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Fragments.RefreshBoardDialogFragment;
import com.evvomex.chessgame.Fragments.RematchGameDialogFragment;
import com.evvomex.chessgame.Fragments.ResignFromGameFragment;
import com.evvomex.chessgame.Fragments.Sub_Fragments.RespondToDrawRequestSubFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Helper.TimerCountdownFinish;
import com.evvomex.chessgame.Models.BoardState;
import com.evvomex.chessgame.Pieces.king;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.CheckForCheckmate;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.chessSquare;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.GameCloudDBUpdater;
import com.evvomex.chessgame.networking.GameJSONParser;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the network helpers and dialog fragments, so those classes
 * can call back into this activity to commit or undo a move, refresh the board, disable the
 * squares or show the end-of-game, rematch and player-info dialogs.
 */
public class chessboard extends AppCompatActivity implements MakeMoveAction.onMakeMoveSelectedListener,TimerCountdownFinish.showEndGameDialogListener,
        ResignFromGameFragment.showEndGameDialogInterface,
        GameInfoFragment.RematchDialogInterface,GameInfoFragment.ShowPlayerInfoDialogInterface,
        GameCloudDBUpdater.TriggerEndGameInterface, GameCloudDBUpdater.ShowEndGameDialogListener,
        GameJSONParser.makeUnClickableInterface, RespondToDrawRequestSubFragment.ShowEndGameDrawDialogInterface,
        GameJSONParser.showRefreshBoardInterface,RefreshBoardDialogFragment.getBoardStateInterface{
    /**
     * Created in onCreate. It supplies the user's ID and name, and it records this activity and
     * GameID as active while resumed; onPause clears both marks again.
     */
    SessionManager session;
    /**
     * Created only in onResume, and only when the network is up and the game is unfinished.
     * Otherwise it stays null, which is why onPause checks it before unregistering.
     */
    PushReceiver mPushReceiver;
    /**
     * Action matched in PushReceiver.onReceive for game-state pushes. These pushes fetch the board
     * again and can end the game.
     */
    public final IntentFilter pushIntentFilter = new IntentFilter("com.evvomex.android.chessgame.PUSHINGAME");
    /**
     * Action matched in PushReceiver.onReceive for draw notifications, which open showDrawDialog
     * when the pushed game ID matches.
     */
    public final IntentFilter drawPushIntentFilter = new IntentFilter("com.evvomex.android.chessgame.IN_GAME_CHAT_GROUP_NOTIFICATION");
    ScheduledExecutorService scheduleIntentSender;
    ScheduledFuture scheduleHandler;
    /**
     * Read from the intent extras and used only in the bundle for the resign dialog.
     */
    private int gameType;
    private BoardState boardState;

    /**
     * Set in makeMoveMethod when the move produces status 3, 4 or 5. It is passed to
     * GameCloudDBUpdater.sendGameStateUpdate along with the rest of the new state.
     */
    boolean gameFinished;
    /**
     * Set to false in onCreate and to true in onDestroy.
     */
    boolean destroyed;
    long endTime;
    public long timeRemaining;
    //game variables;
    public static int moveCounter = 0;
    /**
     * Static game counters shared with the other classes. moveCounter above is passed to each
     * chessSquare as its value at the moment of the click, not at setup. It is also incremented
     * once per committed move in makeMoveMethod.
     */
    public static int increment;
    public static int entry;
    /**
     * Copied into the draw dialog's arguments, together with the two player IDs below.
     */
    public static boolean activeDrawRequest;

    //players involved in a draw request
    static public String sendingPlayerID;
    /**
     * Filled in outside this class; showDrawDialog forwards both IDs to
     * DrawRequestContainerFragment unchanged.
     */
    static public String receivingPlayerID;
    //reference to the opponent's info fragment
    public static GameInfoFragment theirGameInfo;
    //images of the source and target squares, kept so a move can be undone
    public static Drawable sourceDrawable;
    /**
     * undoMoveMethod puts these images back on the source view and on chessSquare.tX, which
     * reverses the tentative move on screen.
     */
    public static Drawable targetDrawable;

    /**
     * Set to the moved piece only on non-promotion moves and sent to the server with each update.
     */
    public static String lastMovePiece;
    /**
     * Status codes used in this class: 0 means no special state, 1 and 2 mark a check, and 3, 4
     * and 5 end the game. Every "game over" test here is either gameStatus < 3 or a check for 3, 4
     * or 5.
     */
    public static int gameStatus;

    /**
     * Zero selects the per-move clock, which restarts the opponent's countdown at moveLength
     * seconds. Any other value uses p1ReferenceTime or p2ReferenceTime in makeMoveMethod.
     */
    public int clockType;
    /**
     * Read from an int extra and multiplied by 1000 before being passed to setCountDown, so it is
     * a length in seconds. For example, 45 becomes a 45000 ms countdown.
     */
    public static long moveLength;
    /**
     * Static so that the static sendUpdateGameRequest can use it, and compared with the game ID
     * carried by every push.
     */
    public static int GameID;
    public String opponentID;
    /**
     * Under the non-zero clock type, a move by the white player restarts the opponent's countdown
     * from p2ReferenceTime, and a move by the black player restarts it from p1ReferenceTime.
     */
    public static long p1ReferenceTime = 0;
    public static long p2ReferenceTime = 0;

    //2d String arrays marking the highlighted squares and the squares of the last made move.
    public static String[][] highlightedMoves;
    /**
     * Marks the last move's squares, with "f" on the from square and "t" on the to square.
     * highlightedMoves above marks reachable squares with "x". Both use " " for an unmarked square
     * and are recreated in onCreate.
     */
    public static String[][] madeMoves;
    /**
     * Selects the board layout and decides which king's safety makeMoveMethod tests: the white
     * player's move is checked against the black king, and the reverse.
     */
    public static boolean isWhitePlayer;

    //strings to hold taken pieces and an arraylist to hold them in.
    public static String storedTakenPieces;
    /**
     * Holds the piece captured by the move being committed, or "" when there is none.
     * makeMoveMethod empties it again after building the update, so a capture is never counted
     * twice.
     */
    public static String takenPiece = "";
    public static ArrayList<String> takenPieces = new ArrayList<String>();

    //The activity for which this is bound to.
    public Activity activitas;
    /*
     * Castling variables.
     */
    //variables that keep track of king/rook moves for castling.
    public static int blackKingMoved=0;
    /**
     * Counters rather than flags: each move of a king or each move from a rook's corner adds one.
     * All six values go to the server with every update.
     */
    public static int whiteKingMoved=0;
    public static int leftWRMoved=0;
    public static int rightWRMoved=0;
    public static int leftBRMoved=0;
    public static int rightBRMoved=0;

    //source and target of the last pawn move; all zero when the last move was not a pawn move.
    public static int pawnCheckSR;
    /**
     * Stores the source and target of the last pawn move. For example, a pawn moving from (6,4) to
     * (4,4) stores 6, 4, 4, 4, and any non-pawn move resets all four to 0.
     */
    public static int pawnCheckCR;
    public static int pawnCheckR;
    public static int pawnCheckC;

    //static references to the player's info fragment, the selected square and the board state
    public static GameInfoFragment gameInfo;
    /**
     * Row and column of the piece chosen for the tentative move. Both makeMoveMethod and
     * undoMoveMethod read them as the source square.
     */
    public static int selectedR;
    public static int selectedC;
    /**
     * The position, as an 8x8 grid of one-character strings where " " is an empty square. White
     * pieces are uppercase and black pieces lowercase; the king is "A"/"a", the rook "R"/"r" and
     * the pawn "P"/"p". Row 0 holds the black back rank and row 7 the white one, as the castling
     * code shows. It starts blank and is filled from outside this class.
     */
    public static String[][] chessBoard =
            {{" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "},
            {" ", " ", " ", " ", " ", " ", " ", " "}};
    public String userName;
    String userID;
    /**
     * Static, so the rest of the code can use it as well. It is shown in the toolbar title and
     * passed to the chat, draw and history screens.
     */
    public static String opponentName;

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is none, so the null test comes first.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Serialises a board grid into a space-separated list. Each token is the cell value followed
     * by its row and column digits, in row-major order, and blank cells are skipped.
     */
    public static String genList(String[][] boardType) {
        String list = "";
        for (int i = 0; i < 8; i++) {
            for (int k = 0; k < 8; k++) {
                if (!boardType[i][k].equals(" ")) {
                    // each entry is the piece followed by its row and column, separated by a space.
                    list = list + boardType[i][k] + i + k + " ";
                }
            }
        }
        // For example, a grid holding only "a" at (0,4) and "A" at (7,4) yields "a04 A74 ". A
        // fully blank grid yields "".
        return list;
    }

    public chessboard() {
    }

    /**
     * Static, so PushReceiver can call it with the activity. It fetches the game's state from the
     * server and gives GameJSONParser both info panels and the player's colour to update.
     */
    public static void sendUpdateGameRequest(Activity activity, int clockType) {
        GameJSONParser boardstateCloudDB = new GameJSONParser(activity, GameID, clockType);
        boardstateCloudDB.sendGSJsonRequest(gameInfo, theirGameInfo, isWhitePlayer);
    }

    /**
     * Only records the destruction in the destroyed flag after the framework's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    /**
     * Setup order matters here. The extras come first, then the layout is set before any
     * findViewById call, then the two info panels are committed into the layout's containers, and
     * only then is each square wired to its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get bundle retrieved.
        Bundle gameIDBundle = getIntent().getExtras();
        //extract variables from bundle retrieved.
        GameID = gameIDBundle.getInt("GameID");
        // The activity must be started with these extras. getExtras returns null otherwise, and
        // the first getInt call would throw.
        gameStatus = gameIDBundle.getInt("gameStatus");
        opponentName = gameIDBundle.getString("opponentName");
        // The length arrives as an int extra and widens into the long field.
        moveLength = gameIDBundle.getInt("moveLength");
        opponentID = gameIDBundle.getString("opponentID");
        gameType = gameIDBundle.getInt("gameType");

        session = new SessionManager(getApplicationContext());
        userID = session.getUserID();
        userName = session.getUserName();
        //indicate whether or not the user is playing white or black. White pieces are "uppercase", and black pieces are "lowercase"
        isWhitePlayer = gameIDBundle.getBoolean("isWhitePlayer?");

        // Also read from the extras; it is passed to every GameJSONParser and GameCloudDBUpdater
        // built here.
        clockType = gameIDBundle.getInt("clockType");

        // Kept as a public reference to the activity; onResume sets it again.
        activitas = this;
        this.destroyed = false;
        //create the bundles for each of the game state fragments. One, for showing the player's own information, and the second, for showing the opponent's
        Bundle gameInfoArguments = new Bundle();
        // One bundle for the user's own panel and one for the opponent's. They differ in colour
        // (the opponent gets !isWhitePlayer), in the "other?" and "isThisMyInfoFragment?" flags
        // and in which name they carry.
        Bundle otherInfoArguments = new Bundle();
        //create the array, in which we will use.
        highlightedMoves = new String[][]{{" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "}};

        // Both overlay grids are recreated blank on every creation, so no highlight or last-move
        // marker survives from an earlier game. chessBoard itself is not reset here.
        madeMoves = new String[][]{{" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "},
                {" ", " ", " ", " ", " ", " ", " ", " "}};
        //Store the game progress, as well as setting the username and whether or not this is the player for each GameInfoFragment.
        gameInfoArguments.putInt("GameID", GameID);
        // The own panel gets the player's colour and a false "other?" flag. The opponent's bundle
        // below mirrors it with the opposite values.
        gameInfoArguments.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameInfoArguments.putInt("gameStatus", gameStatus);
        gameInfoArguments.putBoolean("other?", false);
        gameInfoArguments.putString("userName", userName);
        gameInfoArguments.putBoolean("isThisMyInfoFragment?", true);

        otherInfoArguments.putInt("GameID", GameID);
        otherInfoArguments.putBoolean("isWhitePlayer?", !isWhitePlayer);
        otherInfoArguments.putInt("gameStatus", gameStatus);
        otherInfoArguments.putBoolean("other?", true);
        otherInfoArguments.putString("opponentName", opponentName);
        otherInfoArguments.putBoolean("isThisMyInfoFragment?", false);
        //If either fragment exists, drop the reference before creating the new fragments.
        if (gameInfo != null) {
            gameInfo = null;
        }
        if (theirGameInfo != null) {
            theirGameInfo = null;
        }
        // The static references are replaced on every onCreate, so static callers such as
        // sendUpdateGameRequest always reach this instance's panels.
        gameInfo = new GameInfoFragment();
        theirGameInfo = new GameInfoFragment();
        gameInfo.setArguments(gameInfoArguments);
        theirGameInfo.setArguments(otherInfoArguments);
        //Display the game and opponent's info
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();


        // Set the correct layout for white, or black pieces.
        if (isWhitePlayer) {
            // Both layouts must define the square ids s00 to s77 and the two fragment containers.
            // Every lookup below casts the result and uses it straight away.
            setContentView(R.layout.grid_board);
        } else {
            setContentView(R.layout.grid_blackboard);
        }

        // The info fragments go through the framework FragmentManager, while most dialogs below
        // use the support manager. A tag lookup only finds fragments added through the same
        // manager.
        // replace drops the panels restored after a recreation, so each container holds one.
        transaction.replace(R.id.My_Fragment, gameInfo, "MyInfoTest");
        transaction.replace(R.id.Opponent_Fragment, theirGameInfo, "theirGameInfo");
        // Committed after setContentView, so R.id.My_Fragment and R.id.Opponent_Fragment exist
        // when the transaction runs.
        transaction.commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The title is the "vs" string immediately followed by the opponent's name; no
            // separator is added here.
            toolbar.setTitle(getString(R.string.vs) + opponentName);
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back to alt_FrontPage. FLAG_ACTIVITY_CLEAR_TOP closes the activities
                    // above it when it is already in the task.
                    Intent i= new Intent(chessboard.this,alt_FrontPage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }
        // Enables the home affordance on the support action bar, independently of the toolbar
        // branch above.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    //row 0
        ImageView s00 = (ImageView) findViewById(R.id.s00);
        // Every square repeats this pattern. On a click, a new chessSquare is built from the view,
        // the same view looked up again as its target, this activity, the square's row and column,
        // the player's colour and the current moveCounter. touchMe then runs with the same
        // coordinates. The first digit of each id is the row and the second the column.
        s00.setClickable(true);
        s00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s00);
                    // moveCounter is read when the click happens, so each chessSquare sees the
                    // count after the most recent committed move.
                    chessSquare cSquare = new chessSquare(s00, targetSquare, chessboard.this, 0, 0, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 0);
            }
        });
        ImageView s01 = (ImageView) findViewById(R.id.s01);
        s01.setClickable(true);
        s01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s01);
                    chessSquare cSquare = new chessSquare(s01, targetSquare, chessboard.this, 0, 1, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 1);
            }
        });
        ImageView s02 = (ImageView) findViewById(R.id.s02);
        s02.setClickable(true);
        s02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s02);
                    chessSquare cSquare = new chessSquare(s02, targetSquare, chessboard.this, 0, 2, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 2);
            }
        });
        ImageView s03 = (ImageView) findViewById(R.id.s03);
        s03.setClickable(true);
        s03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s03);
                    chessSquare cSquare = new chessSquare(s03, targetSquare, chessboard.this, 0, 3, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 3);
            }
        });
        ImageView s04 = (ImageView) findViewById(R.id.s04);
        s04.setClickable(true);
        s04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s04);
                    chessSquare cSquare = new chessSquare(s04, targetSquare, chessboard.this, 0, 4, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 4);
            }
        });
        ImageView s05 = (ImageView) findViewById(R.id.s05);
        s05.setClickable(true);
        s05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s05);
                    chessSquare cSquare = new chessSquare(s05, targetSquare, chessboard.this, 0, 5, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 5);
            }
        });
        ImageView s06 = (ImageView) findViewById(R.id.s06);
        s06.setClickable(true);
        s06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s06);
                    chessSquare cSquare = new chessSquare(s06, targetSquare, chessboard.this, 0, 6, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 6);
            }
        });
        ImageView s07 = (ImageView) findViewById(R.id.s07);
        s07.setClickable(true);
        s07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s07);
                    chessSquare cSquare = new chessSquare(s07, targetSquare, chessboard.this, 0, 7, isWhitePlayer, moveCounter);
                    cSquare.touchMe(0, 7);
            }
        });
        //row 1
        ImageView s10 = (ImageView) findViewById(R.id.s10);
        // Row 1 repeats the row 0 wiring with row index 1; only the coordinates passed to
        // chessSquare and touchMe change.
        s10.setClickable(true);
        s10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s10);
                chessSquare cSquare = new chessSquare(s10, targetSquare, chessboard.this, 1, 0,
                        isWhitePlayer,moveCounter);

                cSquare.touchMe(1, 0);
            }
        });
        ImageView s11 = (ImageView) findViewById(R.id.s11);
        s11.setClickable(true);
        s11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s11);
                    chessSquare cSquare = new chessSquare(s11, targetSquare, chessboard.this, 1, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 1);
            }
        });
        ImageView s12 = (ImageView) findViewById(R.id.s12);
        s12.setClickable(true);
        s12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s12);
                    chessSquare cSquare = new chessSquare(s12, targetSquare, chessboard.this, 1, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 2);
            }
        });
        ImageView s13 = (ImageView) findViewById(R.id.s13);
        s13.setClickable(true);
        s13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s13);
                    chessSquare cSquare = new chessSquare(s13, targetSquare, chessboard.this, 1, 3,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 3);
            }
        });
        ImageView s14 = (ImageView) findViewById(R.id.s14);
        s14.setClickable(true);
        s14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s14);
                    chessSquare cSquare = new chessSquare(s14, targetSquare, chessboard.this, 1, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 4);
            }
        });
        ImageView s15 = (ImageView) findViewById(R.id.s15);
        s15.setClickable(true);
        s15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s15);
                    chessSquare cSquare = new chessSquare(s15, targetSquare, chessboard.this, 1, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 5);
            }
        });
        ImageView s16 = (ImageView) findViewById(R.id.s16);
        s16.setClickable(true);
        s16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s16);
                    chessSquare cSquare = new chessSquare(s16, targetSquare, chessboard.this, 1, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 6);
            }
        });
        ImageView s17 = (ImageView) findViewById(R.id.s17);
        s17.setClickable(true);
        s17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s17);
                    chessSquare cSquare = new chessSquare(s17, targetSquare, chessboard.this, 1, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(1, 7);
            }
        });
        //row 2
        ImageView s20 = (ImageView) findViewById(R.id.s20);
        // Row 2, same wiring with row index 2.
        s20.setClickable(true);
        s20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s20);
                    chessSquare cSquare = new chessSquare(s20, targetSquare, chessboard.this, 2, 0,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 0);
            }
        });
        ImageView s21 = (ImageView) findViewById(R.id.s21);
        s21.setClickable(true);
        s21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s21);
                    chessSquare cSquare = new chessSquare(s21, targetSquare, chessboard.this, 2, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 1);
            }
        });
        ImageView s22 = (ImageView) findViewById(R.id.s22);
        s22.setClickable(true);
        s22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s22);
                    chessSquare cSquare = new chessSquare(s22, targetSquare, chessboard.this, 2, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 2);
            }
        });
        ImageView s23 = (ImageView) findViewById(R.id.s23);
        s23.setClickable(true);
        s23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s23);
                    chessSquare cSquare = new chessSquare(s23, targetSquare, chessboard.this, 2, 3,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 3);
            }
        });
        ImageView s24 = (ImageView) findViewById(R.id.s24);
        s24.setClickable(true);
        s24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s24);
                    chessSquare cSquare = new chessSquare(s24, targetSquare, chessboard.this, 2, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 4);
            }
        });
        ImageView s25 = (ImageView) findViewById(R.id.s25);
        s25.setClickable(true);
        s25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s25);
                    chessSquare cSquare = new chessSquare(s25, targetSquare, chessboard.this, 2, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 5);
            }
        });
        ImageView s26 = (ImageView) findViewById(R.id.s26);
        s26.setClickable(true);
        s26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s26);
                    chessSquare cSquare = new chessSquare(s26, targetSquare, chessboard.this, 2, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 6);
            }
        });
        ImageView s27 = (ImageView) findViewById(R.id.s27);
        s27.setClickable(true);
        s27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s27);
                    chessSquare cSquare = new chessSquare(s27, targetSquare, chessboard.this, 2, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(2, 7);
            }
        });
        //Row 3
        ImageView s30 = (ImageView) findViewById(R.id.s30);
        // Row 3, same wiring with row index 3.
        s30.setClickable(true);
        s30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s30);
                    chessSquare cSquare = new chessSquare(s30, targetSquare, chessboard.this, 3, 0,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 0);
            }
        });
        ImageView s31 = (ImageView) findViewById(R.id.s31);
        s31.setClickable(true);
        s31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s31);
                    chessSquare cSquare = new chessSquare(s31, targetSquare, chessboard.this, 3, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 1);
            }
        });
        ImageView s32 = (ImageView) findViewById(R.id.s32);
        s32.setClickable(true);
        s32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s32);
                    chessSquare cSquare = new chessSquare(s32, targetSquare, chessboard.this, 3, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 2);
            }
        });
        ImageView s33 = (ImageView) findViewById(R.id.s33);
        s33.setClickable(true);
        s33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s33);
                    chessSquare cSquare = new chessSquare(s33, targetSquare, chessboard.this, 3, 3,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 3);
            }
        });
        ImageView s34 = (ImageView) findViewById(R.id.s34);
        s34.setClickable(true);
        s34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s34);
                    chessSquare cSquare = new chessSquare(s34, targetSquare, chessboard.this, 3, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 4);
            }
        });
        ImageView s35 = (ImageView) findViewById(R.id.s35);
        s35.setClickable(true);
        s35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s35);
                    chessSquare cSquare = new chessSquare(s35, targetSquare, chessboard.this, 3, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 5);
            }
        });
        ImageView s36 = (ImageView) findViewById(R.id.s36);
        s36.setClickable(true);
        s36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s36);
                    chessSquare cSquare = new chessSquare(s36, targetSquare, chessboard.this, 3, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 6);
            }
        });
        ImageView s37 = (ImageView) findViewById(R.id.s37);
        s37.setClickable(true);
        s37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s37);
                    chessSquare cSquare = new chessSquare(s37, targetSquare, chessboard.this, 3, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(3, 7);
            }
        });
        //row 4
        ImageView s40 = (ImageView) findViewById(R.id.s40);
        // Row 4, same wiring with row index 4.
        s40.setClickable(true);
        s40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s40);
                    chessSquare cSquare = new chessSquare(s40, targetSquare, chessboard.this, 4, 0,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 0);
            }
        });
        ImageView s41 = (ImageView) findViewById(R.id.s41);
        s41.setClickable(true);
        s41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s41);
                    chessSquare cSquare = new chessSquare(s41, targetSquare, chessboard.this, 4, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 1);
            }
        });
        ImageView s42 = (ImageView) findViewById(R.id.s42);
        s42.setClickable(true);
        s42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s42);
                    chessSquare cSquare = new chessSquare(s42, targetSquare, chessboard.this, 4, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 2);
            }
        });
        ImageView s43 = (ImageView) findViewById(R.id.s43);
        s43.setClickable(true);
        s43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s43);
                    chessSquare cSquare = new chessSquare(s43, targetSquare, chessboard.this, 4, 3,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 3);
            }
        });
        ImageView s44 = (ImageView) findViewById(R.id.s44);
        s44.setClickable(true);
        s44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s44);
                    chessSquare cSquare = new chessSquare(s44, targetSquare, chessboard.this, 4, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 4);
            }
        });
        ImageView s45 = (ImageView) findViewById(R.id.s45);
        s45.setClickable(true);
        s45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s45);
                    chessSquare cSquare = new chessSquare(s45, targetSquare, chessboard.this, 4, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 5);
            }
        });
        ImageView s46 = (ImageView) findViewById(R.id.s46);
        s46.setClickable(true);
        s46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s46);
                    chessSquare cSquare = new chessSquare(s46, targetSquare, chessboard.this, 4, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 6);
            }
        });
        ImageView s47 = (ImageView) findViewById(R.id.s47);
        s47.setClickable(true);
        s47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s47);
                    chessSquare cSquare = new chessSquare(s47, targetSquare, chessboard.this, 4, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(4, 7);
            }
        });
        //row 5
        ImageView s50 = (ImageView) findViewById(R.id.s50);
        // Row 5, same wiring with row index 5.
        s50.setClickable(true);
        s50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s50);
                    chessSquare cSquare = new chessSquare(s50, targetSquare, chessboard.this, 5, 0,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 0);
            }
        });
        ImageView s51 = (ImageView) findViewById(R.id.s51);
        s51.setClickable(true);
        s51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s51);
                    chessSquare cSquare = new chessSquare(s51, targetSquare, chessboard.this, 5, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 1);
            }
        });
        ImageView s52 = (ImageView) findViewById(R.id.s52);
        s52.setClickable(true);
        s52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s52);
                    chessSquare cSquare = new chessSquare(s52, targetSquare, chessboard.this, 5, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 2);
            }
        });
        ImageView s53 = (ImageView) findViewById(R.id.s53);
        s53.setClickable(true);
        s53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s53);
                    chessSquare cSquare = new chessSquare(s53, targetSquare, chessboard.this, 5, 3,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 3);
            }
        });
        ImageView s54 = (ImageView) findViewById(R.id.s54);
        s54.setClickable(true);
        s54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s54);
                    chessSquare cSquare = new chessSquare(s54, targetSquare, chessboard.this, 5, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 4);
            }
        });
        ImageView s55 = (ImageView) findViewById(R.id.s55);
        s55.setClickable(true);
        s55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s55);
                    chessSquare cSquare = new chessSquare(s55, targetSquare, chessboard.this, 5, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 5);
            }
        });
        ImageView s56 = (ImageView) findViewById(R.id.s56);
        s56.setClickable(true);
        s56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s56);
                    chessSquare cSquare = new chessSquare(s56, targetSquare, chessboard.this, 5, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 6);
            }
        });
        ImageView s57 = (ImageView) findViewById(R.id.s57);
        s57.setClickable(true);
        s57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s57);
                    chessSquare cSquare = new chessSquare(s57, targetSquare, chessboard.this, 5, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(5, 7);
            }
        });
        //row 6
        ImageView s60 = (ImageView) findViewById(R.id.s60);
        // Row 6, same wiring with row index 6.
        s60.setClickable(true);
        s60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s60);
                    chessSquare cSquare = new chessSquare(s60, targetSquare, chessboard.this, 6, 0,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 0);
            }
        });
        ImageView s61 = (ImageView) findViewById(R.id.s61);
        s61.setClickable(true);
        s61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s61);
                    chessSquare cSquare = new chessSquare(s61, targetSquare, chessboard.this, 6, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 1);
            }
        });
        ImageView s62 = (ImageView) findViewById(R.id.s62);
        s62.setClickable(true);
        s62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s62);
                    chessSquare cSquare = new chessSquare(s62, targetSquare, chessboard.this, 6, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 2);
            }
        });
        ImageView s63 = (ImageView) findViewById(R.id.s63);
        s63.setClickable(true);
        s63.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s63);
                    chessSquare cSquare = new chessSquare(s63, targetSquare, chessboard.this, 6, 3,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 3);
            }
        });
        ImageView s64 = (ImageView) findViewById(R.id.s64);
        s64.setClickable(true);
        s64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s64);
                    chessSquare cSquare = new chessSquare(s64, targetSquare, chessboard.this, 6, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 4);
            }
        });
        ImageView s65 = (ImageView) findViewById(R.id.s65);
        s65.setClickable(true);
        s65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s65);
                    chessSquare cSquare = new chessSquare(s65, targetSquare, chessboard.this, 6, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 5);
            }
        });
        ImageView s66 = (ImageView) findViewById(R.id.s66);
        s66.setClickable(true);
        s66.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s66);
                    chessSquare cSquare = new chessSquare(s66, targetSquare, chessboard.this, 6, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 6);
            }
        });
        ImageView s67 = (ImageView) findViewById(R.id.s67);
        s67.setClickable(true);
        s67.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s67);
                    chessSquare cSquare = new chessSquare(s67, targetSquare, chessboard.this, 6, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(6, 7);
            }
        });
        //row 7
        ImageView s70 = (ImageView) findViewById(R.id.s70);
        // Row 7, the white back rank that the castling code in makeMoveMethod and undoMoveMethod
        // reads and writes.
        s70.setClickable(true);
        s70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s70);
                    chessSquare cSquare = new chessSquare(s70, targetSquare, chessboard.this, 7, 0,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 0);
            }
        });
        ImageView s71 = (ImageView) findViewById(R.id.s71);
        s71.setClickable(true);
        s71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s71);
                    chessSquare cSquare = new chessSquare(s71, targetSquare, chessboard.this, 7, 1,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 1);
            }
        });
        ImageView s72 = (ImageView) findViewById(R.id.s72);
        s72.setClickable(true);
        s72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s72);
                    chessSquare cSquare = new chessSquare(s72, targetSquare, chessboard.this, 7, 2,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 2);
            }
        });
        ImageView s73 = (ImageView) findViewById(R.id.s73);
        s73.setClickable(true);
        s73.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s73);
                    chessSquare cSquare = new chessSquare(s73, targetSquare, chessboard.this, 7, 3,
                        isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 3);
            }
        });
        ImageView s74 = (ImageView) findViewById(R.id.s74);
        s74.setClickable(true);
        s74.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s74);
                    chessSquare cSquare = new chessSquare(s74, targetSquare, chessboard.this, 7, 4,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 4);
            }
        });
        ImageView s75 = (ImageView) findViewById(R.id.s75);
        s75.setClickable(true);
        s75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s75);
                    chessSquare cSquare = new chessSquare(s75, targetSquare, chessboard.this, 7, 5,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 5);
            }
        });
        ImageView s76 = (ImageView) findViewById(R.id.s76);
        s76.setClickable(true);
        s76.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s76);
                    chessSquare cSquare = new chessSquare(s76, targetSquare, chessboard.this, 7, 6,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 6);
            }
        });
        ImageView s77 = (ImageView) findViewById(R.id.s77);
        s77.setClickable(true);
        s77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView targetSquare = (ImageView) findViewById(R.id.s77);
                    chessSquare cSquare = new chessSquare(s77, targetSquare, chessboard.this, 7, 7,
                            isWhitePlayer,moveCounter);
                    cSquare.touchMe(7, 7);
            }
        });

    }

    /**
     * Turns off clicks on all 64 squares but leaves their listeners in place. The
     * setClickable(true) loops at the end of undoMoveMethod and makeMoveMethod turn them back on.
     * Each view is found by building its name; for example i=3, k=5 gives "s35".
     */
    @Override
    public void makeUnClickable() {
        for (int i = 0; i <= 7; i++) {
            for (int k = 0; k <= 7; k++) {
                //build the square's resource name and look it up.
                String square = "s" + i + k;
                int id = getResources().getIdentifier(square, "id", getPackageName());
                ImageView checkedSquare = (ImageView) findViewById(id);
                checkedSquare.setClickable(false);
            }
        }
    }

    /**
     * Runs on every return to the screen. It marks the session, fetches the latest state from the
     * server and then either disables a finished board or starts listening for pushes.
     */
    @Override
    public void onResume() {
        super.onResume();
        activitas = this;
        // mark this game as the active one in the session
        session.setCurrentActivity(AppConfig.ACTIVITY_CHESSBOARD);
        // The session records this game as the active one until onPause sets -1.
        session.setActiveGameID(GameID);

        // With no connection, nothing is fetched and no receiver is registered; only the message
        // is shown.
        if(isNetworkAvailable()) {
                // Fetches the state again on every resume, so moves made while the screen was
                // hidden appear.
                GameJSONParser boardstateCloudDB = new GameJSONParser(this, GameID, clockType);
                boardstateCloudDB.sendGSJsonRequest(gameInfo, theirGameInfo, isWhitePlayer);

            // Statuses 3, 4 and 5 end the game. In that case the board is made unclickable and no
            // receiver is registered, so later pushes are not handled here.
            if (gameStatus == 3 || gameStatus == 4 || gameStatus == 5) {
                makeUnClickable();
            } else {
                // A new receiver is registered under both filters. The single unregisterReceiver
                // call in onPause removes it from both actions.
                mPushReceiver = new PushReceiver();
                LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver, pushIntentFilter);
                LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver, drawPushIntentFilter);
            }
        } else{
            // Shows the network-unavailable text through the app's Message helper.
            Message.message(this,getResources().getString(R.string.NETWORK_UNAVAILABLE_MESSAGE));
        }
    }
    /**
     * Returns this activity. Inside PushReceiver, `this` refers to the receiver, so this method
     * supplies the activity to sendUpdateGameRequest.
     */
    public Activity getActivity(){
        return this;
    }

    /**
     * Clears the session marks set in onResume and stops push delivery while the screen is hidden.
     */
    @Override
    public void onPause(){
        super.onPause();
        session.setCurrentActivity(AppConfig.ACTIVITY_NONE);
        session.setActiveGameID(-1);
        // Null when onResume found no network or a finished game, so there is nothing to
        // unregister.
        if(mPushReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
        }
    }
    /**
     * An inner class, so it reads this activity's GameID and clockType and calls its methods
     * directly. It ignores any push whose game ID differs from GameID.
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get the push type from the intent
            String header = intent.getStringExtra("com.evvomex.android.chessgame.HEADER");
            // get the sender from the intent
            String fromName = intent.getStringExtra("com.evvomex.android.chessgame.FROM");
            // The game ID defaults to 0 when the extra is missing.
            int pushedGameID = intent.getIntExtra(AppConfig.PUSH_GAMEID,0);
            // This local gameStatus hides the static field of the same name; the next block copies
            // it into chessboard.gameStatus.
            int gameStatus = intent.getIntExtra("com.evvomex.android.chessgame.GAMESTATUS",0);

            // The two actions handled here match the two filters registered in onResume.
            if(intent.getAction().equals("com.evvomex.android.chessgame.PUSHINGAME")){
                if(pushedGameID == GameID){
                    chessboard.gameStatus = gameStatus;
                    // With the per-move clock, the opponent's countdown is stopped before the new
                    // state is fetched. Both clock types then request the board again.
                    if(clockType == 0) {
                        chessboard.theirGameInfo.stopCountdown(false);
                        sendUpdateGameRequest(getActivity(), clockType);
                    } else {
                        sendUpdateGameRequest(getActivity(), clockType);
                    }
                    // A pushed end status clears both panels' countdowns through
                    // indicateEndGameOnGameInfo. It then sends the finish request and disables the
                    // board through triggerEndGame.
                    if(gameStatus==3||gameStatus==4||gameStatus==5){
                        indicateEndGameOnGameInfo(gameStatus);
                        triggerEndGame();
                    }
                }
            }
            else if(intent.getAction().equals("com.evvomex.android.chessgame.IN_GAME_CHAT_GROUP_NOTIFICATION")){
                // Opens the draw dialog only for this game; notifications for other games are
                // ignored.
                if(pushedGameID == GameID){
                    showDrawDialog();
                }
            }

        }
    }
    /**
     * Moves a rook's image from sourceSqaure back to returnedSquare and clears the source square.
     * For example, ("s75","s77") moves the image from row 7 column 5 back to row 7 column 7.
     */
    private void reverseRook(String sourceSqaure,String returnedSquare){
        //"Move back the rook before returning to Making a Move"
        int rookID = getResources().getIdentifier(sourceSqaure, "id", getPackageName());
        ImageView rookImage = ((ImageView) findViewById(rookID));
        Drawable rookDrawable = rookImage.getDrawable();
        rookImage.setImageDrawable(null);
        //In the return location there is no drawable, so we can just place the drawable in return location.
        int newRookLocationID = getResources().getIdentifier(returnedSquare, "id", getPackageName());
        ImageView newRookImageView = ((ImageView) findViewById(newRookLocationID));
        newRookImageView.setImageDrawable(rookDrawable);
    }
    /**
     * Reverses a tentative move on screen only. It resets a pending promotion code, moves a
     * castled rook's image back, restores the source and target images, clears the highlights,
     * re-enables every square and removes the move fragment. chessBoard is not written here.
     */
    @Override
    public void undoMoveMethod() {
        // promoCode "X" or "x" means no promotion is pending. Any other value is reset to the
        // player's own no-promotion code, "X" for white or "x" for black.
        if (chessSquare.promoCode.equals("X") || chessSquare.promoCode.equals("x")) {
            //no promotion pending
        } else {
            if(isWhitePlayer) {
                chessSquare.promoCode = "X";
            } else {
                chessSquare.promoCode = "x";
            }
        }

        //castling - if white king, check to see if it's moving two spaces to the right
        if (chessBoard[selectedR][selectedC].equals("A") && selectedC == 4 && chessSquare.C == 6) {
            // chessBoard still holds the king on the selected square, because only makeMoveMethod
            // writes a move into it. A king leaving column 4 for column 6 therefore means a short
            // castle, and the rook's image goes back from column 5 to column 7.
            reverseRook("s75","s77");
            //castling - if white king, check to see if it's moving two spaces to the left
        } else if (chessBoard[selectedR][selectedC].equals("A") && selectedC == 4 && chessSquare.C == 2) {
            // A white king going from column 4 to column 2 is a long castle: the rook's image goes
            // back from column 3 to column 0.
            reverseRook("s73","s70");
            //black king, for castling
        } else if (chessBoard[selectedR][selectedC].equals("a") && selectedC == 4 && chessSquare.C == 6) {
            // The same two castles for the black king on row 0: column 5 back to column 7, then
            // column 3 back to column 0 below.
            reverseRook("s05","s07");
        } else if (chessBoard[selectedR][selectedC].equals("a") && selectedC == 4 && chessSquare.C == 2) {
            reverseRook("s03","s00");
        }
        //build the resource name of the selected square
        String selectedSquare = "s" + selectedR + selectedC;
        //Selecting the button that matches last-selected / highlighted
        int selectedId = getResources().getIdentifier(selectedSquare, "id", getPackageName());
        // The source square's view is found from its built name. For example, selectedR=6 and
        // selectedC=4 give "s64".
        ImageView sourceSquare = ((ImageView) findViewById(selectedId));
        //Restore the images of the target and the source square.

        chessSquare.tX.setImageDrawable(targetDrawable);
        // chessSquare.tX is the target square's view. The images saved in targetDrawable and
        // sourceDrawable are put back, which reverses the tentative move on screen.
        sourceSquare.setImageDrawable(sourceDrawable);
        //go through all the highlighted moves, pick out the x's and change the color to light, or dark based on even/odd and board spot (dark = odd, light = even); make them clear.
        for (int i = 0; i <= 7; i++) {
            // Squares where the row plus column sum is odd get light grey (204,204,204), and even
            // ones get white. For example, (0,1) sums to 1 and turns grey.
            for (int k = 0; k <= 7; k++) {
                //build the square's resource name and look it up.
                String square = "s" + i + k;
                int id = getResources().getIdentifier(square, "id", getPackageName());
                ImageView checkedSquare = (ImageView) findViewById(id);
                if (highlightedMoves[i][k].equals("x")) {
                    if (((i + k) % 2) != 0) {
                        checkedSquare.setBackgroundColor(Color.rgb(204, 204, 204));
                    } else {
                        checkedSquare.setBackgroundColor(Color.rgb(255, 255, 255));
                    }
                }
                // Squares that carry the last move's "f" or "t" marker get the made-move drawable
                // back instead of a plain colour, so the previous move stays visible.
                if ((madeMoves[i][k].equals("f") || madeMoves[i][k].equals("t"))) {
                    if (((i + k) % 2) != 0) {
                        checkedSquare.setBackground(getResources().getDrawable(R.drawable.made_move_dark));
                    } else {
                        checkedSquare.setBackground(getResources().getDrawable(R.drawable.made_move_light));
                    }
                }
                // Every highlight cell is reset to " ", including cells that were not marked.
                highlightedMoves[i][k] = " ";
            }
        }

        // Re-enables every square so a new selection can begin.
        for (int i = 0; i <= 7; i++) {
            for (int k = 0; k <= 7; k++) {
                //build the square's resource name and look it up.
                String square = "s" + i + k;
                int id = getResources().getIdentifier(square, "id", getPackageName());
                ImageView checkedSquare = (ImageView) findViewById(id);
                checkedSquare.setClickable(true);
            }
        }
        // Removes the move fragment through the framework FragmentManager, so it must have been
        // added through that manager.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction endTransaction = manager.beginTransaction();
        endTransaction.remove(chessSquare.MoveFragment).commit();
    }
    /**
     * Commits the tentative move. It writes the move into chessBoard, works out the new status,
     * starts or stops the clocks, moves the last-move markers, builds the update for the server
     * and finally removes the move fragment and re-enables the board.
     */
    @Override
    public void makeMoveMethod() {
        // if the player has a promotion code, which is does not equal X or x...
        if (!(chessSquare.promoCode.equals("X")) && !(chessSquare.promoCode.equals("x"))) {
            //save the piece that we are potentially replacing
            String replacedPiece = chessBoard[chessSquare.R][chessSquare.C];
            //place the selected piece where the player wants, and clear out the old spot.
            chessBoard[chessSquare.R][chessSquare.C] = chessSquare.promoCode;
            // Promotion branch: the piece placed on the target is the promoCode itself. This
            // branch updates neither the castling counters, the pawn fields nor lastMovePiece.
            if (!(replacedPiece.equals(" "))) {
                // A non-blank target is a capture; it is remembered for the taken-pieces list
                // built further down.
                takenPiece = replacedPiece;
            }
            //clear out where the selected piece was located.
            chessBoard[selectedR][selectedC] = " ";
            //reset the promoCode.
            chessSquare.promoCode = "X";
        }else {
            //get the piece thats being moved
            String movedPiece = chessBoard[selectedR][selectedC];
            //the piece on the target square, if any
            String replacedPiece = chessBoard[chessSquare.R][chessSquare.C];
            // remember a captured piece.
            if (!(replacedPiece.equals(" "))) {
                // Same capture bookkeeping for an ordinary move.
                takenPiece = replacedPiece;
            }
            // The moved piece goes onto the target and its source becomes " ".
            chessBoard[chessSquare.R][chessSquare.C] = movedPiece;
            chessBoard[selectedR][selectedC] = " ";
            // castling - if black king, check to see if it's moving two spaces to the right
            if (movedPiece.equals("a") && selectedC == 4 && chessSquare.C == 6) {
                // A black king moving from (0,4) to (0,6) also moves the rook in the array from
                // (0,7) to (0,5). Only chessBoard changes here; this method does not move the
                // rook's image.
                chessBoard[0][7] = " ";
                chessBoard[0][5] = "r";
                // castling - if black king, check to see if it's moving two spaces to the left
            } else if (movedPiece.equals("a") && selectedC == 4 && chessSquare.C == 2) {
                // Long castle for black: the rook goes from (0,0) to (0,3).
                chessBoard[0][0] = " ";
                chessBoard[0][3] = "r";
                // castling - if white king, check to see if it's moving two spaces to the right
            } else if (movedPiece.equals("A") && selectedC == 4 && chessSquare.C == 6) {
                // Short castle for white: the rook goes from (7,7) to (7,5).
                chessBoard[7][7] = " ";
                chessBoard[7][5] = "R";
                // castling - if white king, check to see if it's moving two spaces to the left
            } else if (movedPiece.equals("A") && selectedC == 4 && chessSquare.C == 2) {
                // Long castle for white: the rook goes from (7,0) to (7,3).
                chessBoard[7][0] = " ";
                chessBoard[7][3] = "R";
            }
            /*
             * A pawn moving diagonally to an empty square captures en passant.
             */
            if (movedPiece.equals("p") && replacedPiece.equals(" ") && (chessSquare.C == selectedC - 1 || chessSquare.C == selectedC + 1)) {
                //remove the white pawn that was previously there.
                chessBoard[chessSquare.R - 1][chessSquare.C] = " ";
                // delete the white pawn from the UI
                String pawnPic = "s" + (chessSquare.R - 1) + chessSquare.C;
                // A black pawn that moves one column sideways onto an empty square clears the
                // square one row above its target, in both the array and the view. For example,
                // (4,3) to (5,4) clears (4,4).
                int pawnID = getResources().getIdentifier(pawnPic, "id", getPackageName());
                ImageView pawnSource = ((ImageView) findViewById(pawnID));
                pawnSource.setImageDrawable(null);
                // Records a white pawn as the capture, so it is added to the taken-pieces list.
                takenPiece = "P";
            } else if (movedPiece.equals("P") && replacedPiece.equals(" ") && (chessSquare.C == selectedC - 1 || chessSquare.C == selectedC + 1)) {
                //removing the black pawn that was previously there.
                chessBoard[chessSquare.R + 1][chessSquare.C] = " ";
                // delete the black pawn from the UI
                String pawnPic = "s" + (chessSquare.R + 1) + chessSquare.C;
                // The white pawn does the mirror case and clears one row below its target. For
                // example, (3,4) to (2,3) clears (3,3), and a black pawn is recorded as taken.
                int pawnID = getResources().getIdentifier(pawnPic, "id", getPackageName());
                ImageView pawnSource = ((ImageView) findViewById(pawnID));
                pawnSource.setImageDrawable(null);
                takenPiece = "p";
            }
            /*
             * Remember the last pawn move; reset to 0,0,0,0 when another piece moved.
             */
            if (movedPiece.equals("P") || movedPiece.equals("p")) {
                // The next move's checks can read these values to see which pawn moved last and
                // how far.
                pawnCheckSR = selectedR;
                pawnCheckCR = selectedC;
                pawnCheckR = chessSquare.R;
                pawnCheckC = chessSquare.C;
            } else {
                pawnCheckSR = 0;
                pawnCheckCR = 0;
                pawnCheckR = 0;
                pawnCheckC = 0;
            }
            /*
             * These implementations are done to remember the last move.
             */
            lastMovePiece = movedPiece;
            //track rook moves for castling
            if (selectedR == 0 && selectedC == 0) {
                // The counters follow the source corner, not the piece type, so any piece leaving
                // a corner counts. Leaving (0,0) increases rightBRMoved, (0,7) leftBRMoved, (7,7)
                // rightWRMoved and (7,0) leftWRMoved.
                rightBRMoved++;
            } else if (selectedR == 0 && selectedC == 7) {
                leftBRMoved++;
            } else if (selectedR == 7 && selectedC == 7) {
                rightWRMoved++;
            } else if (selectedR == 7 && selectedC == 0) {
                leftWRMoved++;
            }
            //to check for castling
            if (movedPiece.equals("a")) {
                // Each move of a king adds one to that colour's counter.
                blackKingMoved++;
            } else if (movedPiece.equals("A")) {
                whiteKingMoved++;
            }
        }
        /*
         * Determine the new game status: check, checkmate or stalemate.
         */
        gameStatus = 0;
        // The status is reset before the checks and stays 0 when none of the branches below
        // assigns it.
        gameFinished = false;

        // Only the opponent's king is tested, because the mover cannot end a move in check. There
        // are four branches, one for each pair of player colour and opponent king safety.
        if (isWhitePlayer && !(king.blackKingSafe())) {
            //Check if Black is checkmate
            boolean notCheckMated = CheckForCheckmate.checkAllPossibleMovesForBlack(chessBoard);
            // True means black still has a legal reply, so the position is check (1). False means
            // checkmate (3), which finishes the game and disables the board.
            if (notCheckMated) {
                //set game status to black- check
                gameStatus = 1;
            } else {
                //set gameStatus to white checkmate
                gameStatus = 3;
                gameFinished = true;
                //make the board unclickable to prevent touch actions
                makeUnClickable();
            }
        } else if(!isWhitePlayer && !(king.whiteKingSafe())){
            // Mirror case for the black player: 2 when white can still reply, 4 when it cannot.
            boolean notCheckMated = CheckForCheckmate.checkAllPossibleMovesForWhite(chessBoard);
            if (notCheckMated) {
                //set game status to white - check
                gameStatus = 2;
            } else {
                //set game status to black checkmate
                gameStatus = 4;
                gameFinished = true;
                makeUnClickable();
            }
        }else if(isWhitePlayer && king.blackKingSafe()){
            // The same move search shows stalemate when the opponent's king is safe but no legal
            // move exists; the status becomes 5.
            boolean hasPossibleMoves = CheckForCheckmate.checkAllPossibleMovesForBlack(chessBoard);
            if (!hasPossibleMoves) {
                //if there are no possible moves end the game in a stalemate
                gameStatus = 5;
                gameFinished = true;
                makeUnClickable();
            }
        }else if(!isWhitePlayer && king.whiteKingSafe()){
            // Mirror stalemate test for the black player's move.
            boolean hasPossibleMoves = CheckForCheckmate.checkAllPossibleMovesForWhite(chessBoard);
            //End the game in a stalemate
            if (!hasPossibleMoves) {
                //set game status to game finish
                gameStatus = 5;
                gameFinished = true;
                makeUnClickable();
            }
        }
        // Per-move clock: unless the game ended, the opponent's countdown restarts at
        // moveLength*1000 ms and the player's own countdown stops. For example, moveLength 30
        // gives 30000.
        if(clockType==0){
            if(gameStatus < 3){
                // The new status goes along with the countdown.
                theirGameInfo.setCountDown((moveLength*1000), gameStatus);
                gameInfo.stopCountdown(true);
            } else{
                /*
                 * Remove remaining TimerCountDown information pertaining to a gameStatus update of >2.
                 */
                indicateEndGameOnGameInfo(gameStatus);
            }
        } else {
            if(gameStatus < 3){
                // moveCounter has not been incremented yet. With a value above 1 the player's own
                // timer is paused before the opponent's starts. With 1, only the opponent's
                // starts, and with 0 neither clock is touched.
                if(moveCounter>1) {
                    gameInfo.pauseTimer();
                    if(isWhitePlayer) {
                        theirGameInfo.setCountDown(p2ReferenceTime, gameStatus);
                    } else {
                        theirGameInfo.setCountDown(p1ReferenceTime, gameStatus);
                    }
                }else if (moveCounter == 1){
                    if(isWhitePlayer) {
                        theirGameInfo.setCountDown(p2ReferenceTime, gameStatus);
                    } else {
                        theirGameInfo.setCountDown(p1ReferenceTime, gameStatus);
                    }
                }
            } else{
                /*
                 * Remove any remaining TimerCountDown information pertaining to a gameStatus update of >2.
                 */
                indicateEndGameOnGameInfo(gameStatus);
            }

        }
        // Incremented after the clock logic but before the update is built, so the server gets the
        // new count.
        moveCounter++;
        //clear out the made moves;
        for (int i = 0; i <= 7; i++) {
            // Clears the previous move's "f" and "t" markers back to the plain square colours,
            // using the same odd-grey, even-white rule as above.
            for (int k = 0; k <= 7; k++) {
                if ((madeMoves[i][k].equals("f") || madeMoves[i][k].equals("t"))) {
                    //build the square's resource name and look it up.
                    String square = "s" + i + k;
                    int id = getResources().getIdentifier(square, "id", getPackageName());
                    ImageView checkedSquare = (ImageView) findViewById(id);

                    if (((i + k) % 2) != 0) {
                        checkedSquare.setBackgroundColor(Color.rgb(204, 204, 204));
                    } else {
                        checkedSquare.setBackgroundColor(Color.rgb(255, 255, 255));
                    }
                    madeMoves[i][k] = " ";
                }
            }
        }
        // Clears any highlighted reachable squares the same way.
        for (int i = 0; i <= 7; i++) {
            for (int k = 0; k <= 7; k++) {
                if (highlightedMoves[i][k].equals("x")) {
                    //build the square's resource name and look it up.
                    String square = "s" + i + k;
                    int id = getResources().getIdentifier(square, "id", getPackageName());
                    ImageView checkedSquare = (ImageView) findViewById(id);
                    //color the right color.
                    if (((i + k) % 2) != 0) {
                        checkedSquare.setBackgroundColor(Color.rgb(204, 204, 204));
                    } else {
                        checkedSquare.setBackgroundColor(Color.rgb(255, 255, 255));
                    }
                    highlightedMoves[i][k] = " ";
                }
            }
        }
        //build the resource name of the selected square
        String selectedSquare = "s" + selectedR + selectedC;
        //mark the made move: "f" for from, "t" for to
        madeMoves[selectedR][selectedC] = "f";
        // These markers are set after both clearing loops, so only this move's two squares are
        // marked. For example, a move from (6,4) to (4,4) makes genList(madeMoves) return "t44 f64
        // ".
        madeMoves[chessSquare.R][chessSquare.C] = "t";
        //selecting the button that matches last-selected / highlighted
        int selectedId = getResources().getIdentifier(selectedSquare, "id", getPackageName());
        // The source view gets the made-move drawable, in the dark or light variant depending on
        // the square's colour.
        ImageView sourceSquare = ((ImageView) findViewById(selectedId));
        //coloring the source square Back
        if (!((selectedR + selectedC) % 2 == 0)) {
            sourceSquare.setBackground(getResources().getDrawable(R.drawable.made_move_dark));
        } else {
            sourceSquare.setBackground(getResources().getDrawable(R.drawable.made_move_light));
        }
        //coloring the target square
        if (!(((chessSquare.R + chessSquare.C) % 2 == 0))) {
            // The target view, chessSquare.tX, gets the same treatment from the target's row plus
            // column sum.
            chessSquare.tX.setBackground(getResources().getDrawable(R.drawable.made_move_dark));
        } else {
            chessSquare.tX.setBackground(getResources().getDrawable(R.drawable.made_move_light));
        }

        //PROCESS MOVE (IN DATABASE)
        String storedTakenPiecesAddition;

        // Serialised position after the move, including any castling rook shift or en-passant
        // removal done above.
        String positionlist = genList(chessBoard);
        String madeMoveList = genList(madeMoves);
        // When a capture happened, the piece and a trailing space are appended to the stored list.
        // For example, "p " plus "n" gives "p n ". The white player's own panel shows black pieces
        // taken and the opponent's panel shows white ones; for a black player it is the reverse.
        if (!(takenPiece.equals(""))) {
            storedTakenPiecesAddition = storedTakenPieces + takenPiece + " ";
            //send the taken pieces to the players' game info fragments to display.
            if(isWhitePlayer) {
                gameInfo.setBlackTakenPiece(storedTakenPiecesAddition);
                theirGameInfo.setWhiteTakenPiece(storedTakenPiecesAddition);
            }else {
                gameInfo.setWhiteTakenPiece(storedTakenPiecesAddition);
                theirGameInfo.setBlackTakenPiece(storedTakenPiecesAddition);
            }
            takenPiece = "";
        } else {
            // With no capture, the stored list is sent unchanged.
            storedTakenPiecesAddition = storedTakenPieces;
        }
        /*
         * Give the updater the parameters to send the game state update.
         */
        takenPiece = "";
        // The updater receives the whole new state in one go: position, castling counters, move
        // count, markers, captures, status and clock type.
        GameCloudDBUpdater gcUpdater = new GameCloudDBUpdater(this, GameID, positionlist, whiteKingMoved, leftWRMoved,
                rightWRMoved, blackKingMoved, leftBRMoved, rightBRMoved, moveCounter, madeMoveList,
                storedTakenPiecesAddition, gameStatus, isWhitePlayer, lastMovePiece, clockType);
        // Both panels and the finished flag go with the update.
        gcUpdater.sendGameStateUpdate(gameInfo, theirGameInfo,gameFinished);

        FragmentManager manager = getFragmentManager();
        FragmentTransaction endTransaction = manager.beginTransaction();
        // The move fragment is removed through the same framework manager as in undoMoveMethod.
        endTransaction.remove(chessSquare.MoveFragment).commit();

        //turn all of the chessboard touches back on after we have finished modifying the game-state.
        for (int i = 0; i <= 7; i++) {
            // Clicks are re-enabled once the game state has been modified and the fragment
            // removed.
            for (int k = 0; k <= 7; k++) {
                //build the square's resource name and look it up.
                String square = "s" + i + k;
                int id = getResources().getIdentifier(square, "id", getPackageName());
                ImageView checkedSquare = (ImageView) findViewById(id);
                checkedSquare.setClickable(true);

            }
        }
    }
    /**
     * Fetches the board again and shows the progress state on both panels.
     */
    @Override
    public void sendGSJsonRequest() {
        GameJSONParser boardstateCloudDB = new GameJSONParser(this, GameID, clockType);
        boardstateCloudDB.sendGSJsonRequest(gameInfo, theirGameInfo, isWhitePlayer);
        gameInfo.showGameProgress();
        theirGameInfo.showGameProgress();
    }
    /**
     * Sends the finish request for this game and the player's colour, then disables every square.
     */
    @Override
    public void triggerEndGame() {
        TimerCountdownFinish timerCountdownFinish = new TimerCountdownFinish(this);
        timerCountdownFinish.sendGameFinishRequest(GameID, isWhitePlayer);
        makeUnClickable();
    }

    /**
     * Each panel is told its own colour: the player's panel gets isWhitePlayer and the opponent's
     * gets the opposite. Both get the final status.
     */
    @Override
    public void indicateEndGameOnGameInfo(int gameStatus){
        /*
         * Remove remaining TimerCountDown information pertaining to a gameStatus update of >2.
         */
        gameInfo.cancelCountDown(isWhitePlayer,gameStatus);
        theirGameInfo.cancelCountDown(!isWhitePlayer,gameStatus);
    }

    /**
     * Returning true makes the inflated game menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }
    /**
     * Uses the framework FragmentManager, like the info panels. showEndGameDialog later finds this
     * dialog by the "ResignFragment" tag in that same manager and removes it.
     */
    public void showResignFromGameDialog(){
        //open a dialog asking the player to confirm resigning.
        nStackLevel++;
        FragmentTransaction resignTransaction = getFragmentManager().beginTransaction();
        Fragment prevResign = getFragmentManager().findFragmentByTag("ResignFragment");
        if(prevResign!=null){
            // Any earlier resign dialog is removed in the same transaction, so only one is shown.
            resignTransaction.remove(prevResign);
        }
        resignTransaction.addToBackStack("ResignFragment");
        ResignFromGameFragment resignFromGameFragment = new ResignFromGameFragment();
        // store the game ID, the user IDs, the player color and the game state for the resign request.
        Bundle resignFromGameBundle = new Bundle();
        //fill in the bundle with our arguments.
        resignFromGameBundle.putInt("GameID", GameID);
        // The dialog receives the game, both user IDs, the colour, the move count, the status, the
        // clock type and the game type.
        resignFromGameBundle.putBoolean("isWhitePlayer", isWhitePlayer);
        resignFromGameBundle.putString("UserID", userID);
        resignFromGameBundle.putString("OpponentID", opponentID);
        resignFromGameBundle.putInt("MoveCount", moveCounter);
        resignFromGameBundle.putInt("gameStatus", gameStatus);
        resignFromGameBundle.putInt("ClockType",clockType);
        resignFromGameBundle.putInt("GameType", gameType);
        resignFromGameFragment.setArguments(resignFromGameBundle);
        resignFromGameFragment.show(resignTransaction, "ResignFragment");
    }

    @Override
    public void showRefreshDialog() {
        // Uses the support manager, so the "RefreshFragment" tag lookup only finds dialogs shown
        // through it.
        android.support.v4.app.FragmentTransaction refreshTransaction = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment refreshFragment = getSupportFragmentManager().findFragmentByTag("RefreshFragment");
        if(refreshFragment!=null){
            refreshTransaction.remove(refreshFragment);
        }
        refreshTransaction.addToBackStack("RefreshFragment");
        //Call the refresh board button's dialog fragment.
        RefreshBoardDialogFragment refreshBoardDialogFragment = new RefreshBoardDialogFragment();
        Bundle refreshBundle = new Bundle();
        refreshBoardDialogFragment.setArguments(refreshBundle);
        // The dialog is given this activity as its board-state callback, together with 0.
        refreshBoardDialogFragment.setData(this,0);
        refreshBoardDialogFragment.show(refreshTransaction, "RefreshFragment");
    }

    /**
     * Opened both from the menu and by a draw push. It removes any earlier draw dialog and
     * forwards the static draw-request fields.
     */
    public void showDrawDialog() {
        nStackLevel++;
        android.support.v4.app.FragmentTransaction drawTransaction = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment drawFragment = getSupportFragmentManager().findFragmentByTag("DrawFragment");
        if(drawFragment!=null){
            drawTransaction.remove(drawFragment);
        }
        drawTransaction.addToBackStack("DrawFragment");

        DrawRequestContainerFragment drawRequestContainerFragment = new DrawRequestContainerFragment();
        Bundle drawBundle = new Bundle();
        //fill in the bundle with our arguments.
        drawBundle.putString("opponentName", opponentName);
        // The activeDrawRequest flag and the two player IDs come from the static fields, which
        // other code sets.
        drawBundle.putBoolean("activeDrawRequest", activeDrawRequest);
        drawBundle.putString("sendingPlayerID", sendingPlayerID);
        drawBundle.putString("receivingPlayerID", receivingPlayerID);
        drawBundle.putInt("gameID", GameID);
        drawBundle.putBoolean("isWhitePlayer",isWhitePlayer);
        drawRequestContainerFragment.setArguments(drawBundle);
        drawRequestContainerFragment.show(drawTransaction, "DrawFragment");

    }
    @Override
    public void sendGameRequest(String opponentname){
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        nStackLevel++;
        // nStackLevel goes up once before the call and again after newInstance reads it. From 0,
        // the dialog gets 1 and the field ends at 2.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        RematchGameDialogFragment.newInstance(nStackLevel++, opponentname).show(ft, "NewGameDialog");
    }
    /**
     * Shows the player-info dialog for the given name, replacing any earlier one tagged
     * "OtherPlayerInfoFragment" in the support manager.
     */
    @Override
    public void showPlayerInfoDialog(String opponentName){
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.

        nStackLevel++;
        Bundle otherPlayerInfoBundle = new Bundle();
        otherPlayerInfoBundle.putString("otherPlayerName",opponentName);

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("OtherPlayerInfoFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        PlayerInfoFragment newFragment = PlayerInfoFragment.newInstance(nStackLevel);
        newFragment.setArguments(otherPlayerInfoBundle);
        newFragment.show(ft, "OtherPlayerInfoFragment");

    }
    /**
     * Disables the board, closes any open resign dialog (framework manager) and chat dialog
     * (support manager), then shows the end-of-game dialog from the finish data.
     */
    @Override
    public void showEndGameDialog(JSONObject gameFinishObject) {
        nStackLevel++;
        FragmentTransaction endGameFrag = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("EndGameDialog");
        if(prev!=null){
            endGameFrag.remove(prev);
        }

        // Called before the dialog appears, so no square accepts a click while the result is
        // shown.
        makeUnClickable();

        endGameFrag=getFragmentManager().beginTransaction();
        // The resign dialog is looked up through getFragmentManager because
        // showResignFromGameDialog added it there.
        ResignFromGameFragment resignFromGameFragment = (ResignFromGameFragment) getFragmentManager().findFragmentByTag("ResignFragment");
        if (resignFromGameFragment != null) {
            makeUnClickable();
            getFragmentManager().beginTransaction().remove(resignFromGameFragment).commit();
        }
        // The chat dialog is looked up through the support manager because showInGameChatDialog
        // added it there.
        InGameChatFragment inGameChatFragment = (InGameChatFragment) getSupportFragmentManager().findFragmentByTag("inGameChat");
        if(inGameChatFragment!=null){
            getSupportFragmentManager().beginTransaction().remove(inGameChatFragment).commit();
        }
        endGameFrag.addToBackStack(null);
        // Create and show the dialog.
        EndGameDialogFragment EndGameDialog= new EndGameDialogFragment();
        Bundle triggerTypeBundle = new Bundle();

        // Any missing or non-numeric key throws JSONException, so the bundle carries either all
        // five values with parsingResult true or only parsingResult false.
        try {
            String p1Name = gameFinishObject.getString("user1Name");
            String p2Name = gameFinishObject.getString("user2Name");
            String p1Score = String.valueOf(gameFinishObject.getInt("user1Score"));
            String p2Score = String.valueOf(gameFinishObject.getInt("user2Score"));
            // The scores and status arrive as ints and are passed to the dialog as strings.
            String gameStatusString = String.valueOf(gameFinishObject.getInt("gameStatus"));
            triggerTypeBundle.putBoolean("parsingResult",true);
            triggerTypeBundle.putString("user1Name", p1Name);
            triggerTypeBundle.putString("user2Name", p2Name);
            triggerTypeBundle.putString("user1Score", p1Score);
            triggerTypeBundle.putString("user2Score", p2Score);
            triggerTypeBundle.putString("gameStatus", gameStatusString);


        } catch (JSONException exception){
            // The dialog still opens, with only the failure flag set.
            triggerTypeBundle.putBoolean("parsingResult",false);
        }
        EndGameDialog.setArguments(triggerTypeBundle);
        EndGameDialog.show(endGameFrag,"EndGameDialog");
    }
    //Show DialogFragment.
    private int mStackLevel;
    /**
     * Incremented by the resign, draw, rematch, player-info and end-game dialogs; mStackLevel
     * above counts only the chat dialog.
     */
    int nStackLevel;
    /**
     * Opens the chat dialog with the opponent's and the user's names and IDs. Its "inGameChat" tag
     * is the one showEndGameDialog removes.
     */
    void showInGameChatDialog() {
        //when the chat icon is clicked.
        mStackLevel++;
        //added opponent's name to the chat window, so we can see who we are talking to, along with the ID's.
        Bundle chatIntentBundle = new Bundle();
        chatIntentBundle.putString("opponentName",opponentName);
        chatIntentBundle.putInt("GameID",GameID);
        chatIntentBundle.putString("uniqueID",userID);
        chatIntentBundle.putString("opponentID",opponentID);
        chatIntentBundle.putString("userName", userName);
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("inGameChat");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // newInstance receives the chat counter after this call's increment.
        InGameChatFragment inGameChatFragment = InGameChatFragment.newInstance(mStackLevel);
        inGameChatFragment.setArguments(chatIntentBundle);
        inGameChatFragment.show(ft, "inGameChat");
    }
    /**
     * Dispatches the menu items. The resign and draw items are refused with a message once the
     * status is 3 or higher.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.chat_icon) {

            showInGameChatDialog();
        }else if (id == R.id.game_history) {
            // Opens the move history for this game with its colour, status and opponent name.
            Intent goToPreviousMoves = new Intent(this,PreviousMovesBoard.class);
            goToPreviousMoves.putExtra("GameID",GameID);
            goToPreviousMoves.putExtra("isWhitePlayer", isWhitePlayer);
            goToPreviousMoves.putExtra("gameStatus",gameStatus);
            goToPreviousMoves.putExtra("opponentName",opponentName);
            startActivity(goToPreviousMoves);

        }else if (id == R.id.opponentAccountIcon) {
            showPlayerInfoDialog(opponentName);

        }else if (id == R.id.resign) {
            // Resigning is only offered while the game is unfinished.
            if(gameStatus<3) {
                showResignFromGameDialog();
            } else {
                Message.message(this, getResources().getString(R.string.game_already_over));
            }
        } else if(id == R.id.draw_request){
            if(gameStatus<3) {
                showDrawDialog();
            } else {
                Message.message(this, getResources().getString(R.string.game_already_over));
            }
        }
        // This test is separate from the chain above; it runs for every item and is followed by
        // the call to super.
        if (id == R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
