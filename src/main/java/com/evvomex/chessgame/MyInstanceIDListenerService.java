/*
 * Firebase instance-ID service whose token-refresh callback does nothing. getToken reads the
 * current token from the FirebaseInstanceId singleton. sendRegistrationToServer posts that token
 * and the session's user ID to AppConfig.URL_GCM_TOKEN through requestQueue. On success it shows
 * the reply and sets a boolean preference; on failure it shows a toast naming the error type. Both
 * requestQueue and sessManager must be assigned before sendRegistrationToServer is called, because
 * the request and its getParams dereference them.
 */
package com.evvomex.chessgame;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";
    RequestQueue requestQueue;
    VolleySingleton volleySingleton;
    //TODO create session manager and use that instead of shared preferences

    public final static String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    SessionManager sessManager;

    /**
     * Empty override, so a refreshed token is not forwarded to the server from this service.
     */
    @Override
    public void onTokenRefresh() {
    }

    /**
     * Reads only the FirebaseInstanceId singleton and touches no service state, so it also works
     * on an instance created with new outside the service lifecycle.
     */
    public String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    // Called Register Token here
    private void sendRegistrationToServer(final String token){

        // Volley calls getParams only when it builds the POST body, so the token and user ID are
        // read at send time rather than here.
        StringRequest stringReq = new StringRequest(Request.Method.POST, AppConfig.URL_GCM_TOKEN, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {

                Message.message(getBaseContext(), response);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                // apply writes the flag asynchronously; other code can read SENT_TOKEN_TO_SERVER
                // to know a token reached the server.
                sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
            }

            /*
                        * Returns error if request did not send
                        * */
        }, new Response.ErrorListener() {

            // Checks run in order and the first match wins. NoConnectionError is a Volley
            // NetworkError subclass, so testing it first makes a dropped connection show
            // "volleyerror" rather than "networkerror". Error types matching none of these show
            // nothing.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //implemented this so I know the specific error that's happening
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(getBaseContext(), "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(getBaseContext(), "servererror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(getBaseContext(), "networkerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(getBaseContext(), "parseerror", Toast.LENGTH_LONG).show();
                }



            }
        }){

            @Override
            public Map<String, String> getParams(){

                //this is where we send the data through post method
                Map<String, String> params = new HashMap<String, String>();

                // sessManager is dereferenced here, so it must be set before the request is
                // queued.
                String userID = sessManager.getUserID();
                params.put("token", token);
                params.put("unique_id", userID);

                return params;
            }
        };

        // Queued asynchronously. Volley delivers both callbacks on the main thread, which is why
        // they can show toasts.
        requestQueue.add(stringReq);

    }
}
