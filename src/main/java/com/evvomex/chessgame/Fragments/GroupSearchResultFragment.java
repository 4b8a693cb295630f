/*
 * Shows a dialog with the results of a group search. The caller has already fetched the raw JSON
 * reply and passed it in the arguments, so nothing is requested from the network here. onCreate
 * stores the search term and the reply. onCreateView builds the list and parses the reply at once
 * into Group objects for the adapter. Tapping a result calls ItemClicked, which removes the dialog
 * and opens SpecificGroupPage for that group.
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
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterGroupSearchResults;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSearchResultFragment extends DialogFragment implements AdapterGroupSearchResults.ClickListener{
    TextView GroupSearchResultHeaderText;
    private RecyclerView groupRequestRecycler;
    private AdapterGroupSearchResults adapterGroupSearchResults;
    private ArrayList<Group> groupArrayList;
    /**
     * All three are read once in onCreate: MyName from the session, and searchTerm and response
     * from the arguments under SearchTerm and Response.
     */
    private String MyName,searchTerm,response;
    private ProgressBar groupSearchResultProgress;

    public GroupSearchResultFragment () {};

    public static GroupSearchResultFragment newInstance(int num) {
        return new GroupSearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager session = new SessionManager(getActivity());
        MyName = session.getUserName();

        Bundle searchTermBundle = getArguments();
        // The arguments must be set before the fragment is created; without a bundle,
        // getArguments() returns null and this call throws.
        searchTerm = searchTermBundle.getString("SearchTerm");
        response = searchTermBundle.getString("Response");

    }
    @Override
    public void onResume() {
        super.onResume();

        //width and height of fragment
        int width = getResources().getDimensionPixelSize(R.dimen.friendInfoFragWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.friendInfoFragHeight);
        getDialog().getWindow().setLayout(width,height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_group_search_result,container,false);

        groupRequestRecycler = (RecyclerView)v.findViewById(R.id.GroupSearchResultRecycler);
        groupRequestRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterGroupSearchResults = new AdapterGroupSearchResults(getActivity());

        //adapter responds to on clicks
        adapterGroupSearchResults.setClickListener(this);
        groupRequestRecycler.setAdapter(adapterGroupSearchResults);

        //progress bar to show
        groupSearchResultProgress = (ProgressBar)v.findViewById(R.id.GroupSearchResultProgressBar);
        // The spinner is shown, but the parse later in this same method runs synchronously and
        // hides it again before the view is returned.
        groupSearchResultProgress.setVisibility(View.VISIBLE);

        //build the header text for the search term
        String headerText = String.format(getResources().getString(R.string.group_results_for_x),searchTerm);

        //parse the response and place the data in view
        parseGroupSearchResponse(response);
        return v;
    }

    /**
     * Uses a local list, so each call shows only the entries from its own input. Null or empty
     * input gives an empty list. If an entry fails to parse, the entries before it are still
     * shown. The spinner is hidden in every case.
     */
    private void parseGroupSearchResponse(String response){
        //building the array size
        ArrayList<Group> groupSearchResultsArray = new ArrayList<>();


        if (response != null && response.length() > 0) {

            try {

                //object holding the array of groups
                JSONObject responseObject = new JSONObject(response);

                JSONArray responseArray = responseObject.getJSONArray("Response");

                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject currRequest = responseArray.getJSONObject(i);

                    //Group name, member count
                    String groupName= currRequest.getString("GroupName");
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
                // Only logged; the partly filled list still reaches the adapter below.
                Log.d("jsonException",getResources().getString(R.string.error));
            }
        }

        //remove progress bar
        groupSearchResultProgress.setVisibility(View.INVISIBLE);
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

        // MemberCount must be a decimal integer string; anything else throws NumberFormatException
        // and the group page is not opened.
        int memberCountInt = Integer.parseInt(MemberCount);

        //selected item message
        groupIDBundle.putString("GroupID", GroupID);
        groupIDBundle.putString("GroupName", GroupName);
        groupIDBundle.putInt("MemberCount", memberCountInt);
        groupIDBundle.putBoolean("IsAMember",isAMember);
        groupIDBundle.putString("GroupType",groupType);
        groupIDBundle.putBoolean("IsAnAdmin",isAnAdmin);
        groupIDBundle.putBoolean("PendingRequest",pendingRequest);

        // The dialog is removed before the activity starts, so it does not reappear when the user
        // returns; the removal is committed asynchronously.
        getFragmentManager().beginTransaction().remove(this).commit();

        //launch activity
        goToGroup.putExtras(groupIDBundle);
        startActivity(goToGroup);
    }
}
