package com.evvomex.chessgame;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Sends the current Firebase token to the server and then announces REGISTRATION_COMPLETE. As an
 * IntentService it handles one intent at a time on a worker thread.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = { "global" };
    SessionManager sessionManager;
    SharedPreferences sharedPreferences;

    public final static String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;

    public RegistrationIntentService() {
        // TAG names the worker thread.
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // A fresh session manager and request queue are set up for each intent handled.
        sessionManager = new SessionManager(getBaseContext());

        volleySingleton = volleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();

        try {

            MyInstanceIDListenerService InstanceIDService = new MyInstanceIDListenerService();
            String token = InstanceIDService.getToken();

            //TODO figure out when to call the URL for getting GCM token
            System.out.println("this is the token: " + (token != null ? "[received]" : "null"));
            // A null token is not sent: requireNonNull throws and the catch below records that no
            // token reached the server. Network failures arrive later in the error listener.
            sendRegistrationToServer(Objects.requireNonNull(token));

        } catch (Exception e) {

            //if there isn't a token, then don't store anything
            sessionManager.setSentTokenToServer(false);

        }

        // Broadcast on every run, whether or not the send succeeded, so receivers learn only that
        // the attempt was made. LocalBroadcastManager keeps it inside the app.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    // Called Register Token here
    private void sendRegistrationToServer(final String token){

        // On success nothing is recorded here, unlike the listener service, which sets
        // SENT_TOKEN_TO_SERVER.
        StringRequest stringReq = new StringRequest(Request.Method.POST, AppConfig.URL_GCM_TOKEN, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {

            }

            /*
                        * Returns error if request did not send
                        * */
        }, new Response.ErrorListener() {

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

                //specifically call context because this ain't a class that extends activty
                SessionManager sessManager = new SessionManager(getBaseContext());

                // The user ID is read when the body is built, so it reflects the session at send
                // time.
                String userID = sessManager.getUserID();
                params.put("token", token);
                params.put("unique_id", userID);

                return params;
            }
        };

        requestQueue.add(stringReq);

    }
}
