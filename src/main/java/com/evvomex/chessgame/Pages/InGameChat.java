/*
 * Runs the chat screen for one game between the user and an opponent. When the screen opens, it
 * loads the game's message history with a POST request and puts it in the static
 * opponentChatArrayList, which the adapter then shows. After that, three sources add entries to
 * that same list: the server's echo of each message the user sends, and local broadcasts received
 * while the screen is resumed. Each update passes the whole list to AdapterOpponentChat and
 * scrolls to the last entry. The toolbar's menu opens a player-info dialog for the opponent.
 */
package com.evvomex.chessgame.Pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.evvomex.chessgame.Adapters.AdapterOpponentChat;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.OpponentChat;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InGameChat extends AppCompatActivity {
    /**
     * Read from the launch extras; GameIDString is its decimal text, which is the form both
     * requests send as the GameID parameter.
     */
    private int GameID;
    private String GameIDString;
    private String opponentName;
    private String userName;
    /**
     * Increased before each player-info dialog is shown, and passed to
     * PlayerInfoFragment.newInstance.
     */
    int mStackLevel;
    RecyclerView chatRecycler;
    AdapterOpponentChat ChatAdapter;
    EditText enterMessage;
    String ownID;
    Button sendMessage;

    /**
     * Because this list is static, it outlives any single activity instance. The history response
     * replaces it as a whole, while sends and pushes append to it, and the adapter is always
     * handed this same list.
     */
    public static ArrayList<OpponentChat> opponentChatArrayList = new ArrayList<>();
    /**
     * Sent as the Sender parameter of each outgoing message; it is set from the launch extras in
     * onCreate.
     */
    public static String uniqueID;
    private static String opponentID;

    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    /**
     * A new instance is created in each onResume, and onPause unregisters that same instance.
     */
    PushReceiver mPushReceiver;
    // Intent filters for our PushReceiver object. It allows us to update our
    // UI when certain push notifications appear.
    // Intent Filter for push messages
    public final IntentFilter pushIntentFilter = new IntentFilter(
            "com.evvomex.android.chessgame.PUSHINGAMEMESSAGE");

    /**
     * Order matters here: the adapter and layout manager are attached, the extras are read and the
     * request queue is fetched before gameMessagesRequest runs, because its callbacks and
     * parameters use all of them. The launching intent must carry extras, or chatBundle is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ingamechat);

        SessionManager session = new SessionManager(this);
        ownID = session.getUserID();

        enterMessage = (EditText)findViewById(R.id.messageText);
        sendMessage = (Button)findViewById(R.id.sendButton);
        chatRecycler = (RecyclerView)findViewById(R.id.inGameChatView);
        ChatAdapter = new AdapterOpponentChat(this,ownID);
        chatRecycler.setAdapter(ChatAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecycler.setLayoutManager(layoutManager);
        // With ADJUST_PAN, the window pans so the focused message field stays visible above the
        // keyboard instead of being resized.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle chatBundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so GameIDString would then be "0".
        GameID = chatBundle.getInt("GameID");
        GameIDString = String.valueOf(GameID);
        opponentName = chatBundle.getString("opponentName");
        uniqueID = chatBundle.getString("uniqueID");
        opponentID = chatBundle.getString("opponentID");
        userName = chatBundle.getString("userName");

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            toolbar.setTitle(opponentName);
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color));
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Top Bar interaction
                    Intent i = new Intent(InGameChat.this, com.evvomex.chessgame.Pages.alt_FrontPage.class);
                    // CLEAR_TOP means that if the front page is already in the task, the
                    // activities above it, including this one, are finished instead of a second
                    // copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();

        gameMessagesRequest();


        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed and the field is cleared at once. Nothing is added to
                // the list here; the message appears only when the server's response comes back
                // through addToOpponentChatArray.
                sendMessageToOpponent(enterMessage.getText().toString());
                enterMessage.getText().clear();
            }
        });
    }

    /**
     * The position is size minus one, so a three-entry list scrolls to index 2; an empty list
     * passes -1.
     */
    public void scrollToLast(ArrayList<OpponentChat>chatArrayList){
        chatRecycler.scrollToPosition(chatArrayList.size()-1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receives only intents sent through LocalBroadcastManager with the PUSHINGAMEMESSAGE
        // action, and only between onResume and onPause.
        mPushReceiver = new PushReceiver();

        // Register the push broadcast receiver so we can process new game
        // messages
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver,
                pushIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the push receiver so we don't process messages when this
        // activity isn't present
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
    }

    /**
     * Posts one message for this game. The response is expected to be a JSON object with Sender
     * and MessageContent, and those values, not the local text, are what the method appends to the
     * chat list.
     */
    private void sendMessageToOpponent(final String messageContent){
        StringRequest senderMessageRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_MESSAGE_TO_OPPONENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Sender = "";
                String MessageContent = "";
                try{
                    JSONObject newEntry = new JSONObject(response);
                    Sender = newEntry.getString("Sender");
                    MessageContent = newEntry.getString("MessageContent");
                }catch (JSONException e){

                }
                addToOpponentChatArray(Sender, MessageContent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch or it would show that toast instead. Error types
                // not listed show no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getBaseContext(), "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getBaseContext(), "servererror", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getBaseContext(), "networkerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getBaseContext(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }

        }){
            @Override
            public Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so these fields are read at
                // send time rather than when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameChat");
                params.put("GameID", GameIDString);
                params.put("MessageContent", messageContent);
                params.put("Sender", uniqueID);
                params.put("opponentID", opponentID);
                params.put("userName", userName);
                return params;
            }
        };
        requestQueue.add(senderMessageRequest);
    }

    /**
     * Appends one entry and refreshes the view from the full list. Both the Volley response
     * listener and LocalBroadcastManager deliver on the main thread, so the list and adapter are
     * touched from one thread.
     */
    private void addToOpponentChatArray(String Sender, String Message){
        OpponentChat newChatEntry = new OpponentChat();
        newChatEntry.setSender(Sender);
        newChatEntry.setMessage(Message);
        opponentChatArrayList.add(newChatEntry);
        ChatAdapter.setOpponentChatArrayList(opponentChatArrayList);
        scrollToLast(opponentChatArrayList);
    }

    /**
     * Fetches the history for GameID; the request carries only the tag and the game id.
     */
    private void gameMessagesRequest(){
        StringRequest gameMessagesRequest = new StringRequest(Request.Method.POST, AppConfig.URL_OPPONENT_MESSAGES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This replaces the static list, so any entries appended before this response
                // arrives are no longer in the list the adapter receives.
                opponentChatArrayList = parseMessagesResponse(response);
                ChatAdapter.setOpponentChatArrayList(opponentChatArrayList);
                scrollToLast(opponentChatArrayList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getBaseContext(), "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getBaseContext(), "servererror", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getBaseContext(), "networkerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getBaseContext(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }

        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameChat");
                params.put("GameID", GameIDString);
                return params;
            }
        };
        requestQueue.add(gameMessagesRequest);
    }

    /**
     * Expects a JSON array of objects that each hold MessageContent and Sender. For example,
     * [{"MessageContent":"hi","Sender":"7"}] gives one entry with message "hi" and sender "7". A
     * null or empty response gives an empty list, and a JSONException keeps only the entries
     * parsed before the failing element.
     */
    private ArrayList<OpponentChat> parseMessagesResponse(String response){
        ArrayList<OpponentChat> opponentChatArray = new ArrayList<>();
        if(response != null && response.length()>0){
            try{
                JSONArray responseObject = new JSONArray(response);
                for(int i = 0; i < responseObject.length(); i++){
                    JSONObject currMessage = responseObject.getJSONObject(i);
                    String message = currMessage.getString("MessageContent");
                    String sender = currMessage.getString("Sender");
                    OpponentChat opponentChat = new OpponentChat();
                    opponentChat.setMessage(message);
                    opponentChat.setSender(sender);
                    opponentChatArray.add(opponentChat);
                }
            }catch (JSONException e) {

            }
        }
        return opponentChatArray;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        // Returning true makes the chat_menu items, including the opponent account icon, appear in
        // the toolbar set as the action bar.
        return true;
    }

    /**
     * Removes any dialog already showing under the same tag in the same transaction, so at most
     * one player-info dialog is present. The opponent name reaches the fragment through its
     * arguments bundle.
     */
    void showPlayerInfoDialog(String opponentName) {
        mStackLevel++;

        Bundle otherPlayerInfoBundle = new Bundle();
        otherPlayerInfoBundle.putString("otherPlayerName", opponentName);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("OtherPlayerInfoFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back button undo it and dismiss the
        // dialog.
        ft.addToBackStack(null);

        PlayerInfoFragment newFragment = PlayerInfoFragment.newInstance(mStackLevel);
        // This replaces the arguments bundle that newInstance may have set.
        newFragment.setArguments(otherPlayerInfoBundle);
        newFragment.show(ft, "OtherPlayerInfoFragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the opponent account icon is handled here; every item, including this one, is still
        // passed to the superclass.
        if (item.getItemId() == R.id.opponentAccountIcon) {
            showPlayerInfoDialog(opponentName);
        }
        return super.onOptionsItemSelected(item);
    }

    // This is the custom push broadcast receiver class so we can intercept
    // push messages and use them within the app process
    private class PushReceiver extends BroadcastReceiver {

        /**
         * Reads the message text and sender id from the broadcast's extras and appends them like
         * any other entry; a missing extra arrives as null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String MessageContent = intent
                    .getStringExtra("com.evvomex.android.chessgame.MESSAGECONTENT");

            intent.getStringExtra("com.evvomex.android.chessgame.SENDERNAME");

            String SenderID = intent
                    .getStringExtra("com.evvomex.android.chessgame.SENDER");

            addToOpponentChatArray(SenderID, MessageContent);
        }
    }

}
