/*
 * Logs the user in. A stored session goes straight to the home screen. Otherwise the button checks
 * the two fields and posts them to AppConfig.URL_LOGIN through the shared Volley queue. A success
 * reply copies the user's id, name, ELO score and grade into SessionManager before the home screen
 * opens. Each failure ends in a short Message and leaves the user on this page: empty fields, a
 * server error message, an unreadable reply or a network error.
 */
package com.evvomex.chessgame.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: logs the user in by email and password against AppConfig.URL_LOGIN, stores the
 * session and opens the home screen. A stored session goes straight to the home screen.
 */
public class LoginPage extends AppCompatActivity {

    private EditText emailText;
    private EditText passwordText;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // Returning here skips inflating the layout, so on this path no view field is ever set.
        if (session.isLoggedIn()) {
            openFrontPage();
            return;
        }
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        emailText = (EditText) findViewById(R.id.loginEmail);
        passwordText = (EditText) findViewById(R.id.loginPassword);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailText.getText().toString().trim();
                // Only the email is trimmed. The password is sent exactly as typed, spaces
                // included.
                String password = passwordText.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Message.message(LoginPage.this, getResources().getString(R.string.login_empty_fields));
                } else {
                    sendLoginRequest(email, password);
                }
            }
        });
    }

    private void sendLoginRequest(final String email, final String password) {
        StringRequest loginRequest = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply is a JSON object whose boolean "error" field picks the branch.
                    // When it is true, "error_msg" holds the text shown to the user.
                    if (jObj.getBoolean("error")) {
                        Message.message(LoginPage.this, jObj.getString("error_msg"));
                        return;
                    }
                    JSONObject user = jObj.getJSONObject("user");
                    session.setID(user.getString("unique_id"));
                    session.setName(user.getString("name"));
                    session.setELOscore(user.getInt("ELO"));
                    session.setGrade(user.getString("grade"));
                    // The login flag is set only after every user field has been read. A
                    // JSONException part-way through leaves it unset, so the next launch shows
                    // this page again.
                    session.setLogin(true);
                    openFrontPage();
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks any of the keys read above.
                    Message.message(LoginPage.this, getResources().getString(R.string.login_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message.message(LoginPage.this, getResources().getString(R.string.login_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "login");
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        VolleySingleton.getInstance().addToRequestQueue(loginRequest, "login");
    }

    private void openFrontPage() {
        startActivity(new Intent(this, alt_FrontPage.class));
        // finish() takes the login page off the back stack, so pressing Back on the home screen
        // does not return here.
        finish();
    }
}
