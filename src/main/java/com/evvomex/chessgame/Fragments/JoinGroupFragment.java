/*
 * Lets the user search groups by name in a dialog and open a chosen result. The button sends the
 * typed name and the session's user name through StringRequester to the group search URL. A reply
 * whose Match is true is parsed into Group entries for the adapter; otherwise the list is emptied
 * and the server's Response text is shown. The fragment handles result clicks itself: on a click
 * it removes itself and starts SpecificGroupPage with the group's details in a Bundle.
 */
package com.evvomex.chessgame.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterGroupSearchResults;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.Models.GroupRequest;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupFragment extends DialogFragment implements AdapterGroupSearchResults.ClickListener{

    private TextView noActiveSearchText;
    Button JoinGroupButton;
    TextView JoinGroupEditText;
    AdapterGroupSearchResults adapterGroupSearchResults;
    String MyID;
    private String MyName;
    private String groupName;
    ArrayList<GroupRequest> groupRequestArrayList;
    RecyclerView groupRequestRecycler;
    ProgressBar groupSearchResultProgress;

    int mStackLevel;

    /**
     * Returns a fragment without arguments; none are needed, since the user's name and ID come
     * from the session in onCreate.
     */
    public static JoinGroupFragment newInstance(int id){
        return new JoinGroupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        // MyName is sent as ProspectiveMemberName with every search.
        MyName = session.getUserName();
        MyID = session.getUserID();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The size is derived with a factor of 0.9 and applied in onResume, when the dialog's
        // window exists.
        WindowDimensions windowDimensions = new RelativeSizeSetter(getActivity())
                .deriveWindowDimensionsPreserveRatio(0.9);


        // you can now do the resize
        getDialog().getWindow().setLayout(
                windowDimensions.getWidthPx(),
                windowDimensions.getHeightPx());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the layout is inflated and returned, because the
        // window needs it before its content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_join_group, container, false);

        noActiveSearchText = v.findViewById(R.id.noActiveSearchText);
        groupRequestRecycler = v.findViewById(R.id.GroupSearchResultRecycler);
        groupRequestRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterGroupSearchResults = new AdapterGroupSearchResults(getActivity());
        // The fragment itself receives row clicks through ItemClicked.
        adapterGroupSearchResults.setClickListener(this);
        groupRequestRecycler.setAdapter(adapterGroupSearchResults);
        groupSearchResultProgress = v.findViewById(R.id.GroupSearchResultProgressBar);
        // The hint is visible whenever the last search reported no match.
        noActiveSearchText.setVisibility(View.VISIBLE);

        JoinGroupButton = v.findViewById(R.id.JoinGroupButton);
        // The view is cast to EditText but held as a TextView, which is enough because only
        // getText() is used.
        JoinGroupEditText = (EditText) v.findViewById(R.id.JoinGroupEditText);
        JoinGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed, without trimming, so an empty name still
                // triggers a request.
                groupName = JoinGroupEditText.getText().toString();
                searchGroupByName(groupName, MyName);
            }
        });

        return v;
    }




    private void searchGroupByName(String group, String user){
        groupSearchResultProgress.setVisibility(View.VISIBLE);
        // Values and keys are parallel arrays: paramNames[i] is the key for paramList[i], so the
        // two must stay in the same order.
        String[] paramList = {group, user};
        String[] paramNames = {"GroupName", "ProspectiveMemberName"};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The callback can fire after the dialog has gone; without this check, the view
                // and getActivity() calls below would act on a detached fragment.
                if (!isAdded()) return;
                groupSearchResultProgress.setVisibility(View.GONE);
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(result);
                    // Match decides the shape of Response: an array of groups when true, a message
                    // string when false.
                    boolean match = responseObject.getBoolean("Match");
                    if(match){
                        noActiveSearchText.setVisibility(View.GONE);
                        parseGroupSearchResponse(result);
                    }
                    else {
                        noActiveSearchText.setVisibility(View.VISIBLE);
                        // Clearing the adapter keeps the results of an earlier search from staying
                        // on screen next to the no-match hint.
                        adapterGroupSearchResults.setGroupSearchResults(new ArrayList<Group>());
                        String responseMessage = responseObject.getString("Response");
                        Message.message(getActivity(), responseMessage);
                    }
                } catch (JSONException e) {
                    // A reply that is not an object with a boolean Match ends here, as does a
                    // false match without a Response string.
                    Message.message(getActivity(), getResources().getString(R.string.json_error));
                }
            }
        }, AppConfig.URL_GROUP_SEARCH_BY_NAME);

    }

    /**
     * Reads each element of the Response array into a Group. All eight keys are required: a
     * missing or mistyped one stops the loop, only the groups before it are shown, and the error
     * is just logged.
     */
    private void parseGroupSearchResponse(String response){
        ArrayList<Group> groupSearchResultsArray = new ArrayList<>();
        if(response != null && response.length() > 0){
            JSONObject responseObject;
            JSONArray responseArray;
            try {
                responseObject = new JSONObject(response);
                responseArray = responseObject.getJSONArray("Response");
                for(int i = 0; i < responseArray.length(); i++){
                    JSONObject currRequest = responseArray.getJSONObject(i);
                    String groupName = currRequest.getString("GroupName");
                    // MemberCount stays a string here and is converted to an int only in
                    // ItemClicked.
                    String memberCount = currRequest.getString("MemberCount");
                    String groupType = currRequest.getString("GroupType");
                    String groupID = currRequest.getString("GroupID");
                    boolean isAMember = currRequest.getBoolean("isAMember");
                    boolean isAnAdmin = currRequest.getBoolean("isAnAdmin");
                    boolean pendingRequest = currRequest.getBoolean("pendingRequest");
                    String groupDescription = currRequest.getString("GroupDescription");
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
                Log.d("jsonException", getResources().getString(R.string.error));

            }
        }
        groupSearchResultProgress.setVisibility(View.INVISIBLE);
        // The adapter receives the new list even when parsing stopped early, so partial or empty
        // results replace the previous ones.
        adapterGroupSearchResults.setGroupSearchResults(groupSearchResultsArray);
    }


    @Override
    public void ItemClicked(View v, int position, String GroupID, String GroupName, String MemberCount, String GroupType, boolean IsAMember, boolean IsAnAdmin, boolean pendingRequest){
        Intent goToGroup = new Intent(getActivity(), SpecificGroupPage.class);
        Bundle groupIDBundle = new Bundle();
        // MemberCount must be a decimal integer string such as "12", which becomes 12; anything
        // else throws NumberFormatException before the page is opened.
        int memberCountInt = Integer.parseInt(MemberCount);
        groupIDBundle.putString("GroupID", GroupID);
        groupIDBundle.putString("GroupName", GroupName);
        groupIDBundle.putInt("MemberCount", memberCountInt);
        groupIDBundle.putBoolean("IsAMember", IsAMember);
        groupIDBundle.putString("GroupType", GroupType);
        groupIDBundle.putBoolean("IsAnAdmin", IsAnAdmin);
        groupIDBundle.putBoolean("PendingRequest", pendingRequest);

        // The dialog is removed before the page starts, so it is not shown again when the user
        // returns.
        getFragmentManager().beginTransaction().remove(JoinGroupFragment.this).commit();

        goToGroup.putExtras(groupIDBundle);
        startActivity(goToGroup);

    }
}
