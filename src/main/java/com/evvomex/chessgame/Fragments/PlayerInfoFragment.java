/*
 * Shows a dialog with another player's public profile and the friend and game actions for that
 * player. onCreate reads the player's name from the arguments and the signed-in name from the
 * session. onCreateView fills in what it can at once, shows a spinner in place of the body and
 * posts a Volley request for the rest. When the reply arrives, parseOtherPlayerInfo fills the text
 * fields and sets the friend button's label and click action from the friendship flags. The game
 * button opens a rematch dialog for the same name on the back stack.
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
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.FriendRequester;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInfoFragment extends DialogFragment {
    String otherPlayerName;
    String MyName;
    TextView Avatar;
    TextView FriendNameText;
    TextView RankAndELO;
    TextView CountryText;
    TextView FriendCountText;
    TextView GamesPlayedText;
    TextView JoinDateText;
    Button FriendRequestButton;
    Button GameRequestButton;
    /**
     * Counts the game-request dialogs opened from this profile; it starts at 0, so the first click
     * passes level 1.
     */
    int mStackLevel;
    private View headerLayout;
    private View bodyLayout;
    private ProgressBar profileProgress;
    private String otherPlayerID;
    private FriendRequester friendRequester;
    /**
     * Set from the reply's AlreadyFriends flag, and false until a reply has been parsed.
     */
    private boolean alreadyFriends;

    public PlayerInfoFragment() {

    }

    public static PlayerInfoFragment newInstance(int stackLevel) {
        return new PlayerInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply arguments holding otherPlayerName, because every later step reads
        // it.
        Bundle otherPlayerNameBundle = getArguments();
        otherPlayerName = otherPlayerNameBundle.getString("otherPlayerName");
        otherPlayerID = otherPlayerNameBundle.getString("otherPlayerID");

        SessionManager session = new SessionManager(getActivity());
        // MyName is sent with each info request and is compared with the other name to detect the
        // player's own profile.
        MyName = session.getUserName();

        friendRequester = new FriendRequester(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing happens here because the dialog window exists by the time onResume runs, and it
        // is applied again each time the dialog returns; the ratios 0.80 and 0.60 are handed to
        // RelativeSizeSetter.
        WindowDimensions windowDimensions = new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.80, 0.60);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Turning off the title bar of the dialog fragment **/
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.player_info_fragment, container, false);

        headerLayout = v.findViewById(R.id.headerLayout);
        bodyLayout = v.findViewById(R.id.bodyLayout);
        // The body stays hidden and the spinner shows until the reply or the error listener swaps
        // them.
        bodyLayout.setVisibility(v.INVISIBLE);
        profileProgress = (ProgressBar) v.findViewById(R.id.profile_progress);
        profileProgress.setVisibility(v.VISIBLE);

        FriendRequestButton = (Button) v.findViewById(R.id.Friend_Request_Button);
        GameRequestButton = (Button) v.findViewById(R.id.Game_Request_Button);

        GameRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGameRequest(otherPlayerName);
            }
        });

        // The match is case-sensitive; on the player's own profile neither button shows, though
        // the info request still runs.
        if (otherPlayerName.equals(MyName)) {
            FriendRequestButton.setVisibility(View.GONE);
            GameRequestButton.setVisibility(View.GONE);
        }
        Avatar = (TextView) v.findViewById(R.id.UserAvatar);

        // The avatar is the first character of the name, so the name must be at least one
        // character long; an empty name throws here.
        String avatarText = otherPlayerName.substring(0, 1);
        Avatar.setText(avatarText);

        FriendNameText = (TextView) v.findViewById(R.id.FriendName);
        RankAndELO = (TextView) v.findViewById(R.id.RankAndELO);
        CountryText = (TextView) v.findViewById(R.id.Country);
        FriendCountText = (TextView) v.findViewById(R.id.FriendCount);
        GamesPlayedText = (TextView) v.findViewById(R.id.GamesPlayed);
        JoinDateText = (TextView) v.findViewById(R.id.JoinDate);

        /** Set friend's name in the info fragment **/
        FriendNameText.setText(otherPlayerName);

        /** Retrieve and display the other player's ELO score, country,
         * friend count, games played and join date
         */
        getOtherPlayerInfo(otherPlayerName);

        return v;
    }


    public void SendGameRequest(String opponentname) {
        // mStackLevel advances once per call, and the new dialog receives the new level.
        mStackLevel++;

        /** Own transaction so the dialog is added to the back stack **/
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        /** Create and show the dialog **/
        DialogFragment newGameDialogFragment = RematchGameDialogFragment.newInstance(mStackLevel, opponentname);
        // show commits the transaction itself under the tag NewGameDialog, and the new dialog
        // receives the incremented level and the opponent's name.
        newGameDialogFragment.show(ft, "NewGameDialog");
    }

    public void getOtherPlayerInfo(final String otherPlayerName) {
        // Tag used to cancel the request
        String tag_string_req = "retrieve_otherplayerinfo";

        // A StringRequest with getParams sends form fields, not JSON; the reply arrives as plain
        // text and is parsed afterwards.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_GET_PLAYER_INFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply can arrive after the dialog is gone; returning here keeps the callback
                // from touching views or getResources, which throws once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                profileProgress.setVisibility(profileProgress.GONE);
                bodyLayout.setVisibility(bodyLayout.VISIBLE);

                // The views are shown before parsing, so a reply that fails to parse still leaves
                // the body visible with its layout defaults.
                PlayerInfoFragment.this.parseOtherPlayerInfo(response);

            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends the wait as a malformed reply does: the body shows with
                // its fields left at their layout defaults.
                profileProgress.setVisibility(profileProgress.GONE);
                bodyLayout.setVisibility(bodyLayout.VISIBLE);
                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }

            }
        }) {

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The anonymous request captures otherPlayerName from the method parameter, while
                // MyName is read from the field when Volley builds the body.
                params.put("Name", otherPlayerName);
                params.put("MyName", MyName);

                return params;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void parseOtherPlayerInfo(String response) {

        // A null or empty reply leaves every field and the friend button untouched.
        if (response != null && response.length() > 0) {
            try {
                // Every key is read before any view changes, so a single missing or wrongly typed
                // key throws JSONException and nothing is shown; the exception is only logged.
                JSONObject jsonObj = new JSONObject(response);
                String ConnectionID = (String.valueOf(jsonObj.getInt("ConnectionID")));
                // Numbers are turned into text for the TextViews, so an ELOScore of 1200 shows as
                // "1200".
                String ELO = (String.valueOf(jsonObj.getInt("ELOScore")));
                String Country = jsonObj.getString("Country");
                String FriendCount = (String.valueOf(jsonObj.getInt("FriendCount")));
                String GamesPlayed = (String.valueOf(jsonObj.getString("GamesPlayed")));
                String JoinDate = jsonObj.getString("JoinDate");
                alreadyFriends = jsonObj.getBoolean("AlreadyFriends");
                // Boolean.valueOf gives true only for the text "true", in any letter case; any
                // other text counts as false.
                Boolean SentRequest = Boolean.valueOf(jsonObj.getString("SentRequest"));
                Boolean ReceivedRequest = Boolean.valueOf(jsonObj.getString("ReceivedRequest"));

                // The flags are checked in order: AlreadyFriends wins over a pending request, and
                // a sent request wins over a received one. Only when all three are false does a
                // click send a new friend request.
                if (alreadyFriends) {
                    FriendRequestButton.setText(getResources().getString(R.string.friends));
                    FriendRequestButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The unfriend dialog receives the button itself, along with the
                            // ConnectionID from the reply and the player's name.
                            ConfirmUnfriendDialog confirmUnfriendDialog = new ConfirmUnfriendDialog(getActivity(), ConnectionID, FriendRequestButton, otherPlayerName);
                            confirmUnfriendDialog.OpenDialog();

                        }
                    });
                } else if (SentRequest) {
                    // For a pending request in either direction, only the label changes; this
                    // method sets no click action for these two states.
                    FriendRequestButton.setText(getResources().getString(R.string.friend_request_sent));
                } else if (ReceivedRequest) {
                    FriendRequestButton.setText(getResources().getString(R.string.friend_request_received));
                } else {
                    FriendRequestButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            friendRequester.addToFriendRequestQueue(MyName, otherPlayerName, FriendRequestButton, true);
                        }
                    });
                }

                RankAndELO.setText(ELO);
                CountryText.setText(Country);
                FriendCountText.setText(FriendCount);
                GamesPlayedText.setText(GamesPlayed);
                JoinDateText.setText(JoinDate);

            } catch (final JSONException e) {
                // The message logged is the generic error string, not the exception's text.
                Log.d("jsonException", getResources().getString(R.string.error));
            }
        }
    }
}
