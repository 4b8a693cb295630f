package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvomex.chessgame.Fragments.ContainerNonActiveChallengeOptions;
import com.evvomex.chessgame.Fragments.ShowMultiGroupFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a challenge to a group named by the user, on behalf of the group in the parent container.
 */
public class ChallengeGroupByNameFragment extends Fragment {

    ContainerNonActiveChallengeOptions parentDFragment;
    Dialog parentDialog;
    String MyName;
    String GroupID;
    String GroupName;
    String MyID;
    //Empty constructor always needed
    public ChallengeGroupByNameFragment(){

    }
    public static ChallengeGroupByNameFragment newInstance() {
        return new ChallengeGroupByNameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set up session manager object and load up personal data for querying the database
        SessionManager session =  new SessionManager(getActivity());
        MyName = session.getUserName();
        MyID = session.getUserID();
        // setParentDialog must be called before this fragment reaches onCreate, or parentDFragment
        // is null here.
        GroupID = parentDFragment.groupID;
        GroupName = parentDFragment.groupName;

    }
    //Need this to get the fragment manager from the dFragment to properly kill it at the end
    public void setParentDialog(Dialog d,ContainerNonActiveChallengeOptions df){ parentDialog = d; parentDFragment = df; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_challenge_group_by_name, container, false);
        //We declare the elements in the view that we will use
        final EditText GroupNameEditText = (EditText) v.findViewById(R.id.Group_Name_Text);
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
                // This is an exact string comparison, so a difference in case or spacing from the
                // own group's name passes the check.
                if (!GroupNameEditText.getText().toString().equals(GroupName)){
                    String targetGroupName = GroupNameEditText.getText().toString();
                    //call function to connect with server
                    sendChallengeRequest(GroupID, targetGroupName, ChallengeLengthSpinner.getSelectedItemPosition());
                }else{
                    Message.message(getContext(), getResources().getString(R.string.cannot_send_own_group_challenge));
                }
            }
        });
        return v;
    }
    public void sendChallengeRequest(String GroupID, String TargetGroupName, int itemPosition){
        /*
        Sends the challenge request for the named group.
        Result 0: no such group, 1: request already made, 2: request sent,
        4: several groups match, so let the user pick one from the returned array.
        */

        //the selected spinner position, sent as a string
        final String ItemPostitionString = String.valueOf(itemPosition);

        // Values and names pair up by index, all as strings.
        String[] paramList = {GroupID, TargetGroupName, ItemPostitionString};
        String[] paramNames = {"GroupID", "TargetGroupName", "ItemPositionString"};
        StringRequester stringRequester = new StringRequester();

        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    int resultInt = resultObject.getInt("Result");
                    // Result 3 and any other value fall through to the generic error message
                    // below.
                    if (resultInt == 0){

                        Message.message(getContext(), getResources().getString(R.string.group_does_not_exist_group_challenge_request));
                    }else if (resultInt == 1){
                        Message.message(getContext(), getResources().getString(R.string.already_made_group_challenge_request));
                    }else if (resultInt == 2){
                        Message.message(getContext(), getResources().getString(R.string.sent_group_challenge_request));
                    }else if (resultInt == 4) {
                        // Only result 4 carries "multiGroupObject". The same name and spinner
                        // position go to the picker along with GroupID.
                        JSONArray multiGroupArray = resultObject.getJSONArray("multiGroupObject");
                        showMultiGroupArray(multiGroupArray, TargetGroupName, ItemPostitionString);
                    }else {
                        Message.message(getContext(), getResources().getString(R.string.error_group_challenge_request));
                    }
                } catch (JSONException e) {

                }
            }
        }, AppConfig.URL_SEND_GROUP_CHALLENGE_REQUEST);
    }

    /**
     * Shows the picker dialog for several matching groups under the tag "NewGameDialog".
     */
    private void showMultiGroupArray(JSONArray multiGroupArray, String TargetGroupName, String itemPositionString) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Adding to the back stack before show() lets the back button pop the dialog off.
        ft.addToBackStack(null );
        Bundle args = new Bundle();
        args.putString("GroupID", GroupID);
        args.putString("ItemPositionString", itemPositionString);
        ShowMultiGroupFragment showMultiGroupFragment = ShowMultiGroupFragment.newInstance(multiGroupArray, TargetGroupName);
        // Arguments must be set before show() commits; setArguments throws once the fragment's
        // state is saved.
        showMultiGroupFragment.setArguments(args);
        showMultiGroupFragment.show(ft, "NewGameDialog");

    }

}
