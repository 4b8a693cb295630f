/*
 * Shows group search results in a list and opens a group's page when a row is tapped. onCreateView
 * builds the RecyclerView and its adapter and reads the signed-in user's name.
 * fetchGlobalSearchResults then posts the search to the server. When the reply reports a match,
 * parseGroupSearchResponse turns each returned entry into a Group and hands the list to the
 * adapter. The adapter calls back into ItemClicked, which packs the chosen group's values into a
 * Bundle, removes this fragment and starts SpecificGroupPage. onCreateView must run before a reply
 * arrives, because the adapter field is only set there.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvomex.chessgame.Adapters.AdapterGroupSearchResults;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchGroupsResultFragment extends globalSearchResultsFragmentParent implements AdapterGroupSearchResults.ClickListener {

    RecyclerView groupsResultRecycler;
    AdapterGroupSearchResults adapterGroupSearchResults;
    public String searchTerm;
    /**
     * Rebuilt as a new list on every parse, so each search replaces the previous results rather
     * than adding to them.
     */
    ArrayList<Group> groupSearchResultsArray;
    /**
     * Filled from the session in onCreateView; fetchGlobalSearchResults sends its own myName
     * parameter, not this field.
     */
    String myName;

    public GlobalSearchGroupsResultFragment(){
        //Required empty constructor
    }

    public static GlobalSearchGroupsResultFragment newInstance() {
        return new GlobalSearchGroupsResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View groupsRecyclerFragment = inflater.inflate(R.layout.global_search_group_result_fragment, container, false);
        groupsResultRecycler = (RecyclerView) groupsRecyclerFragment.findViewById(R.id.groupResults);
        groupsResultRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterGroupSearchResults = new AdapterGroupSearchResults(getActivity());
        // Registering this fragment is what routes row taps to ItemClicked.
        adapterGroupSearchResults.setClickListener( this);
        groupsResultRecycler.setAdapter(adapterGroupSearchResults);
        SessionManager sessionManager = new SessionManager(getActivity());
        myName = sessionManager.getUserName();
        return groupsRecyclerFragment;
    }

    public void fetchGlobalSearchResults(String groupName, String myName){

        // paramList and paramNames are parallel: the value at each index is posted under the name
        // at the same index, so groupName goes out as GroupName and myName as
        // ProspectiveMemberName.
        String[] paramList={groupName, myName};
        String[] paramNames = {"GroupName", "ProspectiveMemberName"};
        StringRequester stringRequester = new StringRequester();

        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    //Boolean tells us how to parse the information (string or JSON array)
                    boolean match = responseObject.getBoolean("Match");
                    // The reply is parsed twice, once here to read Match and again from the raw
                    // string in parseGroupSearchResponse. When Match is true, Response must be an
                    // array; otherwise it is a plain message string shown to the user.
                    if (match) {
                        GlobalSearchGroupsResultFragment.this.parseGroupSearchResponse(result);
                    } else {
                        String responseMessage = responseObject.getString("Response");
                        Message.message(getActivity(), responseMessage);
                    }
                } catch (JSONException e) {
                    // A missing Match or Response key, or a body that is not JSON, lands here and
                    // shows a generic error instead of updating the list.
                    Message.message(getActivity(), getResources().getString(R.string.json_error));
                }
            }
        }, AppConfig.URL_GROUP_SEARCH_BY_NAME);
    }

    private void parseGroupSearchResponse(String response){
        groupSearchResultsArray = new ArrayList();
        // A null or empty reply skips parsing, so the adapter is given an empty list and the
        // previous results are cleared.
        if (response != null && response.length() > 0) {
            try {
                JSONObject responseObject = new JSONObject(response);
                //The matching groups are in the "Response" array
                JSONArray responseArray = responseObject.getJSONArray("Response");
                // Each array entry must carry all eight keys; a missing key throws, stops the loop
                // and keeps only the groups added before it.
                for (int i = 0; i < responseArray.length(); i++) {
                    //Get the entry corresponding to the current iteration
                    JSONObject currRequest = responseArray.getJSONObject(i);
                    //Get the info on the current group
                    String groupName = currRequest.getString("GroupName");
                    String memberCount = currRequest.getString("MemberCount");
                    String groupType = currRequest.getString("GroupType");
                    String groupID = currRequest.getString("GroupID");
                    boolean isAMember = currRequest.getBoolean("isAMember");
                    boolean isAnAdmin = currRequest.getBoolean("isAnAdmin");
                    boolean pendingRequest = currRequest.getBoolean("pendingRequest");
                    String groupDescription = currRequest.getString("GroupDescription");

                    //Build a Group object out of the obtained values and add it to groups
                    Group groupEntry = new Group();
                    groupEntry.setGroupName(groupName);
                    // The member count is kept as a string here and only converted to an int in
                    // ItemClicked.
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

            }

        }
        // Runs whether or not parsing succeeded, so the adapter always shows exactly what was
        // parsed, even a partial list.
        adapterGroupSearchResults.setGroupSearchResults(groupSearchResultsArray);
    }
    /**
     * Called by the adapter with the tapped row's values. MemberCount must be a decimal integer
     * string: for example "12" becomes 12, while anything non-numeric makes Integer.parseInt throw
     * NumberFormatException before the page opens.
     */
    @Override
    public void ItemClicked(View view, int position, String GroupID, String GroupName, String MemberCount,String groupType, boolean isAMember,boolean isAnAdmin,boolean pendingRequest){
        //Creating an intent to go to the specific group page
        Intent goToGroup = new Intent(getActivity(), SpecificGroupPage.class);
        //creating a bundle to store the data we want to move along
        Bundle groupIDBundle = new Bundle();
        //converting the passed string into an int
        int memberCountInt = Integer.parseInt(MemberCount);
        //put the pertinent values into the bundle
        groupIDBundle.putString("GroupID", GroupID);
        groupIDBundle.putString("GroupName", GroupName);
        groupIDBundle.putInt("MemberCount", memberCountInt);
        groupIDBundle.putBoolean("IsAMember",isAMember);
        groupIDBundle.putString("GroupType",groupType);
        groupIDBundle.putBoolean("IsAnAdmin",isAnAdmin);
        groupIDBundle.putBoolean("PendingRequest",pendingRequest);
        //Remove the fragment here so we dont get a flash of the fragment when we go back
        this.getFragmentManager().beginTransaction().remove(this).commit();
        //Pack up the bundle
        goToGroup.putExtras(groupIDBundle);
        //Send it out
        startActivity(goToGroup);
    }




}
