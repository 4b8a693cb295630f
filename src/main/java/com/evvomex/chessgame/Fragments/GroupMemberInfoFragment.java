/*
 * Shows a dialog with another player's profile, opened from a group member list, and lets the user
 * send a game request, act on the friend connection, or ask the hosting page to delete, moderate
 * or promote that member. onCreate reads the player's name and ID from the arguments and the
 * current user's name from the session. onCreateView finds the views, hides the profile behind a
 * spinner and starts a POST to the player info URL. When the reply arrives, the spinner is swapped
 * for the profile, and parseOtherPlayerInfo fills the labels and decides what the friend button
 * does.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.Pages.GroupMemberListPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.FriendRequester;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberInfoFragment extends DialogFragment {
    TextView Avatar;
    TextView FriendNameText,RankAndELO,CountryText,FriendCountText,GamesPlayedText,JoinDateText;
    Button FriendRequestButton,GameRequestButton;
    String otherPlayerName,MyName;
    /**
     * Counter passed to RematchGameDialogFragment.newInstance as the level of each game request
     * dialog opened from here; it starts at 0.
     */
    int mStackLevel;
    private View headerLayout,bodyLayout;
    private ProgressBar profileProgress;
    private String otherPlayerID;
    /**
     * Set from the AlreadyFriends field of the player info reply; it stays false until that reply
     * has been parsed.
     */
    private boolean alreadyFriends;
    /**
     * Built in onCreate from the activity; used only when the reply shows no friendship and no
     * pending request.
     */
    private FriendRequester friendRequester;

    public GroupMemberInfoFragment () {};

    public static GroupMemberInfoFragment newInstance(int num) {
        return new GroupMemberInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //other player name
        Bundle otherPlayerNameBundle = getArguments();
        // The arguments bundle must be set and must carry a non-null otherPlayerName, because
        // onCreateView calls equals and substring on it.
        otherPlayerName = otherPlayerNameBundle.getString("otherPlayerName");
        otherPlayerID = otherPlayerNameBundle.getString("otherPlayerID");
        SessionManager session = new SessionManager(getActivity());
        // MyName is compared with otherPlayerName to detect the user's own profile, and it is
        // posted to the server with the info request.
        MyName = session.getUserName();
        friendRequester = new FriendRequester(getActivity());
    }

    @Override
    public void onResume() {
        // The window is resized on every resume, after the dialog has been shown, so this layout
        // replaces the dialog's default size.
        super.onResume();
        //derive the dialog size as a fraction of the screen width and height
        WindowDimensions windowDimensions =
                new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.8,0.7);

        //set width and Height of Fragment
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(),windowDimensions.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FEATURE_NO_TITLE is requested above, before the dialog's content is set, as
        // Window.requestFeature requires; without the title bar the inflated layout fills the
        // window.
        View v = inflater.inflate(R.layout.fragment_group_member_info,container,false);

        headerLayout = v.findViewById(R.id.headerLayout);
        bodyLayout = v.findViewById(R.id.bodyLayout);
        // INVISIBLE keeps the header and body in the layout while they are hidden; onResponse
        // makes them visible once the reply arrives.
        headerLayout.setVisibility(View.INVISIBLE);
        bodyLayout.setVisibility(View.INVISIBLE);

        profileProgress = (ProgressBar) v.findViewById(R.id.profile_progress);
        profileProgress.setVisibility(View.VISIBLE);
        //Buttons
        FriendRequestButton = (Button) v.findViewById(R.id.Friend_Request_Button);
        GameRequestButton = (Button) v.findViewById(R.id.Game_Request_Button);

        GameRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGameRequest(otherPlayerName);
            }
        });


        //if its your own profile remove buttons
        if(otherPlayerName.equals(MyName)){
            // On the user's own profile, found by exact string equality, both request buttons are
            // removed from the layout. The member management buttons below stay.
            FriendRequestButton.setVisibility(View.GONE);
            GameRequestButton.setVisibility(View.GONE);
        }

        Avatar = (TextView) v.findViewById(R.id.UserAvatar);
        // The first character of the name becomes the avatar letter, e.g. "Knight" shows "K"; an
        // empty name makes substring throw StringIndexOutOfBoundsException.
        String avatarText = otherPlayerName.substring(0,1);
        Avatar.setText(avatarText);
        FriendNameText = (TextView) v.findViewById(R.id.FriendName);
        RankAndELO = (TextView) v.findViewById(R.id.RankAndELO);
        CountryText = (TextView) v.findViewById(R.id.Country);
        FriendCountText = (TextView) v.findViewById(R.id.FriendCount);
        GamesPlayedText = (TextView) v.findViewById(R.id.GamesPlayed);
        JoinDateText = (TextView) v.findViewById(R.id.JoinDate);

        //set other player name (usertext)
        FriendNameText.setText(otherPlayerName);

        ImageButton deleteBtn = v.findViewById(R.id.deleteMemberButton);
        ImageButton modBtn = v.findViewById(R.id.makeModeratorButton);
        ImageButton adminBtn = v.findViewById(R.id.promoteAdminButton);
        // The hosting activity must be a GroupMemberListPage, otherwise this cast throws
        // ClassCastException. Each of the three buttons below passes the member's name to it.
        final GroupMemberListPage currParent = (GroupMemberListPage)getActivity();

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String MemberName = otherPlayerName;
                currParent.deleteMember(MemberName);
            }
        });

        modBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String MemberName = otherPlayerName;
                currParent.addNewModerator(MemberName);
            }
        });

        adminBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String MemberName = otherPlayerName;
                currParent.setNewAdmin(MemberName);
            }
        });

        // The request is started last, after every view that the callbacks touch has been found.
        getOtherPlayerInfo(otherPlayerName);
        return v;
    }

    /**
     * Opens a RematchGameDialogFragment for opponentname on top of this dialog. The transaction is
     * put on the back stack and handed to show(), which adds the dialog and commits, so pressing
     * back closes the new dialog and returns here.
     */
    public void SendGameRequest(String opponentname){
        mStackLevel++;

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction; this one also adds it to the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = RematchGameDialogFragment.newInstance(
                mStackLevel++,opponentname);
        newFragment.show(ft, "NewGameDialog");
    }

    public void getOtherPlayerInfo(final String otherPlayerName){
        // Tag under which this request is added to the shared Volley queue.
        String retrieveOtherPlayerInfo = "retrieve_otherplayerinfo";

        //get other player info from database
        StringRequest otherPlayerInfoRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_PLAYER_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the dialog was dismissed; on a detached
                        // fragment getActivity() returns null and getResources() throws, so the
                        // callback stops here.
                        if (!isAdded()) return;
                        //remove progress spinner, and display the user info
                        profileProgress.setVisibility(View.GONE);
                        // The profile is revealed before parsing, so if parsing fails the labels
                        // stay visible but empty.
                        headerLayout.setVisibility(View.VISIBLE);
                        bodyLayout.setVisibility(View.VISIBLE);

                        //parse response for the other player's info
                        parseOtherPlayerInfo(response);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeout and no-connection are tested first. In Volley, NoConnectionError
                        // is a subclass of NetworkError, so this order decides which toast it
                        // gets. Errors of any other type show no toast, and on every error the
                        // spinner keeps spinning.
                        if (!isAdded()) return;
                        if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                            Toast.makeText(getActivity(), "volleyerror", Toast.LENGTH_LONG).show();
                            // This indicates that the request has either time out or there is no connection
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getActivity(), "authfailureerror", Toast.LENGTH_LONG).show();
                            // Error indicating that there was an Authentication Failure while performing the request
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getActivity(), "servererror", Toast.LENGTH_LONG).show();
                            // Indicates that the server responded with an error response
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getActivity(), "networkerror", Toast.LENGTH_LONG).show();
                            // Indicates that there was network error while performing the request
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getActivity(), "parseerror", Toast.LENGTH_LONG).show();
                            // Indicates that the server response could not be parsed
                        }
                    }
                }) {
            //return $_POST variables to server
            @Override
            public Map<String, String> getParams() {
                // Posting parameters to player info url
                Map<String, String> params = new HashMap<String, String>();
                // Posted as form fields: Name is the player being looked up and MyName is the
                // current user.
                params.put("Name", otherPlayerName);
                params.put("MyName", MyName);

                return params;
            }
        };

        //add this volley request to request queue
        VolleySingleton.getInstance().addToRequestQueue(otherPlayerInfoRequest,retrieveOtherPlayerInfo);
    }

    /**
     * A null or empty reply is ignored and the labels keep their layout text. A missing or
     * mistyped field throws JSONException, which skips every later step, including the setText
     * calls, and is only logged.
     */
    private void parseOtherPlayerInfo(String response){


        if (response != null && response.length() > 0) {

            try {

                //object holding the other player's info
                JSONObject responseObject = new JSONObject(response);

                    // ConnectionID, ELOScore and FriendCount must be JSON numbers because they are
                    // read with getInt, while GamesPlayed is read as a string. ConnectionID is
                    // final because the unfriend listener captures it.
                    final String ConnectionID = String.valueOf(responseObject.getInt("ConnectionID"));
                    String ELO = String.valueOf(responseObject.getInt("ELOScore"));
                    String Country = responseObject.getString("Country");
                    String FriendCount = String.valueOf(responseObject.getInt("FriendCount"));
                    String GamesPlayed = String.valueOf(responseObject.getString("GamesPlayed"));
                    String JoinDate = responseObject.getString("JoinDate");
                    alreadyFriends = responseObject.getBoolean("AlreadyFriends");

                    // The two flags are read as strings and converted with Boolean.valueOf, so
                    // only a value that reads "true", in any letter case, counts. A JSON true also
                    // passes, because getString renders it as "true".
                    Boolean SentRequest = Boolean.valueOf(responseObject.getString("SentRequest"));
                    Boolean ReceivedRequest = Boolean.valueOf(responseObject.getString("ReceivedRequest"));

                    // Only the first matching state applies: friends, then request sent, then
                    // request received, then none. E.g. AlreadyFriends false, SentRequest "true"
                    // and ReceivedRequest "true" gives the "sent" label.
                    if (alreadyFriends){
                        FriendRequestButton.setText(getResources().getString(R.string.friends));
                        //clicking on the button now gives an unfriend option
                        FriendRequestButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConfirmUnfriendDialog confirmUnfriendDialog
                                        = new ConfirmUnfriendDialog(getActivity(),ConnectionID,
                                        FriendRequestButton,otherPlayerName);
                                // The unfriend dialog gets the connection ID from this reply,
                                // together with the button and the player's name.
                                confirmUnfriendDialog.OpenDialog();
                            }
                        });
                    }
                    else if (SentRequest){
                        //no click listener is set, so another request can't be sent
                        FriendRequestButton.setText(getResources().getString(R.string.friend_request_sent));
                    }
                    else if (ReceivedRequest){
                        // As with a sent request, no listener is attached, so clicking the button
                        // does nothing in this dialog.
                        FriendRequestButton.setText(getResources().getString(R.string.friend_request_received));
                    }
                    else {
                        //allows anyone to send a friend request
                        FriendRequestButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Queues a request from MyName to otherPlayerName through the
                                // FriendRequester created in onCreate, and passes the button
                                // along.
                                friendRequester.addToFriendRequestQueue(MyName,otherPlayerName,
                                        FriendRequestButton,true);
                            }
                        });
                    }


                    //place values in fields
                    RankAndELO.setText(ELO);
                    CountryText.setText(Country);
                    FriendCountText.setText(FriendCount);
                    GamesPlayedText.setText(GamesPlayed);
                    JoinDateText.setText(JoinDate);



            } catch (JSONException e) {
                // This runs synchronously inside onResponse, after its isAdded check, so
                // getActivity() still returns the activity here.
                Log.d("jsonException", getActivity().getResources().getString(R.string.error));
            }
        }
    }


}
