/*
 * Dialog that invites a named player into a group. onCreate reads the user's name and ID from the
 * session and the group's ID, name, type and admin flag from the arguments. Clicking the invite
 * button reads the typed name and posts it, with the requester and group details, as form fields
 * to the group-invitation endpoint. Volley queues the request, and the server's reply text is
 * shown through Message.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.evvomex.chessgame.Adapters.AdapterPlayerRequestToJoin;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

public class AddPlayerToGroupFragment extends DialogFragment {
    boolean adminAndNonPublic;
    boolean isAnAdmin;
    Button InvitePlayerButton;
    EditText InvitePlayerEditText;
    private String myName;
    private String myID;
    String groupID;
    String groupName;
    String groupType;
    RecyclerView PlayerRequestRecycler;
    AdapterPlayerRequestToJoin adapterPlayerRequestsToJoin;
    TextView empty_view;
    ProgressBar pBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        myName = session.getUserName();
        myID = session.getUserID();

        Bundle GroupBundle = getArguments();
        groupID = GroupBundle.getString("groupID");
        groupName = GroupBundle.getString("groupName");
        groupType = GroupBundle.getString("groupType");
        isAnAdmin = GroupBundle.getBoolean("isAnAdmin");
        // True only for an admin of a group whose type is exactly "Private" or "Secret". For
        // example, an admin of a "Public" group gets false. A missing groupType argument makes
        // equals throw.
        adminAndNonPublic = (groupType.equals("Private") || groupType.equals("Secret")) && isAnAdmin ;

    }


    /**
     * Returns a fragment with no arguments set. The caller must attach a bundle with groupID,
     * groupName, groupType and isAnAdmin before onCreate runs, because onCreate reads them from
     * getArguments().
     */
    public static AddPlayerToGroupFragment newInstance(int ID) {
        return new AddPlayerToGroupFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Uses ratios of 0.9 and 0.4, a wider dialog than the friend dialog's 0.8.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(.9,.4);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(),windowDimensions.getHeightPx());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come before the dialog's content is set, which DialogFragment does after
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_invite_to_public_group, container, false);
        InvitePlayerButton = (Button) v.findViewById(R.id.InvitePlayerButton);
        InvitePlayerEditText = (EditText) v.findViewById(R.id.InvitePlayerEditText);

        InvitePlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playerName = InvitePlayerEditText.getText().toString();

                // The typed name is read at click time, while the user and group values come from
                // the fields filled in onCreate.
                sendGroupInvitationToPlayer(playerName,myName,myID,groupID,groupName);
            }
        });


        return v;
    }

    private void sendGroupInvitationToPlayer(String playerName, String name, String id, String groupID, String groupName) {
        // Writes each argument to standard output, numbered in the order they are passed.
        System.out.println("1: " + playerName);
        System.out.println("2: " + name);
        System.out.println("3: " + id);
        System.out.println("4: " + groupID);
        System.out.println("5: " + groupName);
        // Tag the request is queued under in VolleySingleton.
        String sendGroupInvitationString = "sendGroupInvitation";

        // A POST StringRequest, so Volley sends the map from getParams as a form-encoded body.
        StringRequest sendGroupInvitation = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_GROUP_INVITATION_TO_PLAYER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread; a dialog closed by then shows nothing.
                if (!isAdded()) return;
                // The raw response body is shown to the user unchanged, whatever the server
                // returns.
                Message.message(getActivity(),response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // The same generic message is shown for every kind of Volley error.
                Message.message(getActivity(), getResources().getString(R.string.something_went_wrong));
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("RequestedPlayerName", playerName);
                params.put("RequesterName", name);
                params.put("RequesterID", id);
                params.put("GroupID", groupID);
                params.put("GroupName", groupName);
                return params;
            }
        };

        VolleySingleton.getInstance().addToRequestQueue(sendGroupInvitation, sendGroupInvitationString);
    }
}
