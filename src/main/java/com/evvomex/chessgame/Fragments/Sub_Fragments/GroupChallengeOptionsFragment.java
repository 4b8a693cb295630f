/*
 * Shows one group's pending challenge requests in a vertical list and sends the player on to other
 * challenge screens. The container must pass itself in through setParentDialog before onCreate
 * runs, because onCreate reads the group ID from it. onCreateView connects the option rows to the
 * container's replaceFragment and then posts the group ID to the server. parseResponse turns the
 * JSON array in the reply into GroupChallengeRequest models, which go to the adapter. The
 * no-requests text starts visible and is hidden only when a non-empty array arrives.
 */
package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterGroupChallengeRequests;
import com.evvomex.chessgame.Fragments.ContainerNonActiveChallengeOptions;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.GroupChallengeRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChallengeOptionsFragment extends DialogFragment implements StringRequester.VolleyCallback {
    /**
     * Static, so every instance of this fragment shares one list. Each successful reply replaces
     * the list with a new one rather than adding to it.
     */
    private static ArrayList<GroupChallengeRequest> groupChallengeArrayList = new ArrayList<>();
    String MyID;
    /**
     * Set only through setParentDialog. The group ID lookup and every navigation click go through
     * it, so it must be set before the fragment is created.
     */
    private ContainerNonActiveChallengeOptions parentDFragment;
    private Dialog parentDialog;
    private String GroupID;
    private String MyName;
    private Button GeneralGroupChallengeRequestButton;
    private TextView NoChallengeRequestText;
    AdapterGroupChallengeRequests adapterGroupChallengeRequests;

    public GroupChallengeOptionsFragment() {
    }

    public static GroupChallengeOptionsFragment newInstance() {
        return new GroupChallengeOptionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        MyName = session.getUserName();
        MyID = session.getUserID();
        // Requires setParentDialog to have run first, because parentDFragment is used here without
        // a null check.
        GroupID = parentDFragment.groupID;
    }

    /**
     * Links this fragment to its host dialog and container. Call it after newInstance and before
     * the fragment is created, because onCreate reads the container.
     */
    public void setParentDialog(Dialog d, ContainerNonActiveChallengeOptions df) {
        parentDialog = d;
        parentDFragment = df;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_challenge_options, container, false);
        RecyclerView groupChallengeRecycler = (RecyclerView) v.findViewById(R.id.Group_Challenge_Recycler);
        NoChallengeRequestText = (TextView) v.findViewById(R.id.NoChallengeRequestText);
        RelativeLayout SearchByName = (RelativeLayout) v.findViewById(R.id.Search_By_Name);
        RelativeLayout SearchByGroupType = (RelativeLayout) v.findViewById(R.id.Search_By_Group_Type);
        RelativeLayout SearchByProximity = (RelativeLayout) v.findViewById(R.id.Search_By_Proximity);
        GeneralGroupChallengeRequestButton = (Button) v.findViewById(R.id.GeneralGroupChallengeRequestButton);
        //Place holder: Just an illustration in case there are no Group Challenge Requests
        NoChallengeRequestText.setVisibility(View.VISIBLE);
        GeneralGroupChallengeRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            //Replace GroupChallengeOptions fragment, passing a 1 for groupGameType
                parentDFragment.replaceFragment(parentDFragment.containerLayoutID, 1);
            }
        });
        //Send a groupGameType of 0 through containerNonActiveChallengeOptions
        SearchByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentDFragment.replaceFragment(parentDFragment.containerLayoutID, 0);
            }
        });
        //Searching by group type is not available yet
        SearchByGroupType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message.message(getContext(), "Feature not yet available...");
            }
        });
        //Searching by proximity is not available yet
        SearchByProximity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message.message(getContext(), "Feature not yet available...");
            }
        });
        // The list and adapter are set up before the request is sent, so the adapter exists by the
        // time the asynchronous reply reaches the callback below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapterGroupChallengeRequests = new AdapterGroupChallengeRequests(getActivity());
        groupChallengeRecycler.setAdapter(adapterGroupChallengeRequests);
        groupChallengeRecycler.setLayoutManager(layoutManager);
        //Query Group Challenges
        String[] paramNames = {"GroupID"};
        // The two arrays are paired by position: the single value, the group ID, goes with the
        // single name GroupID.
        String[] paramList = {GroupID};
        StringRequester stringRequester = new StringRequester();
        // An anonymous callback is passed here, so this reply is handled below and not by the
        // fragment's own onSuccess method.
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                groupChallengeArrayList = parseResponse(result);
                adapterGroupChallengeRequests.setGroupChallengeRequestArrayList(groupChallengeArrayList);
            }
        }, AppConfig.URL_GET_GROUP_CHALLENGE_REQUESTS);
        return v;
    }

    /**
     * Builds one GroupChallengeRequest for each element of the JSON array, reading GroupName,
     * GroupChallengeRequestID, MemberCount, AverageELO and GroupChallengeLength from each. A null
     * or empty response gives an empty list. A malformed element throws a JSONException, which
     * stops the loop, and the elements already parsed are still returned. For example, a
     * three-element array whose second element lacks AverageELO returns a one-item list.
     */
    private ArrayList<GroupChallengeRequest> parseResponse(String response) {
        ArrayList<GroupChallengeRequest> groupChallengeRequestArrayList = new ArrayList<>();
        if (response != null && response.length() > 0) {
            try {
                JSONArray responseArray = new JSONArray(response);
                Log.d("array", responseArray.toString());
                // The placeholder is hidden before any element is parsed, so it stays hidden even
                // if a later element fails to parse.
                if (responseArray.length() > 0) {
                    NoChallengeRequestText.setVisibility(View.GONE);
                }
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject currChallengeRequest = responseArray.getJSONObject(i);
                    String groupName = currChallengeRequest.getString("GroupName");
                    String requestID = currChallengeRequest.getString("GroupChallengeRequestID");
                    int MemberCount = currChallengeRequest.getInt("MemberCount");
                    int AverageELO = currChallengeRequest.getInt("AverageELO");
                    int GroupChallengeLength = currChallengeRequest.getInt("GroupChallengeLength");
                    // The model stores both the raw length in seconds and its display text.
                    String GroupChallengeLengthString = parseChallengeLength(GroupChallengeLength);
                    GroupChallengeRequest groupChallengeRequest = new GroupChallengeRequest();
                    groupChallengeRequest.setGroupName(groupName);
                    groupChallengeRequest.setRequestID(requestID);
                    groupChallengeRequest.setMemberCount(MemberCount);
                    groupChallengeRequest.setAverageELO(AverageELO);
                    groupChallengeRequest.setChallengeLength(GroupChallengeLength);
                    groupChallengeRequest.setChallengeLengthString(GroupChallengeLengthString);
                    groupChallengeRequestArrayList.add(groupChallengeRequest);
                }
            } catch (JSONException e) {
                Log.d("jsonerror", getResources().getString(R.string.error));
            }
        }
        return groupChallengeRequestArrayList;
    }

    @Override
    public void onSuccess(String result) {

    }

    /**Converts integer value of Challenge Length (in seconds) to the matching display string in days*/
    public String parseChallengeLength(int challengeLength) {
        String ChallengeLengthString;
        Resources res = getResources();
        // Only four exact lengths are recognised: 86400 is 24*60*60 seconds (one day), 259200 is
        // three days, 432000 is five days and 604800 is seven days. Any other value, such as
        // 172800 for two days, falls to the default and yields an empty string.
        switch (challengeLength) {
            case 86400:
                ChallengeLengthString = res.getString(R.string.challenge_length_one_day);
                break;
            case 259200:
                ChallengeLengthString = res.getString(R.string.challenge_length_three_days);
                break;
            case 432000:
                ChallengeLengthString = res.getString(R.string.challenge_length_five_days);
                break;
            case 604800:
                ChallengeLengthString = res.getString(R.string.challenge_length_seven_days);
                break;
            default:
                ChallengeLengthString = "";
                break;
        }
        return ChallengeLengthString;
    }
}
