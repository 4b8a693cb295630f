/*
 * Shows a game's stored board states one at a time. On creation it reads the game id, status,
 * player colour and opponent name from the launching intent, places a move-history panel and an
 * opponent-info panel, and posts the game id to the move-history endpoint through Volley. The
 * reply is a JSON array of board states, and the first one is drawn. As the MoveHistoryAction
 * listener, nextMoveMethod and previousMoveMethod step the static index through that array, each
 * step going through parseMHJsonResponse, which redraws the square views with refreshBoard and
 * hands the captured-piece string to both panels. A failed or unparsable load opens a refresh
 * dialog, and the info panel can ask this activity for player-info and rematch dialogs.
 */
package com.evvomex.chessgame.Pages;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Fragments.GameFragments.GameInfoFragment;
import com.evvomex.chessgame.Fragments.GameFragments.MoveHistoryAction;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Fragments.RefreshBoardDialogFragment;
import com.evvomex.chessgame.Fragments.RematchGameDialogFragment;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks that the move-history panel, the game-info panel and the refresh dialog
 * use to reach back into this activity.
 */
public class PreviousMovesBoard extends AppCompatActivity implements MoveHistoryAction.onMoveHistorySelectedListener, GameInfoFragment.ShowPlayerInfoDialogInterface, GameInfoFragment.RematchDialogInterface, RefreshBoardDialogFragment.getMoveHistoryInterface {
    /**
     * Panel that shows the move counter and receives one colour's captured pieces; created in
     * onCreate and updated on every drawn state.
     */
    public MoveHistoryAction moveHistory;
    public GameInfoFragment opponentInfo;

    //db actions
    public static VolleySingleton volleySingleton;
    /**
     * Static Volley queue taken from VolleySingleton; each onCreate sets it again before
     * getMoveHistory adds its request.
     */
    public static RequestQueue requestQueue;

    /**
     * Static, like the other game fields marked static below, so values outlive one instance of
     * this activity until the next onCreate overwrites them. It chooses the board layout and which
     * colour's captures each panel gets.
     */
    private static boolean isWhitePlayer;
    /**
     * Scratch values written by refreshBoard while tinting the last move's squares.
     */
    private int row;
    private int column;

    /**
     * Sent as the only POST parameter of the move-history request.
     */
    private static int GameID;
    private static int gameStatus;
    public String opponentName;

    /**
     * Number of states in the last parsed reply; while it is 0 both step methods do nothing.
     */
    public static int boardStateLength;
    /**
     * Board states from the last reply, each an object with piecePos, madeMoves and takenPieces
     * strings; set to null at the start of every reply handler.
     */
    public static JSONArray responseArray;

    /**
     * Index into responseArray of the state on screen, kept between 0 and boardStateLength - 1 by
     * the step methods.
     */
    public static int currentStateNumber;
    /**
     * Raised before each player-info or rematch dialog and passed to its newInstance.
     */
    public int mStackLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; Bundle.getInt and getBoolean fall back to 0 and false for
        // an absent key.
        Bundle sourceGameBundle = getIntent().getExtras();

        //get Game Info
        GameID = sourceGameBundle.getInt("GameID");
        gameStatus = sourceGameBundle.getInt("gameStatus");
        isWhitePlayer = sourceGameBundle.getBoolean("isWhitePlayer");
        opponentName = sourceGameBundle.getString("opponentName");

        // Both panels go through the framework FragmentManager, while the dialogs below use the
        // support manager, so a tag lookup in one never finds fragments of the other.
        FragmentManager myFragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
        moveHistory = new MoveHistoryAction();
        opponentInfo = new GameInfoFragment();

        //inflate board based on color
        if (isWhitePlayer) {
            // Both branches place the same panel; only the board layout differs, and refreshBoard
            // needs either layout to define the square ids s00 to s77.
            setContentView(R.layout.grid_board);
            fragmentTransaction.replace(R.id.My_Fragment, moveHistory, "MoveHistory");
        } else {
            setContentView(R.layout.grid_blackboard);
            fragmentTransaction.replace(R.id.My_Fragment, moveHistory, "MoveHistory");
        }

        //opponent bundle
        Bundle opponentInfoArguments = new Bundle();
        opponentInfoArguments.putInt("GameID", GameID);

        //set player isWhite
        opponentInfoArguments.putBoolean("isWhitePlayer?", !isWhitePlayer);
        opponentInfoArguments.putInt("gameStatus", gameStatus);
        //set if OtherInfo
        opponentInfoArguments.putBoolean("other?", true);
        opponentInfoArguments.putBoolean("previousMovesBoard?", true);
        opponentInfoArguments.putString("opponentName", opponentName);

        opponentInfo.setArguments(opponentInfoArguments);
        //add fragment; replace drops the panels restored after a recreation
        fragmentTransaction.replace(R.id.Opponent_Fragment, opponentInfo, "OppInfo");
        fragmentTransaction.commit();

        // The toolbar is optional in the layout; without it no title or home button is set.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setTitle(getResources().getString(R.string.MoveHistory));
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color));

            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    // Home returns to alt_FrontPage; FLAG_ACTIVITY_CLEAR_TOP closes the activities
                    // above an existing instance of it instead of stacking a new one.
                    Intent i = new Intent(PreviousMovesBoard.this, alt_FrontPage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity (i);

                }
            });
        }

        //set up db action stuffs
        volleySingleton = VolleySingleton.getInstance();
        // Must be set before getMoveHistory runs, since it adds its request to this queue.
        requestQueue = volleySingleton.getRequestQueue();

        // The board is first drawn only when the reply arrives.
        getMoveHistory();
    }

    /**
     * Shows both panels' progress indicators; stopLoading and the error listener hide them again.
     */
    private void showLoading(){
        moveHistory.showGameProgress();
        opponentInfo.showGameProgress();
    }

    private void stopLoading(){
        moveHistory.hideGameProgress();
        opponentInfo.hideGameProgress();

    }

    @Override
    public void getMoveHistory(){
        // The null check guards only the spinners; the request is sent either way.
        if(moveHistory!= null && opponentInfo != null){
            showLoading();
        }
        // Volley delivers both listeners on the main thread, so they can change views directly.
        StringRequest moveHistoryArrayRequest = new StringRequest(Request.Method.POST, AppConfig.URL_MOVEHISTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //stop loading
                        responseArray = null;
                        // Progress is hidden before parsing, so it also stops when the reply is
                        // not a JSON array.
                        stopLoading();

                        try {
                            responseArray = new JSONArray(response);
                        }
                        catch (JSONException e) {
                            // A body that is no array is a failed load, like a network error.
                            showRefreshDialog(1);
                            return;
                        }

                        // Every successful load starts again at the first state.
                        boardStateLength = responseArray.length();
                        currentStateNumber = 0;
                        parseMHJsonResponse(responseArray, currentStateNumber);
                        // The counter shows the current index and the last index; e.g. a reply of
                        // 5 states reads 0 and 4. An empty array draws nothing and shows 0 and -1.
                        String formattedCounter = String.format(getResources().getString(R.string.move_counter), currentStateNumber, boardStateLength - 1);
                        moveHistory.MoveCounterText.setText(formattedCounter);
                        moveHistory.MoveCounterText.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //stop loading
                        moveHistory.prevMovesProgress.setVisibility(View.INVISIBLE);
                        // Hides each panel's progress view directly instead of going through
                        // stopLoading.
                        opponentInfo.gameInfoProgress.setVisibility(View.INVISIBLE);

                        //refresh dialog
                        showRefreshDialog(1);
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs form-encoded as the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("GameID", String.valueOf(GameID));
                return params;
            }

        };
        requestQueue.add(moveHistoryArrayRequest);
    }

    /**
     * Removes any open refresh dialog, then shows a new one on the back stack so Back dismisses
     * it. The dialog gets this activity, which implements getMoveHistory, and typeOfRefresh
     * unchanged; this activity only passes 1.
     */
    public void showRefreshDialog(int typeOfRefresh){
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("RefreshFragment");
        if(prev != null){
            ft.remove(prev);
        }
        ft.addToBackStack("RefreshFragment");

        RefreshBoardDialogFragment refreshBoardDialogFragment = new RefreshBoardDialogFragment();

        Bundle refreshBundle = new Bundle();
        refreshBoardDialogFragment.setArguments(refreshBundle);
        refreshBoardDialogFragment.setData(this, typeOfRefresh);

        refreshBoardDialogFragment.show(ft, "RefreshFragment");

    }

    /**
     * Draws the state at moveNumber, board first, then captures. All three strings are read before
     * anything is drawn, so an index outside the array or a missing key raises JSONException,
     * which is swallowed, and the previous state stays on screen.
     */
    private void parseMHJsonResponse(JSONArray moveHistoryArray, int moveNumber){
        if (moveHistoryArray != null && moveHistoryArray.length()>0)
        {
            try
            {
                JSONObject currentBoardState = moveHistoryArray.getJSONObject(moveNumber);
                String pieceData = currentBoardState.getString("piecePos");
                String madeMoves = currentBoardState.getString("madeMoves");
                String takenPieces = currentBoardState.getString("takenPieces");

                refreshBoard(pieceData, madeMoves, this);
                // For a white player the move-history panel gets the takenPieces string through
                // the black setter and the opponent panel through the white one, and the reverse
                // for black; both get the whole string. If the first setter throws
                // IllegalStateException, the second is skipped.
                if (isWhitePlayer)
                {
                    try{
                        moveHistory.setBlackTakenPiece(takenPieces);
                        opponentInfo.setWhiteTakenPiece(takenPieces);
                    }catch (IllegalStateException e){}
                }
                else
                {
                    try {
                        moveHistory.setWhiteTakenPiece(takenPieces);
                        opponentInfo.setBlackTakenPiece(takenPieces);
                    }
                    catch (IllegalStateException e){}
                }
            }catch (JSONException e)
            {
            }
        }
    }

    /**
     * Redraws the board from scratch: clears all 64 squares, places every piece, then tints the
     * squares of the last move. Square views are found by the id names s<row><column>, each digit
     * 0 to 7, within the given activity.
     */
    public void refreshBoard(String piecePositions, String madeMoves, Activity activity)
    {
        // Initiate boardRefresh by clearing piece icons on the board
        for (int j = 0; j < 8; j++)
        {
            for (int i = 0; i < 8; i++)
            {
                String square = "s" + j + i;
                int id = activity.getResources().getIdentifier(square, "id", activity.getPackageName());
                ImageView pieceSpot = (ImageView) activity.findViewById(id);
                //clear piece from spot
                pieceSpot.setImageDrawable(null);
                // Odd sums get grey and even sums white; e.g. j=2, i=5 gives view s25, sum 7,
                // grey.
                if ((j + i) % 2 != 0)
                    pieceSpot.setBackgroundColor(Color.rgb(204,204,204));
                else
                    pieceSpot.setBackgroundColor(Color.rgb(255,255,255));

            }
        }

        //takes all the incoming spots that have pieces on them (GameState)
        String[] chunks = piecePositions.split(" ");
        //takes all the spots that have made moves within the last move
        String[] madeMoveChunk = madeMoves.split(" ");

        // Each token is one piece letter followed by two square digits, e.g. p64 puts a black pawn
        // on s64. Tokens need at least three characters or substring(1,3) throws, and an empty
        // piecePos string splits into one empty token.
        for(String s : chunks)
        {
            //grabs square location for the imageview
            String square = "s" + s.substring(1,3);
            String piece = s.substring(0,1);
            //grabs piece location for the image icon
            int id = activity.getResources().getIdentifier(square, "id", activity.getPackageName());
            ImageView pieceSpot = (ImageView) activity.findViewById(id);

            //chooses piece based on first letter
            switch(piece)
            {
                // Upper case is white and lower case black; K is the knight and A the king. A
                // letter matching no case leaves its square empty.
                case "P":
                    //White Pawn
                    Drawable wpawnDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("white_pawn", "drawable", activity.getPackageName())));
                    // Drawables are looked up by name, so each white_ and black_ piece name used
                    // here must exist among the app's drawables.
                    pieceSpot.setImageDrawable(wpawnDrawable);

                    break;

                case "R":
                    //White Rook
                    Drawable wrookDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("white_rook", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(wrookDrawable);

                    break;

                case "K":
                    //White Knight
                    Drawable wknightDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("white_knight", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(wknightDrawable);

                    break;

                case "B":
                    //White Bishop
                    Drawable wbishopDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("white_bishop", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(wbishopDrawable);

                    break;

                case "Q":
                    //White Queen
                    Drawable wqueenDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("white_queen", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(wqueenDrawable);

                    break;

                case "A":
                    //White King
                    Drawable wkingDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("white_king", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(wkingDrawable);

                    break;

                // The black cases mirror the white ones with lower-case letters.
                case "p":
                    //Black Pawn
                    Drawable bpawnDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("black_pawn", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(bpawnDrawable);

                    break;

                case "r":
                    //Black Rook
                    Drawable brookDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("black_rook", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(brookDrawable);

                    break;

                case "k":
                    //Black Knight
                    Drawable bknightDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("black_knight", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(bknightDrawable);

                    break;

                case "b":
                    //Black Bishop
                    Drawable bbishopDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("black_bishop", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(bbishopDrawable);

                    break;

                case "q":
                    //Black Queen
                    Drawable bqueenDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("black_queen", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(bqueenDrawable);

                    break;

                case "a":
                    //Black King
                    Drawable bkingDrawable = activity.getResources().getDrawable((activity.getResources().getIdentifier("black_king", "drawable", activity.getPackageName())));
                    pieceSpot.setImageDrawable(bkingDrawable);

                    break;
            }
        }

        for(String s : madeMoveChunk)
        {
            // Only three-character tokens count, so the empty strings left by doubled or edge
            // spaces are skipped. The first character is ignored; the other two must be digits or
            // parseInt throws.
            if(s.length() == 3)
            {
                String square = "s" + s.substring(1,3);

                //obtains spot number
                row = Integer.parseInt(s.substring(1, 2));
                column = Integer.parseInt(s.substring(2, 3));

                //grabs pieceID Spot
                int id = activity.getResources().getIdentifier(square, "id", activity.getPackageName());
                // Uses the same parity as the base colours, so a tinted square keeps its shade;
                // e.g. row 4, column 3 sums to 7, odd, so it gets made_move_dark where the base
                // was grey.
                ImageView pieceSpot = (ImageView) activity.findViewById(id);

                //changes the background color to MadeMove color
                if ((row + column) % 2 != 0)
                    pieceSpot.setBackground(activity.getResources().getDrawable(R.drawable.made_move_dark));
                else
                    pieceSpot.setBackground(activity.getResources().getDrawable(R.drawable.made_move_light));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_move_history, menu);
        // Returning true keeps the inflated move-history menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Every item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showPlayerInfoDialog(String opponentName) {
        // Each call replaces any open player-info dialog with a new one for opponentName, placed
        // on the back stack.
        mStackLevel++;
        Bundle otherPlayerInfoBundle = new Bundle();
        otherPlayerInfoBundle.putString("otherPlayerName", opponentName);
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("OtherPlayerInfoFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        PlayerInfoFragment newFragment = PlayerInfoFragment.newInstance(mStackLevel);
        // Fragment.setArguments replaces any arguments newInstance attached, so the dialog's
        // bundle holds only otherPlayerName.
        newFragment.setArguments(otherPlayerInfoBundle);
        newFragment.show(ft, "OtherPlayerInfoFragment");
    }

    @Override
    public void sendGameRequest(String opponentname) {
        // No earlier rematch dialog is looked up or removed before this one is shown under the
        // NewGameDialog tag.
        mStackLevel++;

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        RematchGameDialogFragment rematchGameDialog = RematchGameDialogFragment.newInstance(mStackLevel, opponentname);
        rematchGameDialog.show(ft, "NewGameDialog");
    }

    @Override
    public void nextMoveMethod() {
        // Steps forward when a later state exists; e.g. with 5 states at index 3 it draws state 4,
        // and at index 4 it does nothing. The state is drawn before the index and counter change.
        if ((currentStateNumber + 1) < boardStateLength)
        {
            parseMHJsonResponse(responseArray, currentStateNumber + 1);
            currentStateNumber++;
            String formattedCounter = String.format(getResources().getString(R.string.move_counter), currentStateNumber, boardStateLength - 1);
            moveHistory.MoveCounterText.setText(formattedCounter);
        }
    }

    @Override
    public void previousMoveMethod() {
        // Mirrors nextMoveMethod: at index 0 it does nothing, otherwise it draws the previous
        // state and lowers the index and counter.
        if ((currentStateNumber - 1) >= 0)
        {
            parseMHJsonResponse(responseArray, currentStateNumber - 1);
            currentStateNumber--;
            String formattedCounter = String.format(getResources().getString(R.string.move_counter), currentStateNumber, boardStateLength - 1);
            moveHistory.MoveCounterText.setText(formattedCounter);
        }
    }

}
