/*
 * Shows the in-game chat between two players in a dialog, backed by a static list of OpponentChat
 * entries that a RecyclerView adapter displays. When the view is created it posts the game ID to
 * fetch the stored history, and that history replaces the list. Each sent message is posted to the
 * server, and the echoed Sender and MessageContent are appended. While the dialog is resumed, a
 * local broadcast receiver appends pushed messages. Every change is handed to the adapter and
 * followed by a scroll to the last entry. Arguments must be set before onCreate, which reads them
 * without a null check.
 */
package com.evvomex.chessgame.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.OpponentChat;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InGameChatFragment extends DialogFragment {

    /**
     * Action a local broadcast must carry to reach PushReceiver; whatever sends pushed chat
     * messages has to use this exact string.
     */
    public final IntentFilter pushIntentFilter = new IntentFilter("com.evvomex.android.chessgame.PUSHINGAMEMESSAGE");
    EditText enterMessage;
    Button sendMessage;
    RecyclerView chatRecycler;
    /**
     * Static, so entries outlive this fragment instance and are shared by every instance;
     * gameMessagesRequest replaces the whole list, while sends and pushes append to it.
     */
    public static ArrayList<OpponentChat> opponentChatArrayList = new ArrayList<>();
    int mStackLevel;
    PushReceiver mPushReceiver;
    AdapterOpponentChat ChatAdapter;
    String ownID;

    /**
     * Sent as Sender on outgoing messages; being static, it is overwritten for every instance
     * whenever another instance runs onCreate.
     */
    public static String uniqueID;
    private int GameID;
    private String GameIDString;
    private static String opponentID;
    private String opponentName;
    private String userName;

    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;

    /**
     * Returns a fragment with no arguments. Before it is shown, the caller must attach a Bundle
     * through setArguments holding GameID, opponentName, uniqueID, opponentID and userName;
     * otherwise onCreate dereferences a null Bundle and throws.
     */
    public static InGameChatFragment newInstance(int id) {
        return new InGameChatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle chatBundle = getArguments();
        // GameID arrives as an int but is sent as a string, so it is converted once here; for
        // example, 42 becomes "42".
        GameID = chatBundle.getInt("GameID");
        GameIDString = String.valueOf(GameID);
        opponentName = chatBundle.getString("opponentName");

        uniqueID = chatBundle.getString("uniqueID");
        opponentID = chatBundle.getString("opponentID");

        userName = chatBundle.getString("userName");
        SessionManager sessionManager = new SessionManager(getContext());
        // ownID comes from the stored session rather than the arguments and is passed to the
        // adapter in onCreateView.
        ownID = sessionManager.getUserID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, so this
        // happens before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.ingamechat, container, false);
        enterMessage = v.findViewById(R.id.messageText);
        sendMessage = v.findViewById(R.id.sendButton);
        chatRecycler =  v.findViewById(R.id.inGameChatView);
        ChatAdapter = new AdapterOpponentChat(getContext(), ownID);
        chatRecycler.setAdapter(ChatAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecycler.setLayoutManager(layoutManager);
        // The request queue must be obtained before gameMessagesRequest, which adds a request to
        // it right away.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        // History is fetched each time the view is created, and its response replaces the static
        // list, including any entries added before it arrived.
        gameMessagesRequest();
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only space characters are stripped for the emptiness test, so input such as "
                // " is rejected with a message. Text that passes is sent with its spaces intact.
                if(TextUtils.isEmpty(enterMessage.getText().toString().replaceAll(" ", ""))){
                    Message.message(getActivity(), getResources().getString(R.string.cannot_send_empty_message));
                }
                else {
                    sendMessageToOpponent(enterMessage.getText().toString());
                    // The field is cleared at once, before the server answers; the message appears
                    // in the list only when the response is appended.
                    enterMessage.getText().clear();
                }
            }
        });

        return v;
    }

    public void scrollToLast(ArrayList<OpponentChat> chatArrayList){
        // Index of the newest entry; with 5 entries the view scrolls to position 4.
        int lastChat = chatArrayList.size()-1;
        chatRecycler.scrollToPosition(lastChat);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The size is derived from the activity with a factor of 0.95 and applied in onResume,
        // when the dialog's window exists.
        WindowDimensions windowDimensions = new RelativeSizeSetter(getActivity())
                .deriveWindowDimensionsPreserveRatio(0.95);

        // you can now do the resize
        getDialog().getWindow().setLayout(
                windowDimensions.getWidthPx(),
                windowDimensions.getHeightPx());
        // A new receiver is created on each resume and unregistered in onPause, so pushed messages
        // are only added while the dialog is in the foreground.
        mPushReceiver = new PushReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPushReceiver, pushIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPushReceiver);
    }

    /**
     * Turns a pushed local broadcast into a chat entry, using the sender ID and message content
     * extras.
     */
    private class PushReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String MessageContent = intent.getStringExtra("com.evvomex.android.chessgame.MESSAGECONTENT");
            String SenderName = intent.getStringExtra("com.evvomex.android.chessgame.SENDERNAME");
            String SenderID = intent.getStringExtra("com.evvomex.android.chessgame.SENDER");
            addToOpponentChatArray(SenderID, MessageContent);
        }
    }


    /**
     * Posts one message with the game ID, sender, opponent ID and user name. The list is updated
     * only from the JSON the server echoes back, not from the local text.
     */
    private void sendMessageToOpponent(final String messageContent){
        StringRequest submitMessage = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_MESSAGE_TO_OPPONENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the response is not a JSON object with both keys, these defaults remain, and
                // an entry with an empty sender and message is still appended.
                String Sender = "";
                String MessageContent = "";
                try {
                    JSONObject newEntry = new JSONObject(response);
                    Sender = newEntry.getString("Sender");
                    MessageContent = newEntry.getString("MessageContent");
                } catch (JSONException e) {
                }

                addToOpponentChatArray(Sender, MessageContent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The response can arrive after the dialog is dismissed; without this check,
                // getContext() would be null for the Toast.
                if (!isAdded()) {
                    return;
                }
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                // before the NetworkError branch to get its own message. Error types outside these
                // branches show nothing.
                if(volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Toast.makeText(getContext(), "volleyerror", Toast.LENGTH_LONG).show();
                }
                else if(volleyError instanceof AuthFailureError) {
                    Toast.makeText(getContext(), "authfailureerror", Toast.LENGTH_LONG).show();
                }
                else if(volleyError instanceof ServerError) {
                    Toast.makeText(getContext(), "servererror", Toast.LENGTH_LONG).show();
                }
                else if(volleyError instanceof NetworkError) {
                    Toast.makeText(getContext(), "networkerror", Toast.LENGTH_LONG).show();
                }
                else if(volleyError instanceof ParseError) {
                    Toast.makeText(getContext(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }){

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();



                params.put("tag", "gameChat");
                params.put("GameID", GameIDString);
                System.out.println("This is gameIDString: " + GameIDString);
                params.put("MessageContent", messageContent);
                System.out.println("This is messageContent: " + messageContent);
                // The sender sent here is uniqueID from the arguments, not ownID from the session.
                params.put("Sender", uniqueID);
                System.out.println("This is uniqueID: " + uniqueID);
                params.put("opponentID", opponentID);
                System.out.println("This is opponentID: " + opponentID);
                params.put("userName", userName);
                System.out.println("This is userName: " + userName);

                return params;
            }
        };
        requestQueue.add(submitMessage);
    }

        /**
         * Appends one entry to the shared list, hands the whole list to the adapter and scrolls to
         * the new last entry. Both send responses and pushes go through here.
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
         * Posts the tag and game ID, and on success replaces the shared list with the parsed
         * history, so the dialog shows the server's record rather than earlier local appends.
         */
        private void gameMessagesRequest() {
            StringRequest searchMessages = new StringRequest(Request.Method.POST, AppConfig.URL_OPPONENT_MESSAGES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Assigning a new list here means later appends go to this list, which is the
                    // one the adapter now holds.
                    opponentChatArrayList = parseMessagesResponse(response);
                    ChatAdapter.setOpponentChatArrayList(opponentChatArrayList);
                    scrollToLast(opponentChatArrayList);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {

                    }
                    else if(volleyError instanceof AuthFailureError) {

                    }
                    else if(volleyError instanceof ServerError) {

                    }
                    else if(volleyError instanceof NetworkError) {

                    }
                    else if(volleyError instanceof ParseError) {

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
            requestQueue.add(searchMessages);
        }


    /**
     * Expects a JSON array of objects, each holding MessageContent and Sender. A null or empty
     * response gives an empty list. A parse failure stops at the bad element and keeps the entries
     * before it; for example, with three elements where the second lacks Sender, one entry is
     * returned.
     */
    private ArrayList<OpponentChat> parseMessagesResponse(String response){
        ArrayList<OpponentChat> opponentChatArray = new ArrayList<>();
        if(response != null && response.length() > 0){
            JSONArray responseObject;
            try {
                responseObject = new JSONArray(response);
                for(int i = 0; i < responseObject.length(); i++){
                    JSONObject currMessage = responseObject.getJSONObject(i);
                    String message = currMessage.getString("MessageContent");
                    String sender = currMessage.getString("Sender");
                    OpponentChat opponentChat = new OpponentChat();
                    opponentChat.setMessage(message);
                    opponentChat.setSender(sender);
                    opponentChatArray.add(opponentChat);
                }
            } catch (JSONException e) {
            }
        }

        return opponentChatArray;
    }

}
