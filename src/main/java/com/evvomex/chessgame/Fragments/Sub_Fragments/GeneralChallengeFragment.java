package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evvomex.chessgame.Fragments.ContainerNonActiveChallengeOptions;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a challenge without a target group; when the server pairs it, the reply names the matched
 * group.
 */
public class GeneralChallengeFragment extends Fragment {

    ContainerNonActiveChallengeOptions parentDFragment;
    Dialog parentDialog;
    String MyName;
    String GroupID;
    String MyID;
    String groupType;

    //Empty constructor always needed
    public GeneralChallengeFragment(){

    }
    public static GeneralChallengeFragment newInstance() {
        return new GeneralChallengeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set up session manager object and load up personal data for querying the database
        SessionManager session =  new SessionManager(getActivity());
        MyName = session.getUserName();
        MyID = session.getUserID();
        //Get the groupID of the parent container
        GroupID = parentDFragment.groupID;
        Bundle bundle = getArguments();
        groupType = bundle.getString("groupType");
    }
    //Need this to get the fragment manager from the dFragment to properly kill it at the end
    public void setParentDialog(Dialog d,ContainerNonActiveChallengeOptions df){ parentDialog = d; parentDFragment = df; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_general_challenge_request, container, false);
        //We declare the elements in the view that we will use

        final Spinner ChallengeLengthSpinner = (Spinner) v.findViewById(R.id.Challenge_Length_Spinner);
        Button SendChallengeRequestButton = (Button)v.findViewById(R.id.Send_Challenge_Request_Button);
        //set up the spinner to allow the selection of different lengths of time
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.challenge_lengths,
                R.layout.blue_grey_spinner_item
        );
        //this provides the dropdown menu format for the spinner
        adapter.setDropDownViewResource(R.layout.blue_grey_spinner_item);
        ChallengeLengthSpinner.setAdapter( adapter );
        //Assigning a button listener to send the challenge request
        SendChallengeRequestButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call function to connect with server
                sendChallengeRequest(GroupID, getChallengeLength(ChallengeLengthSpinner.getSelectedItemPosition()));
            }
        });
        return v;
    }
    //Maps the spinner position to a challenge length in seconds
    private String getChallengeLength(int pos) {
        String cLengthString;
        switch(pos){
            case 0: cLengthString = "0";
                break;
            case 1: cLengthString = "86400";
                break;
            case 2: cLengthString = "259200";
                break;
            case 3: cLengthString = "432000";
                break;
            case 4: cLengthString = "604800";
                break;
            default: cLengthString = "86400";
                break;
        }
        return cLengthString;
    }
    public void sendChallengeRequest(String GroupID, String challengeLength) {
    /*
        1.Create a StringRequester object
        2.Pass in the group id, group type and challenge length as entries in a string array
        3.as well as their corresponding names
        4.Create a callback that reports the server's response to the user
        */
        final String[] paramList = {GroupID, groupType, challengeLength};
        final String[] paramNames = {"GroupID", "groupType", "challengeLength"};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                try {
                    //Put the result in a JSON Object
                    JSONObject resultObject = new JSONObject(result);
                    // This endpoint answers under "Response" and uses its own codes: 0 means
                    // already made, 1 means sent, and 2 means matched, with "GroupName". These
                    // differ from the "Result" codes in ChallengeGroupByNameFragment.
                    int resultNumber = resultObject.getInt("Response");
                    if (resultNumber == 0){
                        Message.message(getContext(), getResources().getString(R.string.already_made_group_challenge_request));
                    }else if (resultNumber ==  1){
                        Message.message(getContext(), getResources().getString(R.string.sent_group_challenge_request));
                    }else if (resultNumber ==  2){
                        // getString throws if "GroupName" is missing, and then no message is
                        // shown.
                        Message.message(getContext(), getResources().getString(R.string.group_challenge_match, resultObject.getString("GroupName")));
                    } else {
                        Message.message(getContext(), getResources().getString(R.string.error_group_challenge_request));
                    }
                } catch (JSONException e) {

                }
            }
        }, AppConfig.URL_SEND_GENERAL_GROUP_CHALLENGE_REQUEST);
    }
}
