/*
 * Shows the requests of one group challenge and lets the user open a form for a new one. onCreate
 * reads the user's name and ID from the session and the challenge and group IDs from the fragment
 * arguments. onCreateView builds the list, posts both IDs to the challenge-game-requests URL and,
 * when the reply arrives, parses its JSON array into request objects for the list adapter. The
 * start button hands control to the parent container fragment held in parentDFragment, which
 * setParentDialog can also replace.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterGroupChallengeGameRequests;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.ChallengeGameRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChallengeFragment extends Fragment {

    String MyID;
    private String GroupID;
    private String GroupOnePointsData;
    private String GroupTwoPointsData;
    private String GroupOneNameData;
    private String GroupTwoNameData;
    private String MyName;
    private long secondsRemainingInChallenge;
    private int groupChallengeID;
    private Button StartChallengeGameButton;
    private AdapterGroupChallengeGameRequests adapterGroupChallengeGameRequests;
    private TextView GroupOnePoints;
    private TextView GroupTwoPoints;
    private TextView GroupOneName;
    private TextView GroupTwoName;
    private TextView NoChallengeGameRequestText;
    private TextView ChallengeCountdownTimer;
    private GroupChallengeContainerFragment parentDFragment;
    private Dialog parentDialog;
    private ArrayList<ChallengeGameRequest> challengeGameArray = new ArrayList<>();
    CountDownTimer inFragmentChallengeCountdownTimer;
    private static final String FORMAT = "%02d:%02d:%02d";

    public static GroupChallengeFragment newInstance(int id) {
        return new GroupChallengeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        MyName = session.getUserName();
        MyID = session.getUserID();
        // Arguments must be set before this fragment is added, since with none getArguments
        // returns null and the reads below fail; a missing GroupChallengeID reads as 0 and a
        // missing GroupID as null, and both go into the request as they are.
        Bundle challengeData = getArguments();
        groupChallengeID = challengeData.getInt("GroupChallengeID");
        GroupID = challengeData.getString("GroupID");
        // The container is this fragment's parent, also when the system has restored it.
        parentDFragment = (GroupChallengeContainerFragment) getParentFragment();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_active_group_challenge, container, false);

        RecyclerView groupChallengeGameRecycler = (RecyclerView) v.findViewById(R.id.GroupChallengeGameRequestsRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is attached before the request starts, so the callback only has to hand it a
        // new list.
        adapterGroupChallengeGameRequests = new AdapterGroupChallengeGameRequests(getActivity());
        groupChallengeGameRecycler.setAdapter(adapterGroupChallengeGameRequests);
        groupChallengeGameRecycler.setLayoutManager(layoutManager);

        String groupChallengeIDString = String.valueOf(groupChallengeID);
        String[] paramNames = new String[] {"GroupID", "ChallengeID"};
        String[] paramList = new String[] {GroupID, groupChallengeIDString};
        StringRequester stringRequester = new StringRequester();
        // The name and value arrays are matched by index, so GroupID pairs with the group ID and
        // ChallengeID with the challenge ID as text; for example challenge 7 in group g1 gives
        // GroupID=g1 and ChallengeID=7.
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Each successful reply replaces the field and the adapter's list wholesale rather
                // than merging into them.
                challengeGameArray = parseChallengeGamesRequestResponse(result);
                adapterGroupChallengeGameRequests.setChallengeGamesRequestList(challengeGameArray);
            }
        }, AppConfig.URL_GET_CHALLENGE_GAME_REQUESTS);

        StartChallengeGameButton = (Button) v.findViewById(R.id.StartChallengeGameButton);
        StartChallengeGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parentDFragment must be non-null here, which onCreate gives only when this
                // fragment is nested in a GroupChallengeContainerFragment or setParentDialog has
                // supplied one.
                parentDFragment.initiateChallengeGameRequestFragment(R.id.GroupChallengeFragmentContainer);
            }
        });

        return v;
    }

    /**
     * Turns the reply text into request objects, reading four string fields from each JSON object
     * by key. A null or empty reply yields an empty list; if the text is not a JSON array, or an
     * element or key is missing, the JSONException is caught and the requests parsed before that
     * point are returned.
     */
    private ArrayList<ChallengeGameRequest> parseChallengeGamesRequestResponse(String response) {

        ArrayList<ChallengeGameRequest> challengeGameRequestArrayList = new ArrayList<>();

        if (response != null && response.length() > 0) {
            try {
                JSONArray responseObject = new JSONArray(response);

                for (int i = 0; i < response.length(); i++) {

                    JSONObject currChallengeGameRequestResponse = responseObject.getJSONObject(i);

                    String MoveTime = currChallengeGameRequestResponse.getString("Challenge_Game_Request_Time");
                    String RequesterELO = currChallengeGameRequestResponse.getString("Challenge_Game_Requester_ELO");
                    String RequesterName = currChallengeGameRequestResponse.getString("Challenge_Game_Requester_Name");
                    String RequestID = currChallengeGameRequestResponse.getString("Challenge_Game_Request_ID");
                    ChallengeGameRequest currChallengeGameRequest = new ChallengeGameRequest();
                    currChallengeGameRequest.setMoveTime(MoveTime);
                    currChallengeGameRequest.setRequesterElo(RequesterELO);
                    currChallengeGameRequest.setRequesterName(RequesterName);
                    currChallengeGameRequest.setRequestID(RequestID);
                    challengeGameRequestArrayList.add(currChallengeGameRequest);
                }

            } catch (JSONException e) {
            }

        }
        return challengeGameRequestArrayList;
    }

    /**
     * Stores the dialog and replaces the parent reference that onCreate takes from
     * getParentFragment; whichever of the two runs last decides which container the start button
     * calls.
     */
    public void setParentDialog(Dialog d, GroupChallengeContainerFragment df) {
        parentDialog = d;
        parentDFragment = df;
    }
}
