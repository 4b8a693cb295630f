/*
 * Shows a chat screen for one group: it loads the group's message history from the server, lets
 * the user post new messages, and appends messages that arrive as local broadcasts. onCreate reads
 * the signed-in user from SessionManager and the group ID from the launching intent, sets up the
 * list and toolbar, then posts the history request. The history reply replaces the shared message
 * list and hands it to the adapter. A sent message's server reply and each pushed broadcast are
 * both appended through addtoGroupChatArray. The message list, group ID, user name and user ID are
 * static, so they outlive any one instance of the screen.
 */
package com.evvomex.chessgame.Pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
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
import com.evvomex.chessgame.Adapters.AdapterGroupChat;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.GroupChat;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network reply and every broadcast ends in the adapter being handed the current static
 * list, followed by a scroll to its last row.
 */
public class GroupChatPage extends AppCompatActivity {

    /**
     * GroupID is the raw "GroupID" intent extra; the value actually sent to the server is
     * GroupIDString.
     */
    private String GameIDString, opponentName, GroupID;

    private static String opponentID;

    /**
     * Taken from VolleySingleton in onCreate and shared by both requests, so it must be set before
     * groupMessagesRequest runs.
     */
    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    Button sendMessage;
    EditText enterMessage;
    RecyclerView chatRecycler;
    /**
     * String.valueOf turns a missing extra into the text "null" rather than null, so this
     * parameter is never a null value.
     */
    public static String GroupIDString;
    AdapterGroupChat ChatAdapter;
    /**
     * Appended to by sends and pushes, but replaced as a whole object when the history reply
     * arrives. Being static, it still holds the last group's entries when the screen is created
     * again, until that reply replaces it.
     */
    public static ArrayList<GroupChat> GroupChatArrayList = new ArrayList<GroupChat>();
    /**
     * A new instance is built in each onResume and removed in onPause.
     */
    PushReceiver mPushReceiver;
    /**
     * Filled from the session in onCreate and sent as both the Sender and userName parameters.
     */
    public static String userName;
    public static String uniqueID;
    /**
     * Only local broadcasts whose action equals this string reach PushReceiver, so the sending
     * side must use exactly the same action.
     */
    public final IntentFilter pushIntentFilterForGroupMessages = new IntentFilter("com.evvomex.android.chessgame.PUSHINGROUPMESSAGESTRING");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ingamechat);
        enterMessage = (EditText) findViewById(R.id.messageText);
        sendMessage = (Button) findViewById(R.id.sendButton);
        chatRecycler = (RecyclerView) findViewById(R.id.inGameChatView);
        ChatAdapter = new AdapterGroupChat(this);
        chatRecycler.setAdapter(ChatAdapter);

        // With a vertical layout, the last index is the bottom row, which is what scrollToLast
        // relies on.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecycler.setLayoutManager(layoutManager);

        SessionManager session;
        session = new SessionManager(this);
        userName = session.getUserName();
        uniqueID = session.getUserID();

        Intent i = getIntent();
        GroupID = i.getStringExtra("GroupID");
        GroupIDString = String.valueOf(GroupID);

        // The layout may have no view with this ID, so the toolbar setup is skipped when none is
        // found.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            toolbar.setTitle(opponentName);
            toolbar.setBackgroundColor(getResources().getColor(R.color.blue_900));
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(GroupChatPage.this, alt_FrontPage.class);
                    // CLEAR_TOP finishes the activities above an existing front page in the back
                    // stack, including this one, instead of stacking a new front page on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        // The history fetch is asynchronous, so messages can be sent or pushed before its reply
        // replaces the list.
        groupMessagesRequest();
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied into a String before the field is cleared. Because of that,
                // the pending request keeps the message even though the field is emptied at once.
                // An empty field still sends a request.
                sendMessageToGroup(enterMessage.getText().toString());
                enterMessage.getText().clear();
            }
        });

    }

    public void scrollToLast(ArrayList<GroupChat> chatArrayList) {
        // For a list of 5 entries this scrolls to index 4, the newest entry.
        chatRecycler.scrollToPosition(chatArrayList.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPushReceiver = new PushReceiver();
        // Pushes broadcast while the screen is paused have no registered receiver here, so this
        // screen does not see them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver, pushIntentFilterForGroupMessages);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
    }

    /**
     * Posts one message to the group. The row shown afterwards is built from the server's reply,
     * not from the typed text, so what appears is what the server returns.
     */
    private void sendMessageToGroup(final String messageContent) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_MESSAGE_TO_GROUP_CHAT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Sender = "";
                String MessageContent = "";
                String TimeSent = "";
                try {
                    // If the reply is not a JSON object with all three keys, the fields read
                    // before the failure are kept, the others stay empty, and an entry is still
                    // added.
                    JSONObject newEntry = new JSONObject(response);
                    Sender = newEntry.getString("Sender");
                    MessageContent = newEntry.getString("MessageContent");
                    TimeSent = newEntry.getString("TimeSent");
                } catch (JSONException e) {

                }
                addtoGroupChatArray(MessageContent, Sender, TimeSent);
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
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameChat");
                params.put("GroupID", GroupIDString);
                params.put("MessageContent", messageContent);
                params.put("Sender", userName);
                params.put("userName", userName);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Appends one entry, gives the adapter the whole list again and scrolls to the bottom. An
     * entry appended before the history reply arrives is dropped when that reply replaces the
     * list, unless the server's history also contains it.
     */
    private void addtoGroupChatArray(String Message, String SenderName,
                                     String TimeSent) {
        GroupChat newChatEntry = new GroupChat();
        newChatEntry.setSender(SenderName);
        newChatEntry.setMessage(Message);
        newChatEntry.setTimeSent(TimeSent);
        GroupChatArrayList.add(newChatEntry);
        ChatAdapter.setGroupChatArrayList(GroupChatArrayList);
        scrollToLast(GroupChatArrayList);

    }

    /**
     * Declared as a non-static inner class so onReceive can call the activity's
     * addtoGroupChatArray. Any extra missing from the intent reaches the new entry as null.
     */
    private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String MessageContent = intent
                    .getStringExtra("com.evvomex.android.chessgame.MESSAGECONTENT");
            String SenderName = intent
                    .getStringExtra("com.evvomex.android.chessgame.SENDERNAME");
            intent.getStringExtra("com.evvomex.android.chessgame.SENDER");
            String TimeSent = intent.getStringExtra("com.evvomex.android.chessgame.TIMESENT");
            addtoGroupChatArray(MessageContent, SenderName, TimeSent);

        }

    }

    /**
     * Fetches the group's stored messages once per onCreate, sending only the tag and the group
     * ID.
     */
    private void groupMessagesRequest() {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_GROUP_CHAT_MESSAGES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<GroupChat> messagesList = parseMessagesResponse(response);
                // The parsed list becomes the new shared list, which drops anything appended
                // earlier.
                GroupChatArrayList = messagesList;
                ChatAdapter.setGroupChatArrayList(GroupChatArrayList);
                scrollToLast(GroupChatArrayList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The order matters here as in sendMessageToGroup: NoConnectionError must be
                // matched before NetworkError, which it extends.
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
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameChat");
                params.put("GroupID", GroupIDString);

                return params;
            }
        };

        requestQueue.add(request);

    }

    /**
     * Reads only MessageContent and Sender from each array element, so history entries have no
     * time set. A null or empty response returns an empty list without parsing.
     */
    private ArrayList<GroupChat> parseMessagesResponse(String response) {
        ArrayList<GroupChat> groupChatArrayList = new ArrayList<>();
        if (response != null && response.length() > 0) {
            try {
                JSONArray responseObject = new JSONArray(response);
                for (int i = 0; i < response.length(); i++) {
                    JSONObject currMessage = responseObject.getJSONObject(i);
                    String message = currMessage.getString("MessageContent");
                    String sender = currMessage.getString("Sender");
                    GroupChat groupChat = new GroupChat();
                    groupChat.setMessage(message);
                    groupChat.setSender(sender);
                    groupChatArrayList.add(groupChat);
                }

            } catch (JSONException e) {

            }
        }
        return groupChatArrayList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu, menu);

        // Returning true makes the inflated chat menu visible in the action bar.
        return true;
    }
}
