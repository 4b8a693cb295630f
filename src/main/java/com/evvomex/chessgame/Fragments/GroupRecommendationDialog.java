/*
 * Shows a dialog listing groups recommended for the logged-in user and opens a group's page when
 * one is tapped. onCreate reads the user's name and ID from the session, and onCreateView sets up
 * the list and immediately asks the recommendations URL through StringRequester. A reply with
 * Match true is parsed into Group objects and handed to the adapter. A reply with Match false
 * shows its Response text as a message instead. Tapping a row calls ItemClicked, which removes
 * this dialog and starts SpecificGroupPage with that group's details.
 */
package com.evvomex.chessgame.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.evvomex.chessgame.Adapters.AdapterGroupSearchResults;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupRecommendationDialog extends DialogFragment implements AdapterGroupSearchResults.ClickListener{
    SessionManager sessionManager;
    private AdapterGroupSearchResults adapterGroupSearchResults;
    private ProgressBar groupRecommendationProgress;
    /**
     * Replaced by a new list on every parse, so results from earlier calls never pile up.
     */
    private ArrayList<Group> groupSearchResultsArray;
    String userName,userID;
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;

    public GroupRecommendationDialog () {};

    public static GroupRecommendationDialog newInstance() {
        return new GroupRecommendationDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //getting session manager information
        sessionManager = new SessionManager(getActivity());
        userName = sessionManager.getUserName();
        // userID is read only here and is posted as myID when the recommendations are fetched.
        userID = sessionManager.getUserID();

        //get instance of volleySingleton
        volleySingleton = VolleySingleton.getInstance();
        //instance of request queue
        requestQueue = volleySingleton.getRequestQueue();
    }

    @Override
    public void onResume() {
        super.onResume();
        //derive the dialog size as a fraction of the screen, preserving its ratio
        WindowDimensions windowDimensions =
                new RelativeSizeSetter(getActivity()).deriveWindowDimensionsPreserveRatio(0.85);

        //set width and Height of Fragment
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(),windowDimensions.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_group_recommendation_layout,container,false);

        // userName is read from the session again here, while userID keeps the value read in
        // onCreate.
        userName = sessionManager.getUserName();

        //progress bar
        groupRecommendationProgress = (ProgressBar)v.findViewById(R.id.GroupRecommendationProgress);

        //search results go here
        RecyclerView GroupsRecycler = (RecyclerView)v.findViewById(R.id.GroupRecommendationRecycler);
        GroupsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; rows appear only when parseGroupSearchResponse hands it a
        // list.
        adapterGroupSearchResults = new AdapterGroupSearchResults(getContext());
        //set adapter to respond to on item clicked
        adapterGroupSearchResults.setClickListener(this);
        GroupsRecycler.setAdapter(adapterGroupSearchResults);

        //run the query, get group recommendations
        fetchGroupRecommendations(userID, userName);

        return v;
    }

    /*
    fetch group recommendations for the current user
     */
    public void fetchGroupRecommendations(String myID, String myName){

        //group recommendations url
        String URL = AppConfig.URL_GET_GROUP_RECOMMENDATIONS;

        //param list and param names
        String[] paramList = {myID,myName};
        // Names and values are paired by position, so myID is sent under "myID" and myName under
        // "myName"; both arrays must keep the same length and order.
        String[] paramNames = {"myID","myName"};

        //add a request to VolleyQueue
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList,paramNames,new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String result){
                // Stops if the dialog was dismissed before the reply arrived, since the views and
                // getActivity() are no longer usable.
                if (!isAdded()) return;
                System.out.println("this is the result"+result);

                try {
                    //object holding the recommendation response
                    JSONObject responseObject = new JSONObject(result);
                    // Match must be present and boolean. If it is not, the catch shows json_error
                    // and the spinner is never hidden.
                    boolean match = responseObject.getBoolean("Match");

                    // In the match case the reply is parsed a second time inside
                    // parseGroupSearchResponse, where Response must be an array. In the no-match
                    // branch Response is read as a plain string.
                    if (match) {
                        //hide progress spinner
                        groupRecommendationProgress.setVisibility(View.INVISIBLE);
                        //parse the results, and display them
                        parseGroupSearchResponse(result);
                    }
                    else {
                        //hide progress spinner
                        groupRecommendationProgress.setVisibility(View.INVISIBLE);
                        String responseMessage = responseObject.getString("Response");
                        Message.message(getActivity(),responseMessage);
                    }
                }
                catch (JSONException e){
                    //couldn't process group search response
                    Message.message(getActivity(),getResources().getString(R.string.json_error));
                }
            }
        },URL);
    }

    /**
     * A null or empty input gives an empty list, and the adapter still receives it. If an entry
     * fails to parse, the loop stops at that entry: groups added before it are still shown and
     * later ones are dropped. E.g. if the third entry lacks GroupDescription, only the first two
     * appear.
     */
    private void parseGroupSearchResponse(String response){
        //building the array size
        groupSearchResultsArray = new ArrayList<>();


        if (response != null && response.length() > 0) {

            try {

                //object holding the array of groups
                JSONObject responseObject = new JSONObject(response);

                JSONArray responseArray = responseObject.getJSONArray("Response");

                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject currRequest = responseArray.getJSONObject(i);

                    //Group name, member count
                    String groupName= currRequest.getString("GroupName");
                    // MemberCount is kept as a string here and only turned into an int when a row
                    // is clicked.
                    String memberCount = currRequest.getString("MemberCount");
                    String groupType = currRequest.getString("GroupType");
                    String groupID = currRequest.getString("GroupID");
                    boolean isAMember = currRequest.getBoolean("isAMember");
                    boolean isAnAdmin = currRequest.getBoolean("isAnAdmin");
                    boolean pendingRequest = currRequest.getBoolean("pendingRequest");
                    String groupDescription = currRequest.getString("GroupDescription");

                    //user object to populate recycler view
                    Group groupEntry = new Group();
                    groupEntry.setGroupName(groupName);
                    groupEntry.setMemberCountString(memberCount);
                    groupEntry.setGroupType(groupType);
                    groupEntry.setGroupID(groupID);
                    groupEntry.setIsAMember(isAMember);
                    groupEntry.setGroupDescription(groupDescription);
                    groupEntry.setIsAnAdmin(isAnAdmin);
                    groupEntry.setPendingRequest(pendingRequest);

                    groupSearchResultsArray.add(groupEntry);
                }

            } catch (JSONException e) {
                Log.d("jsonException",getResources().getString(R.string.error));
            }
        }

        //fill recyler view with data
        adapterGroupSearchResults.setGroupSearchResults(groupSearchResultsArray);
    }

    @Override
    public void ItemClicked(View view, int position,
                            String GroupID,
                            String GroupName,
                            String MemberCount,
                            String groupType,
                            boolean isAMember,
                            boolean isAnAdmin,
                            boolean pendingRequest){

        //launch activity to go to group
        final Intent goToGroup = new Intent(getActivity(),SpecificGroupPage.class);
        Bundle groupIDBundle = new Bundle();

        // MemberCount must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException before the page opens.
        int memberCountInt = Integer.parseInt(MemberCount);

        //selected item message
        groupIDBundle.putString("GroupID", GroupID);
        groupIDBundle.putString("GroupName", GroupName);
        groupIDBundle.putInt("MemberCount", memberCountInt);
        groupIDBundle.putBoolean("IsAMember",isAMember);
        groupIDBundle.putString("GroupType",groupType);
        groupIDBundle.putBoolean("IsAnAdmin",isAnAdmin);
        groupIDBundle.putBoolean("PendingRequest",pendingRequest);

        // The dialog is removed before the activity starts, so it is gone when the user comes
        // back; commit() schedules the removal rather than running it at once.
        getFragmentManager().beginTransaction().remove(this).commit();

        //launch activity
        goToGroup.putExtras(groupIDBundle);
        startActivity(goToGroup);
    }
}
