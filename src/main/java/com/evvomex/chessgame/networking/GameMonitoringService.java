/*
 * For each intent received, reads the GameID and entry extras and POSTs them as form parameters to
 * the board-state update URL with Volley. When the JSON reply's entry equals "1", it sends a local
 * broadcast under Constants.BROADCAST_ACTION carrying that entry and the parsed gameStatus, for
 * receivers registered with LocalBroadcastManager. Volley errors show a toast naming the error
 * type. onHandleIntent returns once the request is queued, and the reply is handled later through
 * Volley's listeners.
 */
package com.evvomex.chessgame.networking;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMonitoringService extends IntentService {

    /**
     * Static and shared by every instance, and reassigned from the singleton on each request.
     */
    public static VolleySingleton volleySingleton;
    public static RequestQueue requestQueue;

    public GameMonitoringService() {
        // The string is the name IntentService gives its worker thread.
        super("GameMonitoring");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Missing extras default to 0 and are still sent to the server.
        int GameID = workIntent.getIntExtra("GameID", 0);
        int entry = workIntent.getIntExtra("entry", 0);

        getMoveHistory(GameID, entry);
    }



    private void getMoveHistory(final int GameID, final int entry) {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        StringRequest updatedBoardStateRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_BOARDSTATEUPDATE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jObj = new JSONObject(response);
                    // gameStatus is read as a string and then parsed, so a non-numeric value
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    int gameStatusUpdate = Integer.valueOf(jObj.getString("gameStatus"));
                    // The server's entry shadows the method parameter of the same name and alone
                    // decides whether a broadcast is sent.
                    String entry = jObj.getString("entry");

                    //Broadcast the message
                    if (entry.equals("1")) {


                        // Only an entry of "1" is broadcast; any other value is dropped without
                        // notice.
                        Intent localIntent =
                                new Intent(Constants.BROADCAST_ACTION).putExtra("com.evvomex.android.chessgame.MESSAGETEST", entry);
                        localIntent.putExtra ("com.evvomex.android.chessgame.GAMESTATUS", gameStatusUpdate);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(localIntent);
                    }

                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only these five Volley error types produce a toast; any other error is ignored.
                if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError)
                {
                    Toast.makeText(getBaseContext(), "authfailureerror", Toast.LENGTH_LONG).show();
                }
                else if (error instanceof ServerError)
                {
                    Toast.makeText(getBaseContext(), "servererror", Toast.LENGTH_LONG).show();
                }
                else if (error instanceof NetworkError)
                {
                    Toast.makeText(getBaseContext(), "networkerror", Toast.LENGTH_LONG).show();
                }
                else if (error instanceof ParseError)
                {
                    Toast.makeText(getBaseContext(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to the board state update url
                Map<String, String> params = new HashMap<String, String>();
                // Both ints are sent as decimal strings, e.g. GameID 42 and entry 0 become "42"
                // and "0".
                params.put("GameID", String.valueOf(GameID));
                params.put("entry", String.valueOf(entry));
                return params;
            }

        };
        requestQueue.add(updatedBoardStateRequest); // Adds the request to the queue

    }

    /**
     * Defines a custom Intent action
     */
    public final class Constants {
        // Defines a custom Intent action
        public static final String BROADCAST_ACTION =
                "com.evvomex.android.chessgame.TESTBROADCAST";
    }
}
