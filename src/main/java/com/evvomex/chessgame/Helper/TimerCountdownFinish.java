package com.evvomex.chessgame.Helper;

import android.app.Activity;
import android.util.Log;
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
import com.evvomex.chessgame.Adapters.AdapterGames;
import com.evvomex.chessgame.Models.Game;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the requests that tell the server a game's timer has run out, and the request that ends a
 * group challenge.
 */

public class TimerCountdownFinish
{
    /**
     * These are static, so all instances share them. Each send method reassigns them from the
     * singleton before queuing.
     */
    private static VolleySingleton volleySingleton;
    private static RequestQueue requestQueue;
    private Activity activity;

    /**
     * Assigned only in sendGameFinishRequest. parseCountdownAction depends on that assignment
     * having happened.
     */
    showEndGameDialogListener showEndGameDialogCallback;

    /**
     * The activity passed to the constructor must implement this to use sendGameFinishRequest.
     * parseCountdownAction calls all three methods.
     */
    public interface showEndGameDialogListener
    {
        void showEndGameDialog(JSONObject response);
        void makeUnClickable();
        void indicateEndGameOnGameInfo(int gameStatus);
    }

    public TimerCountdownFinish(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The success callback is empty, so the server's reply to the finish request is not used.
     */
    public void endGroupChallenege(int groupchallengeid)
    {
        String groupChallengeIDString = String.valueOf(groupchallengeid);
        String[] paramList = {groupChallengeIDString};
        String[] paramNames = {"GroupChallengeID"};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback()
        {
            @Override
            public void onSuccess(String string) {}
        }, AppConfig.URL_GROUP_CHALLENGE_FINISH);
    }

    /**
     * This function sends a request (from a particular timer) to the server that a particular game has finished.
     * @param gameid Game ID that is being tracked by this player and is now finished
     */
    public void sendGameFinishRequest(final int gameid, final boolean iswhiteplayer)
    {
        volleySingleton = volleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        // If the activity does not implement the listener, this cast throws ClassCastException
        // before the request is queued, so nothing is sent.
        showEndGameDialogCallback = (showEndGameDialogListener)activity;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TIMERFINISH, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                //This is our JSON string
                try {
                    JSONObject gameFinishObject = new JSONObject(response);
                    // If the response has no integer "gameStatus", a JSONException is thrown and
                    // only logged. No dialog is shown and the board stays clickable.
                    int gameStatus = gameFinishObject.getInt("gameStatus");
                    parseCountdownAction(gameFinishObject, gameStatus);
                } catch (JSONException e) {
                    Log.d("ErrorLog", String.valueOf(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //This code is executed if there is an error.
                if(error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    Toast.makeText(activity, "volleyerror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof AuthFailureError)
                {

                    Toast.makeText(activity, "authfailureerror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof ServerError)
                {
                    Toast.makeText(activity, "servererror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof NetworkError)
                {
                    Toast.makeText(activity, "networkerror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof ParseError)
                {
                    Toast.makeText(activity, "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }
        ) {
            //adding parameters to the request
            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                // Both values go in the POST body as text, e.g. "42" and "true".
                params.put("GameID", Integer.toString(gameid));
                params.put("isWhitePlayer", Boolean.toString(iswhiteplayer));

                return params;
            }
        };
        requestQueue.add(strReq);
    }
    /**
     * This function sends a request (from a particular timer) to the server that a particular game has finished.
     * Used from game list
     * @param currentGame Game that has a timer in the games list
     */
    public void sendGameFinishRequestFromList(final Game currentGame, final AdapterGames.ViewHolderGames holder)
    {
        volleySingleton = volleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TIMERFINISH, new Response.Listener<String>() {

            @Override
            public void onResponse(String response)
            {
                //This is our JSON string
                try {
                    JSONObject gameFinishObject = new JSONObject(response);
                    int gameStatus = gameFinishObject.getInt("gameStatus");
                    // Only the white-player flag and the status reach the list item. The rest of
                    // the response object is dropped.
                    parseCountdownActionInList(holder, currentGame.getWhitePlayer(), gameStatus);
                }
                catch (JSONException e)
                {
                    Log.d("ErrorLog", String.valueOf(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //This code is executed if there is an error.
                if(error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    Toast.makeText(activity, "volleyerror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof AuthFailureError)
                {

                    Toast.makeText(activity, "authfailureerror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof ServerError)
                {
                    Toast.makeText(activity, "servererror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof NetworkError)
                {
                    Toast.makeText(activity, "networkerror", Toast.LENGTH_LONG).show();
                }
                else if(error instanceof ParseError)
                {
                    Toast.makeText(activity, "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }
        ) {
            //adding parameters to the request
            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put("GameID", Integer.toString(currentGame.getID()));
                params.put("isWhitePlayer", Boolean.toString(currentGame.getWhitePlayer()));

                return params;
            }
        };
        requestQueue.add(strReq);
    }

    /**
     * Stores the finished game's status in the list item and updates its timer label to show
     * whether the player won or lost.
     * @param holder List item of the finished game
     * @param iswhiteplayer Whether the player is white
     * @param gameStatus Game status returned by the server
     */
    private void parseCountdownActionInList(AdapterGames.ViewHolderGames holder, boolean iswhiteplayer, int gameStatus)
    {
        // The raw status is kept on the holder alongside the label text.
        holder.gamestatus = gameStatus;
        // Status 4 counts as a loss for white and 3 as a loss for black. Every other value, for
        // either side, shows the won label. For example, black with status 4 is shown as won.
        if((iswhiteplayer && gameStatus == 4) || (!iswhiteplayer && gameStatus == 3))
        {
            holder.TimeRemainingText.setText(activity.getResources().getString(R.string.youLost_GamesList));
        }
        else
        {
            holder.TimeRemainingText.setText(activity.getResources().getString(R.string.youWon_GamesList));
        }
    }

    /**
     * Lets the activity know that this game's timer has finished, shows the end game dialog
     * and makes the board unclickable.
     * @param response Response from server that the game has finished
     */
    private void parseCountdownAction(JSONObject response, int gameStatus)
    {
        // Runs in this order: update the game info, show the dialog, then block further board
        // input.
        showEndGameDialogCallback.indicateEndGameOnGameInfo(gameStatus);
        showEndGameDialogCallback.showEndGameDialog(response);
        showEndGameDialogCallback.makeUnClickable();
    }
}
