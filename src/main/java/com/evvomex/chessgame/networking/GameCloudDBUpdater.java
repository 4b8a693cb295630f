/*
 * Posts one captured snapshot of a chess game's board state to the server and applies the server's
 * reply on the calling activity. The constructor stores the snapshot, casts the activity to both
 * callback interfaces and takes the shared Volley queue. sendGameStateUpdate posts the snapshot as
 * form fields. If the reply's "Response" is anything other than "true", the server's board is
 * parsed into static fields on chessboard, the board is redrawn, and both GameInfoFragment panels
 * are updated, using the parser that clockType selects. If the reply is "true" and the game was
 * finished, the finish details go to the activity's end-game dialog.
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
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Fragments.GameFragments.GameInfoFragment;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.SQLiteDataInterpreter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written only in the constructor, so every call to sendGameStateUpdate on one instance
 * posts the same values; a changed board needs a new instance.
 */
public class GameCloudDBUpdater {

    private Activity activity;
    private int GameID;
    private String positionList;
    /**
     * Castling flags are kept as ints and posted unchanged; each left rook maps to the server's
     * Rook1 key and each right rook to Rook2.
     */
    private int whiteKingMoved;
    private int leftWRMoved;
    private int rightWRMoved;
    private int blackKingMoved;
    private int leftBRMoved;
    private int rightBRMoved;
    private int moveCounter;
    private String madeMoveList;
    private String storedTakenPieces;
    /**
     * Besides being posted, this local value (not the server's) is what parseGameFinishObject
     * hands to indicateEndGameOnGameInfo.
     */
    private int gameStatus;
    private boolean isWhitePlayer;
    private String lastMovePiece;
    /**
     * 0 selects the correspondence parser for a state reply; any other value selects the realtime
     * parser.
     */
    private int clockType;

    /**
     * Both listeners are the same activity object, cast in the constructor.
     */
    private TriggerEndGameInterface triggerEndGameInterface;
    private ShowEndGameDialogListener showEndGameDialogListener;



    //Volley
    private RequestQueue requestQueue;
    /**
     * Requests go to the queue of this shared singleton rather than to a queue owned by this
     * class.
     */
    private VolleySingleton volleySingleton;

    /**
     * Precondition: activity must implement both TriggerEndGameInterface and
     * ShowEndGameDialogListener, or the casts below throw ClassCastException during construction.
     */
    public GameCloudDBUpdater(Activity activity, int GameID, String positionList,
                              int whiteKingMoved, int leftWRMoved, int rightWRMoved,
                              int blackKingMoved, int leftBRMoved, int rightBRMoved,
                              int moveCounter, String madeMoveList, String storedTakenPieces,
                              int gameStatus, boolean isWhitePlayer, String lastMovePiece, int clockType) {
        this.GameID = GameID;
        this.positionList = positionList;
        this.whiteKingMoved = whiteKingMoved;
        this.leftWRMoved = leftWRMoved;
        this.rightWRMoved = rightWRMoved;
        this.blackKingMoved = blackKingMoved;
        this.leftBRMoved = leftBRMoved;
        this.rightBRMoved = rightBRMoved;
        this.moveCounter = moveCounter;
        this.madeMoveList = madeMoveList;
        this.storedTakenPieces = storedTakenPieces;
        this.activity = activity;
        this.gameStatus = gameStatus;
        this.isWhitePlayer = isWhitePlayer;
        this.lastMovePiece = lastMovePiece;
        this.clockType = clockType;

        triggerEndGameInterface = (TriggerEndGameInterface) activity;
        showEndGameDialogListener = (ShowEndGameDialogListener) activity;

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
    }

    /**
     * gameInfo is the panel for the local player's colour (isWhitePlayer) and theirGameInfo the
     * panel for the other colour. gameFinished is posted to the server and also decides whether a
     * "true" reply is checked for a finish object. Volley delivers the response to the listeners
     * on the main thread, so they can touch views directly.
     */
    public void sendGameStateUpdate(final GameInfoFragment gameInfo, final GameInfoFragment theirGameInfo, final boolean gameFinished) {
        //contact server to update the game state

         final StringRequest gameUpdateRequest = new StringRequest(Request.Method.POST, AppConfig.UPDATE_GAME_STATE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject boardStateObject = new JSONObject(response);
                    // "Response" is compared as a string. A missing key throws JSONException and
                    // shows the generic error. Any value other than "true" means the server
                    // returned a state to apply, and triggerEndGame runs after either parser.
                    if(!boardStateObject.getString("Response").equals("true")) {
                        //get data, prepare to set chessboard, refresh it
                        if(clockType == 0) {
                            // clockType 0 uses a single remaining time; the realtime branch below
                            // uses a reference time per player.
                            parseGSJsonResponseCorrespondence(boardStateObject, gameInfo, theirGameInfo, isWhitePlayer);
                            triggerEndGameInterface.triggerEndGame();
                        }else{
                            parseGSJsonResponseRealtime(boardStateObject, gameInfo, theirGameInfo, isWhitePlayer);
                            triggerEndGameInterface.triggerEndGame();
                        }
                    }else if(gameFinished) {
                        // Throws JSONException if the object is absent, which lands in the catch
                        // below and shows the error text instead of a dialog.
                        JSONObject gameFinishObject = boardStateObject.getJSONObject("gameFinishObject");
                        parseGameFinishObject(gameFinishObject);
                    }
                } catch (JSONException e) {
                    // Only JSON failures at this level reach here; each parser catches its own
                    // JSONException and shows its own toast.
                    Message.message(activity, activity.getResources().getString(R.string.error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // TimeoutError and NoConnectionError are tested before NetworkError because
                // Volley's NoConnectionError is a subclass of NetworkError and would otherwise
                // fall into that branch. VolleyError kinds outside these five show nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(activity, "volleyerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(activity, "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(activity, "servererror", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(activity, "networkerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(activity, "parseerror", Toast.LENGTH_LONG).show();
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body. Ints and booleans become decimal
                // text and "true"/"false".
                Map<String, String> params = new HashMap<String, String>();

                params.put("GameID", String.valueOf(GameID));
                params.put("piecePos", positionList);
                params.put("wKingMoved", String.valueOf(whiteKingMoved));
                params.put("bKingMoved", String.valueOf(blackKingMoved));
                params.put("wRook1Moved", String.valueOf(leftWRMoved));
                params.put("wRook2Moved", String.valueOf(rightWRMoved));
                params.put("bRook1Moved", String.valueOf(leftBRMoved));
                params.put("bRook2Moved", String.valueOf(rightBRMoved));
                params.put("moveCount", String.valueOf(moveCounter));
                params.put("madeMoves", madeMoveList);
                params.put("takenPieces", storedTakenPieces);
                params.put("gameStatus", String.valueOf(gameStatus));
                params.put("isWhitePlayer", String.valueOf(isWhitePlayer));
                params.put("lastMovePiece", lastMovePiece);
                params.put("clockType", String.valueOf(clockType));
                params.put("gameFinished", String.valueOf(gameFinished));


                return params;
            }
        };


        // Returns at once; the request runs asynchronously and the listeners above fire later.
        requestQueue.add(gameUpdateRequest);
    }

    /**
     * Does nothing for a null or empty object. Each getInt/getString throws on a missing or
     * mistyped key, and any chessboard fields already assigned before that point keep their new
     * values.
     */
    private void parseGSJsonResponseCorrespondence(JSONObject response, GameInfoFragment gameInfo, GameInfoFragment theirGameInfo, boolean isWhitePlayer){
        if(response != null){
            int length = response.length();
            if(length > 0){
                try{
                    String pieceData = response.getString("piecePos");

                    chessboard.entry = response.getInt("entry");
                    chessboard.whiteKingMoved= response.getInt("wKingMoved");
                    chessboard.blackKingMoved= response.getInt("bKingMoved");
                    chessboard.leftWRMoved= response.getInt("wRook1Moved");
                    chessboard.rightWRMoved= response.getInt("wRook2Moved");
                    chessboard.leftBRMoved= response.getInt("bRook1Moved");
                    chessboard.rightBRMoved= response.getInt("bRook2Moved");

                    String madeMoves = response.getString("madeMoves");
                    String storedTakenPieces = response.getString("takenPieces");
                    chessboard.storedTakenPieces = storedTakenPieces;
                    chessboard.gameStatus = response.getInt("gameStatus");
                    chessboard.moveCounter = response.getInt("moveCount");
                    chessboard.lastMovePiece = response.getString("lastMovePiece");
                    // The server value is scaled by 1000 and truncated, e.g. 12.5 becomes 12500.
                    long timeRemaining = (long) (response.getDouble("timeRemaining")*1000);

                    // Reads only the first two space-separated tokens. Each token's characters 1
                    // and 2 are digits, and the token starting with "f" supplies SR and CR, so
                    // "f12 t34" and "t34 f12" both give SR=1, CR=2, R=3, C=4. Precondition: at
                    // least two tokens of three or more characters. Array, substring and
                    // number-format exceptions are not caught by the JSONException handler.
                    if(madeMoves.length() > 0) {
                        String[] lastMoveCoordinates = madeMoves.split(" ");
                        if(lastMoveCoordinates[0].substring(0, 1).equals("f")){
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[0].substring(1, 2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[0].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[1].substring(1, 2));
                            chessboard.pawnCheckC =  Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                        }else{
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[1].substring(1, 2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[0].substring(1, 2));
                            chessboard.pawnCheckC =  Integer.parseInt(lastMoveCoordinates[0].substring(2, 3));
                        }
                    }
                    // Redraws from the piece string and move list, after all static chessboard
                    // fields for this reply have been assigned.
                    SQLiteDataInterpreter boardRefresher = new SQLiteDataInterpreter();
                    boardRefresher.refreshBoard(pieceData, madeMoves, activity);

                    // The same taken-pieces string feeds both panels. The white player's own panel
                    // gets the black list, and the opponent panel gets the white list; this is
                    // reversed for the black player.
                    if(isWhitePlayer){
                        gameInfo.setBlackTakenPiece(storedTakenPieces);
                        theirGameInfo.setWhiteTakenPiece(storedTakenPieces);
                    }else{
                        gameInfo.setWhiteTakenPiece(storedTakenPieces);
                        theirGameInfo.setBlackTakenPiece(storedTakenPieces);
                    }

                    // Each panel is given the same status but its own colour, so the opponent
                    // panel gets the negated flag.
                    gameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, isWhitePlayer);
                    theirGameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, !isWhitePlayer);

                    // Statuses below 3 take the in-progress branch; 3 and above stop both clocks
                    // and make the board unclickable.
                    if(chessboard.gameStatus < 3){
                        // An even moveCounter is white's turn and an odd one black's. With
                        // moveCounter 4 and a white player, the local panel counts down and the
                        // opponent panel gets yourMove. With 5, the opponent panel counts down and
                        // the local panel gets otherUserMove. Only one clock is set from
                        // timeRemaining.
                        if((isWhitePlayer && chessboard.moveCounter%2 == 0) || (!isWhitePlayer && chessboard.moveCounter%2 == 1)){
                            gameInfo.setCountDown(timeRemaining, chessboard.gameStatus);
                            theirGameInfo.yourMove();
                        }else {
                            theirGameInfo.setCountDown(timeRemaining, chessboard.gameStatus);
                            gameInfo.otherUserMove();
                        }
                    }else{
                        showEndGameDialogListener.makeUnClickable();
                        gameInfo.cancelCountDown(isWhitePlayer, chessboard.gameStatus);
                        theirGameInfo.cancelCountDown(!isWhitePlayer, chessboard.gameStatus);
                    }
                } catch (JSONException e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.json_error), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Applies the same fields, move decoding, redraw and panel updates as the correspondence
     * parser, but handles two clocks instead of one remaining time.
     */
    private void parseGSJsonResponseRealtime(JSONObject response, GameInfoFragment gameInfo, GameInfoFragment theirGameInfo, boolean isWhitePlayer){
        if(response != null){
            int length = response.length();
            if(length > 0){
                try{
                    String pieceData = response.getString("piecePos");

                    chessboard.entry = response.getInt("entry");
                    chessboard.whiteKingMoved= response.getInt("wKingMoved");
                    chessboard.blackKingMoved= response.getInt("bKingMoved");
                    chessboard.leftWRMoved= response.getInt("wRook1Moved");
                    chessboard.rightWRMoved= response.getInt("wRook2Moved");
                    chessboard.leftBRMoved= response.getInt("bRook1Moved");
                    chessboard.rightBRMoved= response.getInt("bRook2Moved");

                    String madeMoves = response.getString("madeMoves");
                    String storedTakenPieces = response.getString("takenPieces");
                    chessboard.storedTakenPieces = storedTakenPieces;

                    chessboard.gameStatus = response.getInt("gameStatus");

                    chessboard.moveCounter = response.getInt("moveCount");
                    chessboard.lastMovePiece = response.getString("lastMovePiece");

                    //Get both timers and set them
                    long p1ReferenceTime;
                    long p2ReferenceTime;

                    // All three branches read p1ReferenceTime and p2ReferenceTime the same way, so
                    // the result does not depend on moveCounter. Each value is scaled by 1000 and
                    // truncated to long.
                    if(chessboard.moveCounter<2){
                        p1ReferenceTime = (long) (response.getDouble("p1ReferenceTime")*1000);
                        p2ReferenceTime = (long) (response.getDouble("p2ReferenceTime")*1000);
                    }else if(chessboard.moveCounter == 2){
                        p1ReferenceTime = (long) (response.getDouble("p1ReferenceTime")*1000);
                        p2ReferenceTime = (long) (response.getDouble("p2ReferenceTime")*1000);
                    }else{
                        p1ReferenceTime = (long) (response.getDouble("p1ReferenceTime")*1000);
                        p2ReferenceTime = (long) (response.getDouble("p2ReferenceTime")*1000);
                    }

                    // Stored statically so chessboard holds the same reference times as the
                    // panels.
                    chessboard.p1ReferenceTime = p1ReferenceTime;
                    chessboard.p2ReferenceTime = p2ReferenceTime;


                    if(madeMoves.length() > 0) {
                        String[] lastMoveCoordinates = madeMoves.split(" ");
                        if(lastMoveCoordinates[0].substring(0, 1).equals("f")){
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[0].substring(1, 2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[0].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[1].substring(1, 2));
                            chessboard.pawnCheckC =  Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                        }else{
                            chessboard.pawnCheckSR = Integer.parseInt(lastMoveCoordinates[1].substring(1, 2));
                            chessboard.pawnCheckCR = Integer.parseInt(lastMoveCoordinates[1].substring(2, 3));
                            chessboard.pawnCheckR = Integer.parseInt(lastMoveCoordinates[0].substring(1, 2));
                            chessboard.pawnCheckC =  Integer.parseInt(lastMoveCoordinates[0].substring(2, 3));
                        }
                    }
                    SQLiteDataInterpreter boardRefresher = new SQLiteDataInterpreter();
                    boardRefresher.refreshBoard(pieceData, madeMoves, activity);

                    //If the user is the white player
                    if(isWhitePlayer){
                        gameInfo.setBlackTakenPiece(storedTakenPieces);
                        theirGameInfo.setWhiteTakenPiece(storedTakenPieces);
                    }else{
                        gameInfo.setWhiteTakenPiece(storedTakenPieces);
                        theirGameInfo.setBlackTakenPiece(storedTakenPieces);
                    }

                    gameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, isWhitePlayer);
                    theirGameInfo.setCheckAndButtonVisibility(chessboard.gameStatus, !isWhitePlayer);

                    // p1 always drives the white player's clock and p2 the black player's,
                    // whichever side is local. Both clocks are started, then the side not on move
                    // is paused. Below two moves both are paused. With an even count, black's p2
                    // clock is paused; with an odd count, white's p1 clock is paused. For example,
                    // moveCounter 3 leaves only black's clock running.
                    if(chessboard.gameStatus < 3){
                        //sets timers based on whose perspective it is and where in the game it is

                        if(isWhitePlayer){
                            gameInfo.setCountDown(p1ReferenceTime, chessboard.gameStatus);
                            theirGameInfo.setCountDown(p2ReferenceTime, chessboard.gameStatus);

                            if(chessboard.moveCounter<2){
                                theirGameInfo.pauseTimer(p2ReferenceTime);
                                gameInfo.pauseTimer(p1ReferenceTime);
                            }else if(chessboard.moveCounter%2 == 0){
                                theirGameInfo.pauseTimer(p2ReferenceTime);
                            }else{
                                gameInfo.pauseTimer(p1ReferenceTime);
                            }
                        }else{
                            theirGameInfo.setCountDown(p1ReferenceTime, chessboard.gameStatus);
                            gameInfo.setCountDown(p2ReferenceTime, chessboard.gameStatus);

                            if(chessboard.moveCounter<2){
                                theirGameInfo.pauseTimer(p1ReferenceTime);
                                gameInfo.pauseTimer(p2ReferenceTime);
                            }else if(chessboard.moveCounter%2 == 0){
                                gameInfo.pauseTimer(p2ReferenceTime);
                            }else{
                                theirGameInfo.pauseTimer(p1ReferenceTime);
                            }
                        }

                    }else{
                        // Same end-of-game handling as the correspondence parser: the board is
                        // locked and each panel's countdown is cancelled with its own colour.
                        showEndGameDialogListener.makeUnClickable();
                        gameInfo.cancelCountDown(isWhitePlayer, chessboard.gameStatus);
                        theirGameInfo.cancelCountDown(!isWhitePlayer, chessboard.gameStatus);
                    }
                } catch (JSONException e) {
                    // This parser shows fixed English text, while the correspondence parser uses
                    // the json_error string resource.
                    Toast.makeText(activity, "We have encountered an an error during parsing", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Shows the server's finish details, then marks the panels with the gameStatus captured at
     * construction rather than a value from the reply.
     */
    private void parseGameFinishObject(JSONObject gameFinishObject){
        showEndGameDialogListener.showEndGameDialog(gameFinishObject);
        showEndGameDialogListener.indicateEndGameOnGameInfo(gameStatus);
    }

    /**
     * Implemented by the activity passed to the constructor. makeUnClickable is called from both
     * parsers when the parsed status is 3 or above.
     */
    public interface ShowEndGameDialogListener{
        void showEndGameDialog(JSONObject gameFinishObject);
        void makeUnClickable();
        void indicateEndGameOnGameInfo(int gameStatus);
    }

    /**
     * Called once after every parsed state reply, whatever status it carries.
     */
    public interface TriggerEndGameInterface{
        void triggerEndGame();
    }
}
