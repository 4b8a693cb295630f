/*
 * Fetches one game's board state from the server with a Volley GET and copies the JSON fields into
 * static fields of chessboard and into two GameInfoFragment panels, one for the local player and
 * one for the opponent. The constructor casts the Activity to both callback interfaces, so the
 * Activity must implement them or construction throws ClassCastException. sendGSJsonRequest times
 * the round trip and then hands the response to the correspondence or the realtime parser, chosen
 * by clockType. Both parsers read the castling flags, derive last-move coordinates from madeMoves
 * and rebuild the board. They then start, pause or cancel the clocks from gameStatus and the
 * parity of moveCount.
 */
package com.evvomex.chessgame.networking;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evvomex.chessgame.Fragments.GameFragments.GameInfoFragment;
import com.evvomex.chessgame.Models.BoardState;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.SQLiteDataInterpreter;

import org.json.JSONException;
import org.json.JSONObject;

//This class performs all the JSON operations necessary for a played game of chess
    public class GameJSONParser {

    /**
     * Both URLs end with the GameID query key, so the numeric id is concatenated directly after
     * it; GameID 42 gives a URL ending in boardState.php?GameID=42.
     */
    public final static String GAME_STATE_URL = AppConfig.BASE_URL + "chess/boardState.php?GameID=";
    public final static String MOVE_RECORD_URL = AppConfig.BASE_URL + "chess/moveCount.php?GameID=";

    private BoardState boardState;
    private BoardState finalBoardState;
    private Activity activity; // The activity instance of the context that we're working on
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private int GameID;
    private int clockType; // What type of game is this? Moves

    /**
     * All three are in milliseconds from System.currentTimeMillis. They are shared by every
     * request made through this instance, and requestLatency is subtracted from server-reported
     * times so the clocks account for transit delay.
     */
    private double startRequestTime;
    private double endRequestTime;
    private double requestLatency;

    /**
     * Implemented by the hosting Activity and called once a parsed gameStatus shows the game is
     * over, so the board tiles stop accepting input.
     */
    private makeUnClickableInterface makeUnClickableInterface;

    private SQLiteDataInterpreter boardSetter;

    public interface makeUnClickableInterface {
        void makeUnClickable();
    }

    private showRefreshBoardInterface showRefreshBoardInterface;

    /**
     * Implemented by the hosting Activity and called when the state request times out or finds no
     * connection.
     */
    public interface showRefreshBoardInterface {
        void showRefreshDialog();
    }

    /**
     * The casts bind the Activity as both callbacks at construction time, so an Activity lacking
     * either interface fails here rather than later inside a network callback.
     */
    public GameJSONParser(Activity activity, int GameID, int clockType) {
        this.activity = activity;
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        this.GameID = GameID;
        // Only 0 selects correspondence parsing; any other value is handled as realtime.
        this.clockType = clockType; // 0 means move by move, 1 means realtime
        makeUnClickableInterface = (makeUnClickableInterface) activity; // Set the interface
        showRefreshBoardInterface = (showRefreshBoardInterface) activity;
    }

    public String getGSRequestURL(int movesReturned) {
        // The URL is built from GameID alone.
        return GAME_STATE_URL + GameID;
    }

    //Create and send a new Json request
    public void sendGSJsonRequest(final GameInfoFragment gameInfo, final GameInfoFragment theirGameInfo, final boolean	isWhitePlayer) {
        // The start time is taken before the request is queued, so the measured latency includes
        // queue wait as well as network time.
        startRequestTime = System.currentTimeMillis(); // When the request was sent
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getGSRequestURL(10), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                endRequestTime = System.currentTimeMillis();
                requestLatency = endRequestTime - startRequestTime; // What was the latency on this request
                if (clockType == 0) {
                    parseGSJsonResponseCorrespondence(response, gameInfo, theirGameInfo, isWhitePlayer);
                } else {
                    parseGSJsonResponseRealtime(response, gameInfo, theirGameInfo, isWhitePlayer);
                }
            }
        }, new Response.ErrorListener() {
                @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections produce feedback. Progress indicators are
                // hidden on whichever panels are non-null, then the refresh dialog is requested,
                // and an IllegalStateException from showing it is swallowed so it does not
                // propagate out of the callback.
                if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                    if (gameInfo != null) {
                        gameInfo.hideGameProgress();
                    }
                    if (theirGameInfo != null) {
                        theirGameInfo.hideGameProgress();
                    }
                    try {
                        showRefreshBoardInterface.showRefreshDialog();
                    } catch (IllegalStateException e){
                    }
                } else if (error instanceof AuthFailureError)
                {
                }
                else if (error instanceof ServerError)
                {
                }
                else if (error instanceof NetworkError)
                {
                }
                else if (error instanceof ParseError)
                {
                }
            }
        });
        requestQueue.add(request); // Add the newly created request to the request queue
    }

    //Uses JSON object returned from the game state request and does all subsequent
    // handling of that data
    private void parseGSJsonResponseCorrespondence(JSONObject response,  GameInfoFragment gameInfo, GameInfoFragment theirGameInfo,
                                                   boolean isWhitePlayer) {


        // A null or key-less response leaves all board and panel state unchanged.
        if (response != null) { //if the JSON response was not null

            int length = response.length(); //get the length of the JSON response
            try {
                if (length > 0) { //if we received data from the JSON respons
                    String pieceData = response.getString("piecePos"); // Returns string containing the piece data
                    // The moved flags are stored as ints from the server and are set before the
                    // board is refreshed.
                    chessboard.entry = response.getInt("entry");
                    chessboard.whiteKingMoved = response.getInt("wKingMoved");
                    chessboard.blackKingMoved = response.getInt("bKingMoved");
                    chessboard.leftWRMoved = response.getInt("wRook1Moved");
                    chessboard.rightWRMoved = response.getInt("wRook2Moved");
                    chessboard.leftBRMoved  = response.getInt("bRook1Moved");
                    chessboard.rightBRMoved = response.getInt("bRook2Moved");

                    String madeMoves = response.getString("madeMoves"); // Returns string containing the moves made

                    String storedTakenPieces = response.getString("takenPieces"); // Getting the pieces taken
                    chessboard.storedTakenPieces = storedTakenPieces;

                    // Values below 3 are treated as an ongoing game by the branch further down; 3
                    // and above end it.
                    chessboard.gameStatus = response.getInt("gameStatus");
                    chessboard.moveCounter = response.getInt("moveCount");
                    chessboard.lastMovePiece = response.getString("lastMovePiece");
                    chessboard.increment = response.getInt("increment");

                    chessboard.activeDrawRequest = response.getBoolean("activeDrawRequest");
                    chessboard.sendingPlayerID = response.getString("sendingPlayerID");
                    chessboard.receivingPlayerID = response.getString("receivingPlayerID");

                    // Both panels receive the same increment and status, so neither panel depends
                    // on the other being updated first.
                    gameInfo.increment = response.getInt("increment");
                    gameInfo.gameStatus = response.getInt("gameStatus");
                    theirGameInfo.increment = response.getInt("increment");
                    theirGameInfo.gameStatus = response.getInt("gameStatus");



                    // The server sends seconds; e.g. 30.5 s with 120 ms latency gives 30500 - 120
                    // = 30380 ms for the countdown.
                    long timeRemaining = (long) (response.getDouble("timeRemaining") * 1000 - requestLatency);


                    // madeMoves is split on spaces, and the first two tokens are each read as one
                    // letter followed by a row digit and a column digit. If the first token starts
                    // with "f" it supplies SR/CR and the second supplies R/C; otherwise the roles
                    // swap. For "f64 x44" this gives SR 6, CR 4, R 4, C 4. Fewer than two tokens
                    // or a non-digit raises an exception that the JSONException handler does not
                    // catch.
                    if (madeMoves.length() > 0) { // If the player has made moves
                        String [] lastMoveCoordinates = madeMoves.split(" ");
                        String firstLetter = lastMoveCoordinates[0].substring(0,1);
                        if (firstLetter.equals("f")) {
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[0].substring(1, 2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[0].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[1].substring(1, 2));
                            chessboard.pawnCheckC = Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                        } else {
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[1].substring(1, 2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[0].substring(1, 2));
                            chessboard.pawnCheckC = Integer.parseInt(lastMoveCoordinates[0].substring(2, 3));
                        }
                    }

                    // Rebuilds the board from the piece string and move list once every static
                    // chessboard field from this response has been assigned.
                    SQLiteDataInterpreter boardRefresher = new SQLiteDataInterpreter();// Set the board and the relevant variables
                    boardRefresher.refreshBoard(pieceData, madeMoves, activity);

                    // Both setters receive the whole takenPieces string, and the setter called
                    // decides which colour's captures a panel shows. A white player's own panel
                    // gets the black setter and the opponent panel the white setter, and the
                    // reverse for black.
                    if (isWhitePlayer) {
                        try {
                            gameInfo.setBlackTakenPiece(response.getString("takenPieces"));
                            theirGameInfo.setWhiteTakenPiece(response.getString("takenPieces"));
                        } catch (IllegalStateException e) {

                        }
                    } else {
                        try {
                            gameInfo.setWhiteTakenPiece(response.getString("takenPieces"));
                            theirGameInfo.setBlackTakenPiece(response.getString("takenPieces"));
                        } catch (IllegalStateException e) {
                        }
                    }

                    // The opponent panel gets the inverted colour so each panel evaluates check
                    // and buttons from its own side.
                    gameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, isWhitePlayer);
                    theirGameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, !isWhitePlayer);

                    //If the game is still on
                    if (chessboard.gameStatus < 3) {
                        // An even moveCounter means white is to move. With moveCounter 4 and a
                        // white player, the local panel counts down from timeRemaining and the
                        // opponent panel shows yourMove. With a black player, the opponent panel
                        // counts down and the local panel shows otherUserMove. Only the side to
                        // move receives timeRemaining.
                        if ((isWhitePlayer == true && chessboard.moveCounter % 2 == 0)  ||  (isWhitePlayer == false &&  chessboard.moveCounter % 2 == 1)) {
                            gameInfo.setCountDown(timeRemaining, chessboard.gameStatus);
                            theirGameInfo.yourMove();
                        } else {
                            theirGameInfo.setCountDown(timeRemaining, chessboard.gameStatus);
                            gameInfo.otherUserMove();
                        }
                    } else { // The game is over
                        // Locks the board and cancels both countdowns, each with its own colour,
                        // so no timer keeps running after the result.
                        makeUnClickableInterface.makeUnClickable(); // Call the method that makes the tiles on the board unclickable

                        //Make sure all timers are turned off
                        gameInfo.cancelCountDown(isWhitePlayer, chessboard.gameStatus);
                        theirGameInfo.cancelCountDown(!isWhitePlayer, chessboard.gameStatus);

                    }

                }
            } catch (JSONException e) {
                // Raised when any expected key is missing or has the wrong type. Fields assigned
                // before the failing key keep their new values, while later ones keep their
                // previous values.
                Toast.makeText(activity, activity.getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unlike the correspondence parser, this one reads a separate reference time for each player
     * and sets both panels' clocks on every response.
     */
    private void parseGSJsonResponseRealtime(JSONObject response,  GameInfoFragment gameInfo, GameInfoFragment theirGameInfo,
                                             boolean isWhitePlayer) {


        if (response != null) { //if the JSON response was not null

            int length = response.length(); //get the length of the JSON response
            try {
                if (length > 0) { //if we received data from the JSON response
                    String pieceData = response.getString("piecePos"); // Returns string containing the piece data
                    chessboard.entry = response.getInt("entry");
                    chessboard.whiteKingMoved = response.getInt("wKingMoved");
                    chessboard.blackKingMoved = response.getInt("bKingMoved");
                    chessboard.leftWRMoved = response.getInt("wRook1Moved");
                    chessboard.rightWRMoved = response.getInt("wRook2Moved");
                    chessboard.leftBRMoved  = response.getInt("bRook1Moved");
                    chessboard.rightBRMoved = response.getInt("bRook2Moved");
                    String madeMoves = response.getString("madeMoves"); // Returns string containing the moves made

                    chessboard.storedTakenPieces = response.getString("takenPieces");
                    chessboard.increment = response.getInt("increment");

                    gameInfo.increment = response.getInt("increment");
                    theirGameInfo.increment = response.getInt("increment");

                    chessboard.activeDrawRequest = response.getBoolean("activeDrawRequest");
                    chessboard.sendingPlayerID = response.getString("sendingPlayerID");
                    chessboard.receivingPlayerID = response.getString("receivingPlayerID");

                    chessboard.gameStatus = response.getInt("gameStatus");
                    chessboard.moveCounter = response.getInt("moveCount");
                    chessboard.lastMovePiece = response.getString("lastMovePiece");
                    long p1ReferenceTime;
                    long p2ReferenceTime;
                    // Latency is subtracted by move count: not at all before move 2, only from p1
                    // at move 2, and from both after that. For example, at moveCounter 2 with 150
                    // ms latency, p1 60.0 s becomes 59850 ms and p2 59.0 s stays 59000 ms.
                    if (chessboard.moveCounter < 2) {
                         p1ReferenceTime = (long) (response.getDouble("p1ReferenceTime") * 1000);
                         p2ReferenceTime = (long)  (response.getDouble("p2ReferenceTime") * 1000);
                    } else if (chessboard.moveCounter == 2) {
                        p1ReferenceTime = (long) (response.getDouble("p1ReferenceTime") * 1000 - requestLatency);
                        p2ReferenceTime = (long) (response.getDouble("p2ReferenceTime") * 1000);
                    } else  { //chessboard.moveCounter > 2
                        p1ReferenceTime = (long) (response.getDouble("p1ReferenceTime") * 1000 - requestLatency);
                        p2ReferenceTime = (long)  (response.getDouble("p2ReferenceTime") * 1000 - requestLatency);
                    }

                    // Stored on chessboard as well as passed to the panels below, so board logic
                    // can read the same adjusted times.
                    chessboard.p1ReferenceTime = p1ReferenceTime;
                    chessboard.p2ReferenceTime = p2ReferenceTime;


                    // Same coordinate derivation as in the correspondence parser, with the same
                    // token layout and the same uncaught-exception cases.
                    if (madeMoves.length() > 0) { // If the player has made moves
                        String [] lastMoveCoordinates = madeMoves.split(" ");
                        String firstLetter = lastMoveCoordinates[0].substring(0,1);
                        if (firstLetter.equals("f")) {
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[0].substring(1,2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[0].substring(2,3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[1].substring(1,2));
                            chessboard.pawnCheckC = Integer.parseInt(lastMoveCoordinates[1].substring(2,3));
                        } else {
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[1].substring(1,2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[0].substring(1,2));
                            chessboard.pawnCheckC = Integer.parseInt(lastMoveCoordinates[0].substring(2,3));
                        }
                    }

                    SQLiteDataInterpreter boardRefresher = new SQLiteDataInterpreter(); // Set the board and the relevant variables
                    boardRefresher.refreshBoard(pieceData, madeMoves, activity);


                    // Same colour-to-setter mapping as the correspondence path, but an
                    // IllegalStateException from a setter is not caught here.
                    if (isWhitePlayer) {
                        gameInfo.setBlackTakenPiece(response.getString("takenPieces"));
                        theirGameInfo.setWhiteTakenPiece(response.getString("takenPieces"));
                    } else {
                        gameInfo.setWhiteTakenPiece(response.getString("takenPieces"));
                        theirGameInfo.setBlackTakenPiece(response.getString("takenPieces"));
                    }

                    gameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, isWhitePlayer);
                    theirGameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, !isWhitePlayer);

                    //If the game is still on
                    if (chessboard.gameStatus < 3) {
                        //We are the white player, so our clock follows player 1's time
                        if (isWhitePlayer) {
                            // For a white player, the local clock follows p1 and the opponent
                            // clock follows p2. Before move 2 both clocks are paused. On an even
                            // move count white is to move, so only the opponent's clock is paused;
                            // on an odd count only the local one is.
                            gameInfo.setCountDown(p1ReferenceTime, chessboard.gameStatus);
                            theirGameInfo.setCountDown(p2ReferenceTime, chessboard.gameStatus);
                            if (chessboard.moveCounter < 2) {
                                theirGameInfo.pauseTimer(p2ReferenceTime);
                                gameInfo.pauseTimer(p1ReferenceTime);
                            } else if (chessboard.moveCounter % 2 == 0) {
                                theirGameInfo.pauseTimer(p2ReferenceTime);
                            } else {
                                gameInfo.pauseTimer(p1ReferenceTime);
                            }
                        } else {
                            // For a black player the mapping is mirrored: the local clock follows
                            // p2 and the opponent clock p1. An even count pauses the local clock
                            // because white is to move, and an odd count pauses the opponent's.
                            theirGameInfo.setCountDown(p1ReferenceTime, chessboard.gameStatus);
                            gameInfo.setCountDown(p2ReferenceTime, chessboard.gameStatus);
                            if (chessboard.moveCounter < 2) {
                                theirGameInfo.pauseTimer(p1ReferenceTime);
                                gameInfo.pauseTimer(p2ReferenceTime);
                            } else if (chessboard.moveCounter % 2 == 0) {
                                gameInfo.pauseTimer(p2ReferenceTime);
                            } else {
                                theirGameInfo.pauseTimer(p1ReferenceTime);
                            }
                        }
                    } else { // The game is over
                        // The game is over, so tiles are locked and both clocks are cancelled, as
                        // in the correspondence path.
                        makeUnClickableInterface.makeUnClickable(); // Call the method that makes the tiles on the board unclickable

                        gameInfo.cancelCountDown(isWhitePlayer, chessboard.gameStatus);
                        theirGameInfo.cancelCountDown(!isWhitePlayer, chessboard.gameStatus);

                    }

                }
            } catch (JSONException e) {
                // Shows a literal message instead of the string resource used by the
                // correspondence parser; partial updates behave the same way as there.
                Toast.makeText(activity, "We have encountered an an error during parsing", Toast.LENGTH_LONG).show();
            }
        }
    }
}
